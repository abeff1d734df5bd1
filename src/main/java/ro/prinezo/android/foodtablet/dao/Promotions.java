/*
 * Holds a promotion's code, name, active flag, discount and period kinds, period and day strings,
 * value, cumulative flag and minimum and maximum values, all set once by its constructor; no
 * getters are declared.
 */
package ro.prinezo.android.foodtablet.dao;

import ro.prinezo.android.foodtablet.Enums;

/**
 * A promotion: its discount kind and value and when it applies (period and days).
 */
public class Promotions extends DaoBean {

    private int cod;
    private String nume;
    private boolean activ;
    /**
     * The discount and period kinds are enum constants from Enums, so only the values declared
     * there can be stored.
     */
    private Enums.tipDiscountPromo tip_discount;
    private Enums.tipPerioadaPromo tip_perioada;
    private String perioada;
    private String zile;
    private double valoare;
    private boolean cumulativ;
    private double valoareMinima;
    private double valoareMaxima;

    /**
     * The arguments map one to one onto the fields, in field order.
     */
    public Promotions(int cod, String nume, boolean activ, Enums.tipDiscountPromo tip_discount, Enums.tipPerioadaPromo tip_perioada, String perioada, String zile, double valoare, boolean cumulativ, double valoareMinima, double valoareMaxima) {
        this.cod = cod;
        this.nume = nume;
        this.activ = activ;
        this.tip_discount = tip_discount;
        this.tip_perioada = tip_perioada;
        this.perioada = perioada;
        this.zile = zile;
        this.valoare = valoare;
        this.cumulativ = cumulativ;
        this.valoareMinima = valoareMinima;
        this.valoareMaxima = valoareMaxima;
    }
}
