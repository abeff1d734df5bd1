package unnamed;

/**
 * Kind of licence asked for in a licence request.
 */
public enum LicenseType {
    /**
     * name() is sent as the type parameter of a request.
     */
    newLicense,
    trial
}
