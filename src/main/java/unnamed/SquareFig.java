package unnamed;

/** A square table on the floor plan (type "patrat"). */
public class SquareFig extends TableFig {
    /**
     * Adds nothing to TableFig; only the class marks the square type.
     */
    public SquareFig(Diagram diagram, int x, int y, int w, int h) {
        super(diagram, x, y, w, h);
    }
}
