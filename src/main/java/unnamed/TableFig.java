package unnamed;

import org.tigris.gef.presentation.Fig;

/**
 * A table on the floor plan: its name, seats, whether it is virtual, and its full details.
 */
public abstract class TableFig extends Fig {
    /**
     * Final: a table stays on the diagram it was made for.
     */
    public final Diagram diagram;
    public String tableName;
    public int seats;
    public boolean virtual;
    public String fullDetails;

    /**
     * Position and size go to Fig; the other fields stay null, zero or false until their setters
     * run.
     */
    protected TableFig(Diagram diagram, int x, int y, int w, int h) {
        super(x, y, w, h);
        this.diagram = diagram;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public void setFullDetails(String fullDetails) {
        this.fullDetails = fullDetails;
    }
}
