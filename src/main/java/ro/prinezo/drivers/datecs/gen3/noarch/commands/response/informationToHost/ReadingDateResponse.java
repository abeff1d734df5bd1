package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

import unnamed.EcrResponse;

/**
 * Reply to command 62: error code and the printer's date and time, "DD-MM-YY hh:mm:ss".
 */
public final class ReadingDateResponse extends EcrResponse {

    public final String errorCode;
    public String dateTime;

    public ReadingDateResponse(String[] typedData, boolean stat) {
        super(stat);
        // typedData must hold at least the error code.
        this.errorCode = typedData[0];
        // dateTime stays null when the reply carries only the error code.
        if (typedData.length > 1) {
            dateTime = typedData[1];
        }
    }
}
