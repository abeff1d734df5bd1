package unnamed;

/**
 * Thrown by a module that can not start.
 */
public class ModuleException extends RuntimeException {

    /**
     * Unchecked, so it can leave Module.init, which declares no exceptions.
     */
    public ModuleException(String message) {
        super(message);
    }
}
