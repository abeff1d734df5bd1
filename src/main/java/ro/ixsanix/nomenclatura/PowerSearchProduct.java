/*
 * Pairs identity and label fields copied from a Product with search keywords, so a search over
 * SearchableItem matches the name plus its keywords. The joined text and its lowercase form are
 * built once in the constructor and never refreshed afterwards.
 */
package ro.ixsanix.nomenclatura;

import java.util.Vector;

import unnamed.SearchableItem;

public class PowerSearchProduct extends Product implements SearchableItem {
    private String fullName;
    private String fullNameLowerCase;

    public PowerSearchProduct(Product product, Vector<String> keywords) {
        super();
        cod = product.getCod();
        id = product.getId();
        idCategorie = product.getIdCategorie();
        liber1 = product.getLiber1();
        liber2 = product.getLiber2();
        name = product.getName();
        numeCasa = product.getNumeCasa();
        numeSectie = product.getNumeSectie();
        exportCantar = product.isExportCantar();
        // Example: name "Lapte" with keywords [bio, 1L] gives "Lapte bio 1L " with a trailing
        // space; null keywords give "Lapte ".
        String kwsl = "";
        if (keywords != null) {
            for (String s : keywords) {
                kwsl += s + " ";
            }
        }
        this.fullName = this.name + " " + kwsl;
        this.fullNameLowerCase = this.fullName.toLowerCase();
    }

    @Override
    public String toString() {
        return fullName;
    }

    @Override
    public String getFullNameLowerCase() {
        return this.fullNameLowerCase;
    }
}
