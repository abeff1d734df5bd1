/*
 * Holds one NIR line and computes its money values on demand from the stored quantity, unit buy
 * price ppuc, unit sale prices ppuv and ppuvtva, and the line's supplier VAT tvaCump. Nothing is
 * cached, so every getter agrees with the constructor values. nrCrt and facturaOnly are public and
 * mutable, and the owner sets them after construction.
 */
package ro.ixsanix.contabilitate;

/**
 * A line of a goods receipt note: what the supplier invoiced (quantity, buy price, its VAT) and
 * the retail side of the reception (markup, sale price with and without VAT).
 */
public class NirEntryFull {
    private final int idNirEntry;
    private final int idFacturaEntry;
    private final int ingredientId;
    private final String denumire;
    private final String um;
    private final double cant;
    private final double ppuc;
    private final double adaos;
    private final double ppuv;
    private final double ppuvtva;
    /**
     * tvaCump is the VAT for the whole line, not per unit; EditNirPanel computes it as rate ×
     * quantity × buy price, rounded to 2 decimals.
     */
    private final double tvaCump;
    private final int idUnit;
    /**
     * tvaNoi is the VAT rate as a fraction, for example 0.19 for 19%.
     */
    private final double tvaNoi;
    private final int idMagazie;
    private final String magazie;
    private final int idTva;
    // numarul curent al liniei in nir
    public int nrCrt;
    // linie doar de factura (materii prime), fara valorile de vanzare
    public boolean facturaOnly;

    public NirEntryFull(int idNirEntry, int idFacturaEntry, int ingredientId, String denumire, String um, double cant,
            double ppuc, double adaos, double ppuv, double ppuvtva, double tvaCump, int idUnit, double tvaNoi,
            int idMagazie, String magazie, int idTva) {
        this.idNirEntry = idNirEntry;
        this.idFacturaEntry = idFacturaEntry;
        this.ingredientId = ingredientId;
        this.denumire = denumire;
        this.um = um;
        this.cant = cant;
        this.ppuc = ppuc;
        this.adaos = adaos;
        this.ppuv = ppuv;
        this.ppuvtva = ppuvtva;
        this.tvaCump = tvaCump;
        this.idUnit = idUnit;
        this.tvaNoi = tvaNoi;
        this.idMagazie = idMagazie;
        this.magazie = magazie;
        this.idTva = idTva;
    }

    public int getNrCrt() { return nrCrt; }
    public int getIngredientId() { return ingredientId; }
    public String getDenumireProdus() { return denumire; }
    // sub nume: codul stocului
    public String getSecondLine() { return "cod " + ingredientId; }
    public String getUm() { return um; }
    public int getIdUnit() { return idUnit; }
    public double getCant() { return cant; }
    public int getIdMagazie() { return idMagazie; }
    public String getMagazie() { return magazie; }
    public int getIdTva() { return idTva; }
    public double getTvaNoi() { return tvaNoi; }
    public boolean isFacturaOnly() { return facturaOnly; }
    public double getPpuc() { return ppuc; }
    public double getValoareCumparare() { return cant * ppuc; }
    /**
     * Divides the line VAT back into a per-unit amount and returns 0 for a zero quantity instead
     * of dividing by zero.
     */
    public double getTvaFurnizorPerUm() { return cant == 0 ? 0 : tvaCump / cant; }
    public double getTvaFurnizorTotal() { return tvaCump; }
    public double getTotalFactura() { return cant * ppuc + tvaCump; }
    public double getAdaosProcent() { return adaos; }
    /**
     * With ppuc 10, ppuv 12.5 and cant 4, the total markup is (12.5 - 10) × 4 = 10.
     */
    public double getTotalAdaos() { return (ppuv - ppuc) * cant; }
    public double getPpuv() { return ppuv; }
    public double getPpuvtva() { return ppuvtva; }
    public double getValoareaLaPretAmanuntFaraTva() { return ppuv * cant; }
    public double getValoareaLaPretAmanuntCuTva() { return ppuvtva * cant; }
    public double getTvaPerUMAmanunt() { return ppuvtva - ppuv; }
    /**
     * Gives the sale VAT for the whole line: ppuv 12.5, ppuvtva 14.88 and cant 4 give (14.88 -
     * 12.5) × 4 = 9.52. The next method subtracts tvaCump from this value.
     */
    public double getTvaTotalAmanunt() { return (ppuvtva - ppuv) * cant; }
    // tva de la vanzare minus tva-ul platit furnizorului
    public double getTvaAferentAdaosComercial() { return getTvaTotalAmanunt() - tvaCump; }
}
