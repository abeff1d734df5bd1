package unnamed;

/**
 * Told of each product label as it is printed or saved (RestLogic.printLabels / saveLabels).
 */
public interface LabelPrintListener {

    /**
     * record is the product whose label was just printed or saved.
     */
    void labelPrinted(ProductRecord record);
}
