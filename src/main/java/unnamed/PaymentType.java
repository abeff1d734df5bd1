package unnamed;

import java.io.Serializable;

/**
 * A payment type (tip_plata): ecrMapping is its code on the fiscal printer.
 */
public class PaymentType implements Serializable {

    /**
     * Serializable, so it can be written with objects that hold it.
     */
    public int id;
    public String label;
    public String ecrMapping;
    public boolean requestComment;
    public int idTipCont;
    public int idPromo;
    public boolean requestPassword;
}
