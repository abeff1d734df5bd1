package unnamed;

import java.awt.Component;
import java.util.Vector;

/**
 * What a payment panel (PaymentPanel) does with its order: pays with a payment type, lists and
 * adds payments, suggests amounts, and says which types it shows and how.
 */
public interface PaymentPanelHandler {

    void pay(PaymentType paymentType, Component component);

    int getColumnCount();

    boolean isReadOnly();

    int getFontSize();

    boolean isPaymentTypeVisible(PaymentType paymentType);

    void clearInput();

    boolean hasOrder();

    int getClientId(boolean refresh);

    Vector<PaymentRequest> getPayments();

    void addPayment(PaymentType paymentType, double amount, String comment);

    /**
     * Boxed, so an implementation can return null.
     */
    Double getSuggestedAmount(PaymentType paymentType);
}
