/*
 * Bundles one order's arguments: the order with its sale lines, the location code, the user, a
 * String-to-Double map, the order id and the fiscal code, each readable only through a getter.
 */
package ro.prinezo.android.foodtablet.gsonserver;

import java.util.List;
import java.util.Map;

import ro.prinezo.android.foodtablet.dao.Orders;
import ro.prinezo.android.foodtablet.dao.Sales;

/**
 * The arguments of one order of printOrdersBulk.
 */
public class OrderParamsWrapper {

    private Orders remoteOrder;
    /**
     * These are the lines of remoteOrder; the getter returns this same list and not a copy, so its
     * callers share it.
     */
    private List<Sales> saleses;
    private String codLocatie;
    private String user;
    private Map<String, Double> hashMap;
    private String orderId;
    private String codFiscal;

    public Orders getRemoteOrder() {
        return remoteOrder;
    }

    public List<Sales> getSaleses() {
        return saleses;
    }

    public String getCodLocatie() {
        return codLocatie;
    }

    public String getUser() {
        return user;
    }

    public Map<String, Double> getHashMap() {
        return hashMap;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCodFiscal() {
        return codFiscal;
    }
}
