package ro.prinezo.android.foodtablet;

/**
 * The kinds of the tablet's promotions.
 */
public final class Enums {

    /**
     * Only a holder for the nested enums, so it is never instantiated.
     */
    private Enums() {}

    // cand se aplica promotia
    public enum tipPerioadaPromo {
        Permanent, IntreOre, IntreZile
    }

    // cum se calculeaza reducerea
    public enum tipDiscountPromo {
        Procent, PretFix, ValFixa
    }
}
