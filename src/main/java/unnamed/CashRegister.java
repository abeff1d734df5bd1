package unnamed;

import java.util.Vector;

import ro.ixsanix.utils.Order;

/**
 * The fiscal cash register as the front office sees it: a fiscal receipt for an order, cash put
 * in or taken out, the X and Z reports. The driver that the settings choose stands behind it;
 * NONE is the register switched off.
 */
public interface CashRegister {

    /**
     * False only for NONE here; a disabled register prints nothing.
     */
    boolean isEnabled();

    /** Prints the fiscal receipt of the order's lines with its payments; false if it was not printed. */
    boolean printReceipt(Order order, Vector<Item2> sales, Vector<PaymentRequest> payments);

    /** Cash put in (positive) or taken out (negative). */
    boolean cashMovement(double amount);

    /** The X report (z false) or the Z report that closes the fiscal day. */
    boolean printReport(boolean z);

    /**
     * The register switched off: every call does nothing and returns false, so it can stand in
     * wherever no driver is chosen.
     */
    CashRegister NONE = new CashRegister() {
        public boolean isEnabled() {
            return false;
        }

        public boolean printReceipt(Order order, Vector<Item2> sales, Vector<PaymentRequest> payments) {
            return false;
        }

        public boolean cashMovement(double amount) {
            return false;
        }

        public boolean printReport(boolean z) {
            return false;
        }
    };
}
