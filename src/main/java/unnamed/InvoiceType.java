package unnamed;

/**
 * The kind of a supplier invoice (facturi.tip_factura, by position): an invoice, a fiscal receipt
 * or a purchase slip.
 */
public enum InvoiceType {
    /**
     * Stored by position, so new kinds go last and existing ones keep their order.
     */
    Factura, BonFiscal, BorderouAchizitii
}
