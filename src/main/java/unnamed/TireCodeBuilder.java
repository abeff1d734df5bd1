package unnamed;

/**
 * The code a stored tyre is known by: brand, size (width/height Rdiameter), model and barcode,
 * e.g. "Michelin 205/55 R16 M3 5901234".
 */
public final class TireCodeBuilder {
    private static TireCodeBuilder instance;

    public static synchronized TireCodeBuilder getInstance() {
        if (instance == null) {
            instance = new TireCodeBuilder();
        }
        return instance;
    }

    public String build(String barcode, int modelId, double width, double height, double diameter, String brand) {
        // trim drops the leading space when brand is empty, e.g. "205/55 R16 M3 5901234".
        return (brand + " " + MoneyFormat.formatAmount(width) + "/" + MoneyFormat.formatAmount(height) + " R"
                + MoneyFormat.formatAmount(diameter) + " M" + modelId + " " + barcode).trim();
    }
}
