package unnamed;

/**
 * Tests on amounts of money.
 */
public final class AmountUtils {

    private AmountUtils() {}

    // true cand suma nu e zero la doua zecimale (0.004 e zero)
    public static boolean isNonZero(double amount) {
        // Float residue such as 0.1 + 0.2 - 0.3 counts as zero here, unlike a plain != 0 test.
        return MathUtils.round(amount, 2) != 0;
    }
}
