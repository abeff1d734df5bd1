package unnamed;

/**
 * Told of the keys of a KeypadPanel.
 */
public interface KeypadListener {
    /**
     * number is one digit, from 0 to 9.
     */
    void onKey(int number);

    void onClear();

    void onEnter();

    void onRefresh();

    void onDiscard();
}
