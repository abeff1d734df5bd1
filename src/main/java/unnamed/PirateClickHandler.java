package unnamed;

/**
 * Told when the hidden "pirate mode" click (with its key typed) lands on the component it watches.
 */
public interface PirateClickHandler {

    /**
     * Called once for each armed click; the keys must be typed again before the next call.
     */
    void pirateClicked();
}
