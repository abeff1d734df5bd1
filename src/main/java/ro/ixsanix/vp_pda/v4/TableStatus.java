package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;

/**
 * A table as the handheld (PDA v4) shows it: the waiter holding its order (-1 when free), the
 * waiter's name and the order's status (-1 when free).
 */
public final class TableStatus implements Serializable {

    /**
     * A fixed UID keeps streams written with it readable.
     */
    private static final long serialVersionUID = 1L;

    private int idUser;
    private int idTable;
    private String username;
    private int status;

    /**
     * No accessors are declared, so the values travel only in the serialized form.
     */
    public TableStatus(int idUser, int idTable, String username, int status) {
        this.idUser = idUser;
        this.idTable = idTable;
        this.username = username;
        this.status = status;
    }
}
