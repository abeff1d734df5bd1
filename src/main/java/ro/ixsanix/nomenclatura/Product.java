/*
 * Holds one product row as a mutable bean that implements SearchableItem, ColoredItem and
 * ExportedByXml. Identity rests on id alone: hashCode returns it, and equals also requires the
 * same runtime class name. setName keeps a lowercase copy of the name that getFullNameLowerCase
 * returns, so a name must pass through setName before search sees it. cantarOrder and zileExpirare
 * start at -1, the value that also stands for "none" when CategoriesImpl fills them.
 */
package ro.ixsanix.nomenclatura;

import java.awt.Color;
import java.util.Date;

import ro.prinezo.utils.noarch.ExportedByXml;

import unnamed.SearchableItem;
import unnamed.ColoredItem;

public class Product implements SearchableItem, ColoredItem, ExportedByXml {
    protected int id;
    protected int idCategorie;
    protected int cod;
    protected int status;
    /**
     * -1 until set; getCantarProducts also stores -1 when the column is null.
     */
    protected int cantarOrder = -1;
    /**
     * -1 until set; getCantarProducts also leaves -1 when the attribute is missing or not an
     * integer.
     */
    protected int zileExpirare = -1;
    protected String codSync;
    protected boolean uzIntern;
    protected boolean exportCantar;
    protected String numeCasa;
    protected String liber1;
    protected String liber2;
    protected String name;
    protected String numeSectie;
    /**
     * Kept in step with name only by setName; a subclass writing name directly leaves this null or
     * stale.
     */
    private String labelLowerCase;
    //o singura poza
    private String pictureFile;
    /**
     * Transient, so Java serialization skips these two fields and they come back as null and 0.0.
     */
    private transient String tempBarcode;
    private transient double tempPrice;
    private Date lastUpdated;

    public Product() {
    }

    public String getCodSync() {
        return codSync;
    }

    public void setCodSync(String codSync) {
        this.codSync = codSync;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public String getNumeSectie() {
        return numeSectie;
    }

    public void setNumeSectie(String numeSectie) {
        this.numeSectie = numeSectie;
    }

    public boolean isExportCantar() {
        return exportCantar;
    }

    public void setExportCantar(boolean exportCantar) {
        this.exportCantar = exportCantar;
    }

    public String getNumeCasa() {
        return numeCasa;
    }

    public void setNumeCasa(String numeCasa) {
        this.numeCasa = numeCasa;
    }

    public String getLiber1() {
        return liber1;
    }

    public void setLiber1(String liber1) {
        this.liber1 = liber1;
    }

    public String getLiber2() {
        return liber2;
    }

    public void setLiber2(String liber2) {
        this.liber2 = liber2;
    }

    public boolean isUzIntern() {
        return uzIntern;
    }

    public void setUzIntern(boolean uzIntern) {
        this.uzIntern = uzIntern;
    }

    @Override
    public Color getColor() {
        // Always null: this class supplies no color of its own.
        return null;
    }

    /**
     * Compares ids only; other must be non-null, or getId throws NullPointerException.
     */
    public boolean sameId(Product other) {
        if (this.id == other.getId()) {
            return true;
        }
        return false;
    }

    public final int getCod() {
        return cod;
    }

    public final void setCod(int cod) {
        this.cod = cod;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getIdCategorie() {
        return idCategorie;
    }

    public final void setIdCategorie(int idCategorie) {
        this.idCategorie = idCategorie;
    }

    @Override
    public int hashCode() {
        // Returns id, so objects that are equal (same class, same id) always hash alike.
        return this.id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) {
            return false;
        }
        // Comparing class names means a PowerSearchProduct and a plain Product with the same id
        // are never equal. Because the classes match, the cast below cannot fail.
        if (!o.getClass().getName().equals(this.getClass().getName())) {
            return false;
        }
        return ((Product) o).sameId(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // name must be non-null here, or toLowerCase throws NullPointerException.
        this.labelLowerCase = this.name.toLowerCase();
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public String getFullNameLowerCase() {
        // Returns null until setName has been called at least once.
        return this.labelLowerCase;
    }

    public int getCantarOrder() {
        return cantarOrder;
    }

    public void setCantarOrder(int cantarOrder) {
        this.cantarOrder = cantarOrder;
    }

    public String getTempBarcode() {
        return tempBarcode;
    }

    public void setTempBarcode(String tempBarcode) {
        this.tempBarcode = tempBarcode;
    }

    public double getTempPrice() {
        return tempPrice;
    }

    public void setTempPrice(double tempPrice) {
        this.tempPrice = tempPrice;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getZileExpirare() {
        return zileExpirare;
    }

    public void setZileExpirare(int zileExpirare) {
        this.zileExpirare = zileExpirare;
    }
}
