/*
 * Message that carries the outcome of a request: either a failure with an error text, or a success
 * with a table id and status -1.
 */
package unnamed;

public final class ResultMessage extends Message {

    private static final long serialVersionUID = -1513544006644665640L;
    private boolean ok;
    private String error;
    private int status;
    private int idTable;

    public ResultMessage(String error) {
        this.error = error;
        ok = false;
    }

    public ResultMessage(int idTable) {
        ok = true;
        status = -1;
        this.idTable = idTable;
    }
}
