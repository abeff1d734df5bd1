package unnamed;

/**
 * An action run from a button of a screen.
 */
public interface ActionCallback {

    /**
     * No arguments and no result; what it needs comes from the implementation itself.
     */
    void execute();
}
