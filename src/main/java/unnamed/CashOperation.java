package unnamed;

/**
 * A movement of cash in the register: money put in or taken out.
 */
public enum CashOperation {
    INTRARE("Intrare numerar", 1), IESIRE("Iesire numerar", -1);

    public final String label;
    /**
     * Multiply an amount by sign: taking 50 out gives -50, putting 50 in gives 50.
     */
    public final int sign;

    CashOperation(String label, int sign) {
        this.label = label;
        this.sign = sign;
    }

    @Override
    public String toString() {
        return label;
    }
}
