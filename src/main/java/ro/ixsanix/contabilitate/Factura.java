/*
 * Holds one supplier invoice. Its identity, supplier, series, dates and classification are fixed
 * by the constructor, while the three totals and the order type are set later through setters.
 * EditNirPanel reads the supplier, series, date, general total and own-company id from it to
 * reload and resave an invoice.
 */
package ro.ixsanix.contabilitate;

import java.sql.Timestamp;

import ro.ixsanix.stocks.StockLogic;

/**
 * A supplier invoice (facturi row) with its totals.
 */
public class Factura {
    private final int id;
    private final int idFurnizor;
    private final String serieFactura;
    private final Timestamp dateadd;
    private final String auto;
    private final boolean transferBased;
    private final int idTipCheltuiala;
    private final int idSocietateProprie;
    private final int tipFactura;
    private final Timestamp dataScadenta;
    /**
     * The totals start at 0 and are not derived from each other here; nothing in this class keeps
     * total, totalTva and totalGeneral consistent.
     */
    private double total;
    private double totalTva;
    private double totalGeneral;
    private StockLogic.COMANDA_TYPE comandaType;

    /**
     * Arguments are matched by position. idTipCheltuiala, idSocietateProprie and tipFactura are
     * all int, so a swapped order compiles but stores the wrong values.
     */
    public Factura(int id, int idFurnizor, String serieFactura, Timestamp dateadd, String auto, boolean transferBased,
            int idTipCheltuiala, int idSocietateProprie, int tipFactura, Timestamp dataScadenta) {
        this.id = id;
        this.idFurnizor = idFurnizor;
        this.serieFactura = serieFactura;
        this.dateadd = dateadd;
        this.auto = auto;
        this.transferBased = transferBased;
        this.idTipCheltuiala = idTipCheltuiala;
        this.idSocietateProprie = idSocietateProprie;
        this.tipFactura = tipFactura;
        this.dataScadenta = dataScadenta;
    }

    public int getId() { return id; }
    public int getIdFurnizor() { return idFurnizor; }
    public String getSerieFactura() { return serieFactura; }
    public Timestamp getDateadd() { return dateadd; }
    public boolean isTransferBased() { return transferBased; }
    public int getIdTipCheltuiala() { return idTipCheltuiala; }
    public int getIdSocietateProprie() { return idSocietateProprie; }
    public int getTipFactura() { return tipFactura; }
    public Timestamp getDataScadenta() { return dataScadenta; }
    public double getTotal() { return total; }
    public void setTotal(double total) { this.total = total; }
    public double getTotalTva() { return totalTva; }
    public void setTotalTva(double totalTva) { this.totalTva = totalTva; }
    public double getTotalGeneral() { return totalGeneral; }
    public void setTotalGeneral(double totalGeneral) { this.totalGeneral = totalGeneral; }
    public void setComandaType(StockLogic.COMANDA_TYPE comandaType) { this.comandaType = comandaType; }
}
