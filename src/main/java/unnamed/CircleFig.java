package unnamed;

/** A round table on the floor plan (type "circle"). */
public class CircleFig extends TableFig {
    /**
     * Adds nothing to TableFig; the class itself marks a round table.
     */
    public CircleFig(Diagram diagram, int x, int y, int w, int h) {
        super(diagram, x, y, w, h);
    }
}
