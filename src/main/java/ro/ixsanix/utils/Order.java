/*
 * Holds one order's row values in memory: the order, table and user ids, start and stop times,
 * status, customer and promotion ids, delivery and fiscal details, discount and kind. The three
 * ids are boxed and set only by the constructor, and getId, getTable and getUser unbox them. So a
 * null passed to the constructor makes the matching getter throw NullPointerException. Status
 * starts at 1, the status checks read only the stored code, and getTipOrderByTip turns a stored
 * kind code back into its enum constant.
 */
package ro.ixsanix.utils;

/**
 * An order at a table, as the orders table holds it. Status 1 is open, 5 is at payment (the bill
 * is printed), 4 is paid and closed, 3 is closed and counted in a day report.
 */
public class Order {
    private Integer id;
    private Integer table;
    private Integer user;
    private long startTime;
    private long stopTime;
    /**
     * A new order starts open (1) until setStatus moves it; no setter checks that the code is one
     * of the known ones.
     */
    private int status = 1;
    private boolean fiscal;
    private int nrClienti;
    private boolean protocol;
    private int idClient;
    private int idPromotie;
    private String detalii;
    private String barcode;
    private String externalId;
    private String adresaLivrare;
    private double reducereValorica;
    private double puncteConsumate;
    private String codFiscal;
    private int humanOrderId;
    /**
     * Null until setTipOrder is called.
     */
    private TIP_ORDER tipOrder;

    /**
     * Fields other than the three ids keep their Java defaults (0, false, null), apart from status
     * 1, until their setters run.
     */
    public Order(Integer id, Integer table, Integer user) {
        this.id = id;
        this.table = table;
        this.user = user;
    }

    /**
     * Scans the enum constants for a matching code. With VANZARE(0) the only constant, tip 0
     * returns VANZARE and any other code, such as 2, returns null, so callers must handle null.
     */
    public static TIP_ORDER getTipOrderByTip(int tip) {
        for (TIP_ORDER t : TIP_ORDER.values()) {
            if (t.tip == tip) {
                return t;
            }
        }
        return null;
    }

    public int getId() { return id.intValue(); }
    public int getTable() { return table.intValue(); }
    public void setTable(int table) { this.table = Integer.valueOf(table); }
    public int getUser() { return user.intValue(); }
    public void setUser(int user) { this.user = Integer.valueOf(user); }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getStopTime() { return stopTime; }
    public void setStopTime(long stopTime) { this.stopTime = stopTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    /**
     * True only for code 5, the printed-bill state; an order in that state is still false for
     * isIncasat.
     */
    public boolean isLaPlata() { return status == 5; }
    /**
     * Both closed states count as cashed: 4 (paid) and 3 (paid and counted in a day report). Code
     * 5, at payment, gives false here.
     */
    public boolean isIncasat() { return status == 3 || status == 4; }
    public boolean isFiscal() { return fiscal; }
    public void setFiscal(boolean fiscal) { this.fiscal = fiscal; }
    public int getNrClienti() { return nrClienti; }
    public void setNrClienti(int nrClienti) { this.nrClienti = nrClienti; }
    public boolean isProtocol() { return protocol; }
    public void setProtocol(boolean protocol) { this.protocol = protocol; }
    public int getIdClient() { return idClient; }
    public void setIdClient(int idClient) { this.idClient = idClient; }
    public int getIdPromotie() { return idPromotie; }
    public void setIdPromotie(int idPromotie) { this.idPromotie = idPromotie; }
    public String getDetalii() { return detalii; }
    public void setDetalii(String detalii) { this.detalii = detalii; }
    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public String getExternalId() { return externalId; }
    public void setExternalId(String externalId) { this.externalId = externalId; }
    public String getAdresaLivrare() { return adresaLivrare; }
    public void setAdresaLivrare(String adresaLivrare) { this.adresaLivrare = adresaLivrare; }
    public double getReducereValorica() { return reducereValorica; }
    public double getPuncteConsumate() { return puncteConsumate; }
    /**
     * The value discount and the points spent for it can only be set together; neither has a
     * setter of its own.
     */
    public void setReducereValorica(double reducereValorica, double puncteConsumate) {
        this.reducereValorica = reducereValorica;
        this.puncteConsumate = puncteConsumate;
    }
    public String getCodFiscal() { return codFiscal; }
    public void setCodFiscal(String codFiscal) { this.codFiscal = codFiscal; }
    public int getHumanOrderId() { return humanOrderId; }
    public void setHumanOrderId(int humanOrderId) { this.humanOrderId = humanOrderId; }
    public TIP_ORDER getTipOrder() { return tipOrder; }
    public void setTipOrder(TIP_ORDER tipOrder) { this.tipOrder = tipOrder; }
}
