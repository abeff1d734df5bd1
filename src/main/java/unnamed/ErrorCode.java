/*
 * Maps the error code strings of the printer's replies to named constants, each carrying a
 * Romanian text.
 */
package unnamed;

/**
 * Error codes of the Datecs printers (2018 protocol) with their Romanian text.
 */
public enum ErrorCode {
    Z_NECESAR("-111024", "Depasire 24h de la ultimul raport Z"),
    BON_DESCHIS("-111015", "Exista un bon fiscal deschis"),
    BON_NEDESCHIS("-111016", "Nu exista bon fiscal deschis"),
    COTA_TVA_GRESITA("-111009", "Cota TVA incorecta"),
    PLATA_GRESITA("-111018", "Tip de plata incorect"),
    LIPSA_HARTIE("-112001", "Lipsa hartie"),
    SINTAXA("-112102", "Eroare de sintaxa"),
    NECUNOSCUTA("", "Eroare necunoscuta");

    public final String code;
    public final String roText;

    ErrorCode(String code, String roText) {
        this.code = code;
        this.roText = roText;
    }

    /**
     * Linear search by exact match, for example "-111015" gives BON_DESCHIS; null or any unlisted
     * code yields NECUNOSCUTA, so callers never get null.
     */
    public static ErrorCode fromCode(String code) {
        for (ErrorCode e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return NECUNOSCUTA;
    }
}
