/*
 * Holds an online order's fields as read from JSON, with its lines as Item objects, and resolves
 * the order's payment details to a payment type through the name mappings TipPlataService loads.
 * The error method reruns that lookup to explain a miss, and toString labels the order by origin
 * and id.
 */
package ro.ixsanix.restaurant.modules.livrariordersimport;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import ro.prinezo.utils.noarch.Validators;
import unnamed.PaymentType;
import unnamed.TipPlataService;

/**
 * An online order, as the orders' source sends it (JSON).
 */
public final class Order {

    private int id;
    private String client_phone;
    private String client_address;
    private String client_first_name;
    private String client_email;
    private String retrieved_at;
    private String origin;
    private String deliveryDate;
    private String deliveryInterval;
    private String pickup_payment;
    private String paymentDate;
    private String remarks;
    private String include_tableware;
    private String payment_details;
    private List<Item> items;

    public int getId() { return id; }
    public String getClient_phone() { return client_phone; }
    public String getClient_address() { return client_address; }
    public String getClient_first_name() { return client_first_name; }
    public String getClient_email() { return client_email; }
    public String getRetrieved_at() { return retrieved_at; }
    public String getOrigin() { return origin; }
    public String getDeliveryDate() { return deliveryDate; }
    public String getDeliveryInterval() { return deliveryInterval; }
    public String getPickup_payment() { return pickup_payment; }
    public String getPaymentDate() { return paymentDate; }
    public String getRemarks() { return remarks; }
    public String getInclude_tableware() { return include_tableware; }
    public String getPayment_details() { return payment_details; }
    public List<Item> getItems() { return items; }

    /**
     * The payment type whose tipMappings entry lists the order's payment details, or null.
     */
    public PaymentType getTipPlataRequestedByPaymentDetails() {
        // Absent or invalid details give null at once, before any mappings are loaded.
        if (!Validators.correctString(payment_details)) {
            return null;
        }
        // Mappings are loaded again on each call, and the first entry in the map's iteration order
        // with a matching name wins; details " Card " match a listed "card" after trimming and
        // ignoring case.
        for (Map.Entry<String, Vector<String>> e : TipPlataService.loadMappings().entrySet()) {
            for (String s : e.getValue()) {
                if (s.trim().equalsIgnoreCase(payment_details.trim())) {
                    // Returns here with whatever findByName gives for the key, without trying
                    // later entries.
                    return TipPlataService.getInstance().findByName(e.getKey());
                }
            }
        }
        return null;
    }

    /**
     * Why the payment details give no payment type, or null when they need none or give one.
     */
    public String getTipPlataRequestedByPaymentDetailsERROR() {
        // The lookup, and so the mapping load, runs again here; null means either no usable
        // details or a payment type found.
        if (!Validators.correctString(payment_details) || getTipPlataRequestedByPaymentDetails() != null) {
            return null;
        }
        // The details are quoted as received, untrimmed.
        return "Tipul de plata \"" + payment_details + "\" nu are corespondent in tipMappings";
    }

    @Override
    public String toString() {
        // Origin "web" and id 42 give "web-42"; a missing origin prints as null.
        return origin + "-" + id;
    }
}
