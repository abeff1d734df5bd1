package ro.ixsanix.productie;

/**
 * How a kitchen display sums its lines: a shop's (MAGAZIN) per day, a pizzeria's (PIZZA) per
 * parent line; any other display (none of these) per minute.
 */
public enum ProductieType {
    /**
     * A display with neither value sums per minute, so no constant stands for that case.
     */
    MAGAZIN, PIZZA
}
