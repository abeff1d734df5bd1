package ro.prinezo.android.foodtablet.dao;

/**
 * A choice of a set menu (a starter, a main course...).
 */
public class Menu_choice extends DaoBean {

    private String nume;
    private boolean activ;
    private int cantitate;
    /**
     * Holds the Menus object itself. The constructor leaves the DaoBean id unset.
     */
    private Menus id_menu;

    public Menu_choice(String nume, boolean activ, int cantitate, Menus id_menu) {
        this.nume = nume;
        this.activ = activ;
        this.cantitate = cantitate;
        this.id_menu = id_menu;
    }
}
