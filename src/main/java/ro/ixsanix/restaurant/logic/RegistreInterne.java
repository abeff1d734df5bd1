package ro.ixsanix.restaurant.logic;

/**
 * The program's own document registers: the key under which each is numbered
 * (RegistreNumberService) and its name.
 */
public enum RegistreInterne {
    BON_TRANSFER_INTERN("bon_transfer_intern", "Bonuri de transfer intern"),
    AVIZ("aviz_insotire_marfa", "Avize de insotire a marfii");

    public final String key;
    public final String nume;

    RegistreInterne(String key, String nume) {
        this.key = key;
        this.nume = nume;
    }
}
