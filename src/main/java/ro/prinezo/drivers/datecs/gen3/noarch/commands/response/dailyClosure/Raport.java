package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.dailyClosure;

import unnamed.EcrResponse;

/**
 * Reply to command 69 (X or Z report): error code, the report number, then the totals per VAT
 * group.
 */
public final class Raport extends EcrResponse {

    public final String errorCode;
    public final boolean z;
    public Integer nrRaport;
    public String[] totals = new String[0];

    public Raport(String[] typedData, boolean stat, boolean z) {
        super(stat);
        this.errorCode = typedData[0];
        this.z = z;
        // On success with more than the error code, the fields are filled. Otherwise nrRaport
        // stays null and totals stays empty.
        if ("0".equals(errorCode) && typedData.length > 1) {
            // A number field that is not numeric throws NumberFormatException.
            nrRaport = Integer.valueOf(typedData[1].trim());
            totals = java.util.Arrays.copyOfRange(typedData, 2, typedData.length);
        }
    }
}
