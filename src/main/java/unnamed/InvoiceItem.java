/*
 * One invoice line as InvoicePrintDialog builds it; InvoiceService.insertItems writes each field
 * into the item insert in turn.
 */
package unnamed;

/**
 * A line of an issued invoice (facturi_emise_items row).
 */
public class InvoiceItem {
    public int id;
    public double quantity;
    public int warehouseId;
    public int productId;
    public double sellPrice;
    public double sellPriceNoVat;
    /**
     * The whole line's VAT, not a per-unit amount, unlike the two prices above.
     */
    public double vat;
    public String productName;
    public String productLine1;

    public InvoiceItem(double quantity, int warehouseId, int productId, double sellPrice, double sellPriceNoVat,
            double vat, String productName, String productLine1) {
        this.quantity = quantity;
        this.warehouseId = warehouseId;
        this.productId = productId;
        this.sellPrice = sellPrice;
        this.sellPriceNoVat = sellPriceNoVat;
        this.vat = vat;
        this.productName = productName;
        this.productLine1 = productLine1;
    }
}
