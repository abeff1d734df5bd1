package ro.prinezo.android.foodtablet.dao;

/**
 * What a promotion applies to: a product, a category or a section, with its value.
 */
public class Promotion_items extends DaoBean {

    private double valoare;
    private Promotions id_promotie;
    private Produs id_produs;
    private Categorie id_categorie;
    private Sectie id_sectie;

    /**
     * The constructor accepts any mix of product, category and section references, and does not
     * check how many are set.
     */
    public Promotion_items(double valoare, Promotions id_promotie, Produs id_produs, Categorie id_categorie, Sectie id_sectie) {
        this.valoare = valoare;
        this.id_promotie = id_promotie;
        this.id_produs = id_produs;
        this.id_categorie = id_categorie;
        this.id_sectie = id_sectie;
    }
}
