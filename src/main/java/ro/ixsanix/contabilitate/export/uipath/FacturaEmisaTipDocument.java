package ro.ixsanix.contabilitate.export.uipath;

/**
 * The kind of an outgoing document in the accounting export, with the code its CSV carries.
 */
public enum FacturaEmisaTipDocument {
    /**
     * The codes are what the export CSV carries. Changing one changes the exported files.
     */
    BON_FISCAL_CU_CUI("BFC"), BON_FISCAL_FARA_CUI("BF"), FACTURA_CU_BON_FISCAL("FBF"), FACTURA_FARA_BON_FISCAL("F");

    private final String cod;

    FacturaEmisaTipDocument(String cod) {
        this.cod = cod;
    }

    public String getCod() {
        return cod;
    }
}
