package unnamed;

/**
 * Where product labels go: the label printer (PRODUCT_LABEL) or a file to print on plain paper
 * (PRODUCT_PLAIN_PAPER). The name is also the folder of its templates, conf/etichete/NAME.
 */
public enum LabelPrintType {
    /**
     * Renaming a constant changes the template folder it reads from.
     */
    PRODUCT_LABEL, PRODUCT_PLAIN_PAPER
}
