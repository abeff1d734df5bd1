/*
 * Splits a reply into its error code and an optional value; only the code "0" counts as success.
 */
package unnamed;

/**
 * Error code and one value ("0\t115200").
 */
public final class StringResponse extends EcrResponse {

    public final boolean success;
    public final String errorCode;
    public final String value;

    public StringResponse(String[] typedData, boolean stat) {
        super(stat);
        errorCode = typedData[0];
        success = "0".equals(errorCode);
        // A reply holding only the code, such as "3", leaves value null.
        value = typedData.length > 1 ? typedData[1] : null;
    }

    @Override
    public final String toString() {
        return "StringResponse " + errorCode + " " + value;
    }
}
