package unnamed;

/**
 * Section names of the licence file.
 */
public enum LicenseSection {
    /**
     * name() is the JSON key, so renaming this breaks reading existing licence files.
     */
    Licenta_App
}
