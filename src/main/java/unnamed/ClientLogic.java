package unnamed;

/**
 * The name under which part of the code reaches the client registry, AccountService.
 */
public final class ClientLogic extends AccountService {

    /**
     * Private: the class is never instantiated, only named.
     */
    private ClientLogic() {}
}
