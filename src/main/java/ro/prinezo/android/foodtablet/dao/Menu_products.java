package ro.prinezo.android.foodtablet.dao;

/**
 * A product (or a whole category) that may fill a choice of a set menu.
 */
public class Menu_products extends DaoBean {

    /**
     * The choice this entry may fill; the section, category and product references say what may
     * fill it. The constructor stores them as given.
     */
    private boolean activ;
    private double cantitate;
    private double pret;
    private Menu_choice id_menu_choice;
    private Sectie id_sectie;
    private Categorie id_categorie;
    private Produs id_produs;

    public Menu_products(boolean activ, double cantitate, double pret, Menu_choice id_menu_choice, Sectie id_sectie, Categorie id_categorie, Produs id_produs) {
        this.activ = activ;
        this.cantitate = cantitate;
        this.pret = pret;
        this.id_menu_choice = id_menu_choice;
        this.id_sectie = id_sectie;
        this.id_categorie = id_categorie;
        this.id_produs = id_produs;
    }
}
