package unnamed;

import org.tigris.gef.presentation.Fig;

/** A line on the floor plan, from (x1, y1) to (x2, y2). */
public class LineFig extends Fig {
    /**
     * The coordinates are final, so a moved line needs a new LineFig.
     */
    public final int x1, y1, x2, y2;

    public LineFig(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
