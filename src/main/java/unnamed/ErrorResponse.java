package unnamed;

/**
 * A reply that carries only the error code; error is null on success.
 */
public final class ErrorResponse extends EcrResponse {

    public final ErrorCode error;

    public ErrorResponse(String[] typedData, boolean stat) {
        super(stat);
        // A first field "0" means success; any other code maps through ErrorCode, with unknown
        // codes giving NECUNOSCUTA.
        error = "0".equals(typedData[0]) ? null : ErrorCode.fromCode(typedData[0]);
    }
}
