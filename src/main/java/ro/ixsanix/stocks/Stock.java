/*
 * Plain holder for one stock item's fields, filled and read through setters and getters. toString
 * returns the label, so the item shows by name in Swing lists and combos.
 */
package ro.ixsanix.stocks;

/**
 * A stock item (stocks row): what the warehouses hold, with its unit, alert levels and article type.
 */
public class Stock {
    private int id;
    private String label;
    private int idUnit;
    private double warningLevel;
    private double criticalLevel;
    private String uniqueCode;
    private boolean descarcaStoc;
    private int idTipArticol;
    private int status;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getIdUnit() { return idUnit; }
    public void setIdUnit(int idUnit) { this.idUnit = idUnit; }
    /**
     * The warning level, critical level, unique code, descarcaStoc and status have only setters in
     * this class.
     */
    public void setWarningLevel(double warningLevel) { this.warningLevel = warningLevel; }
    public void setCriticalLevel(double criticalLevel) { this.criticalLevel = criticalLevel; }
    public void setUniqueCode(String uniqueCode) { this.uniqueCode = uniqueCode; }
    public void setDescarcaStoc(boolean descarcaStoc) { this.descarcaStoc = descarcaStoc; }
    public int getIdTipArticol() { return idTipArticol; }
    public void setIdTipArticol(int idTipArticol) { this.idTipArticol = idTipArticol; }
    public void setStatus(int status) { this.status = status; }

    /**
     * Returns null until setLabel is called.
     */
    @Override
    public String toString() {
        return label;
    }
}
