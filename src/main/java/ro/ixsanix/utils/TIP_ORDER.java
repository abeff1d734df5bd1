package ro.ixsanix.utils;

/**
 * The kind of an order (orders.tip_order); a plain sale is 0, the column's default.
 */
public enum TIP_ORDER {
    VANZARE(0);

    /**
     * The stored tip_order value; getTipOrderByTip maps it back.
     */
    public final int tip;

    TIP_ORDER(int tip) {
        this.tip = tip;
    }
}
