/*
 * Serializable message naming a user id and a table id, and its toString text includes both.
 */
package unnamed;

public final class CashInMessage extends Message {
    private static final long serialVersionUID = 7094485749875407791L;
    public int idUser;
    public int idTable;

    @Override
    public final String toString() {
        return "Incasat idUser = " + idUser + " idTable = " + idTable;
    }

}
