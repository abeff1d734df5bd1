package unnamed;

// o suma flotanta
public final class Amount {

    /**
     * Public and mutable, starting at 0.0, so it can act as an output holder.
     */
    public double amount;

    public Amount() {
    }
}
