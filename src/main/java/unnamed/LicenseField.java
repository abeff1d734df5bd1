package unnamed;

/**
 * Field names of the Licenta_App section of the licence file.
 */
public enum LicenseField {
    hdd_id,
    sequence,
    /**
     * name() is looked up as the JSON key, so the names must match the file exactly, case
     * included.
     */
    data_expirare
}
