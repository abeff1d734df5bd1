package ro.ixsanix.utils;

import java.util.Vector;

/**
 * What a stock transfer produces: an internal transfer, printed or not and at which prices, or a
 * delivery note (aviz), internal or to a client.
 */
public enum TIP_TRANSFER_PRINT {
    TRANSFER_INTERN_FARA_PRINT("Transfer intern fara tiparire"),
    TRANSFER_INTERN_PRINT_PRET_ACZ("Transfer intern, pret achizitie"),
    TRANSFER_INTERN_PRINT_PRET_ACZ_VZ("Transfer intern, pret achizitie si vanzare"),
    TRANSFER_INTERN_PRINT_PRET_VZ("Transfer intern, pret vanzare"),
    AVIZ_INTERN_PRET_ACZ("Aviz intern, pret achizitie"),
    AVIZ_INTERN_PRET_VZ("Aviz intern, pret vanzare"),
    AVIZ_EXTERN_PRET_VZ("Aviz catre client, pret vanzare");

    private final String label;

    TIP_TRANSFER_PRINT(String label) {
        this.label = label;
    }

    // tipurile numite in lista (nume despartite prin virgula); toate pentru o lista goala
    public static Vector<TIP_TRANSFER_PRINT> getAll(String names) {
        Vector<TIP_TRANSFER_PRINT> all = new Vector<TIP_TRANSFER_PRINT>();
        for (TIP_TRANSFER_PRINT tip : values()) {
            // Spaces are dropped and commas added at both ends, so only whole names match:
            // "AVIZ_INTERN_PRET_VZ" becomes ",AVIZ_INTERN_PRET_VZ," and matches no other constant.
            // Matching is case-sensitive, unknown names are ignored, and the result follows
            // declaration order.
            if (names == null || names.trim().isEmpty() || ("," + names.replace(" ", "") + ",").contains("," + tip.name() + ",")) {
                all.add(tip);
            }
        }
        return all;
    }

    @Override
    public String toString() {
        return label;
    }
}
