/*
 * Holds an order as the tablet sends it: references to its waiter, table, client and promotion, a
 * protocol flag, the closing date and the client's fiscal code, each exposed through a getter
 * only.
 */
package ro.prinezo.android.foodtablet.dao;

import java.util.Date;

/**
 * An order the tablet took: waiter, table, client, promotion, protocol flag and closing time.
 */
public class Orders extends DaoBean {

    private User id_user;
    private Masa id_table;
    private Clients id_client;
    private Promotions id_promoO;
    private boolean protocol;
    private Date close_date;
    private String codFiscalClient;

    public User getId_user() {
        return id_user;
    }

    public Masa getId_table() {
        return id_table;
    }

    public Clients getId_client() {
        return id_client;
    }

    public Promotions getId_promoO() {
        return id_promoO;
    }

    public boolean isProtocol() {
        return protocol;
    }

    public Date getClose_date() {
        return close_date;
    }

    public String getCodFiscalClient() {
        return codFiscalClient;
    }

    /**
     * Prints the inherited id, then the closing date; a date that is not set prints as "null".
     */
    @Override
    public String toString() {
        return getId() + " " + close_date;
    }
}
