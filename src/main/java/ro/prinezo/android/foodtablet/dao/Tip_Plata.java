/*
 * Holds a payment type's code, name, fiscal flag and ecr string, all fixed by the constructor,
 * with no getters.
 */
package ro.prinezo.android.foodtablet.dao;

/**
 * A payment type and its fiscal-register mapping.
 */
public class Tip_Plata extends DaoBean {

    private int cod;
    private String nume;
    private boolean fiscal;
    private String ecr;

    public Tip_Plata(int cod, String nume, boolean fiscal, String ecr) {
        this.cod = cod;
        this.nume = nume;
        this.fiscal = fiscal;
        this.ecr = ecr;
    }
}
