package unnamed;

/**
 * Whether the start checks that no other copy of this install runs (-disablepidcheck).
 */
public final class PidCheckConfig {

    /**
     * True when started with -disablepidcheck; the check is then skipped.
     */
    final boolean disabled;

    public PidCheckConfig(boolean disabled) {
        this.disabled = disabled;
    }
}
