package ro.prinezo.android.foodtablet;

import java.util.List;
import java.util.Map;

import ro.prinezo.android.foodtablet.dao.Orders;
import ro.prinezo.android.foodtablet.dao.Sales;

/**
 * One order a tablet sends: the order, its lines, the location's code, the payments (payment
 * type code to amount) and the tablet's own id of the order.
 */
public class JsonExportBean {

    /**
     * There are no setters; a key missing from the sent data leaves its field null.
     */
    private Orders order;
    private List<Sales> sales;
    private String codLocatie;
    /**
     * The keys are payment type codes; the boxed amounts may be null.
     */
    private Map<String, Double> plati;
    /**
     * The tablet's own identifier, which is separate from the order's DaoBean id.
     */
    private String uniqueOrderIdentifier;

    public Orders getOrder() {
        return order;
    }

    public List<Sales> getSales() {
        return sales;
    }

    public String getCodLocatie() {
        return codLocatie;
    }

    public Map<String, Double> getPlati() {
        return plati;
    }

    public String getUniqueOrderIdentifier() {
        return uniqueOrderIdentifier;
    }
}
