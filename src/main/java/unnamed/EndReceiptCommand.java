/*
 * Fills the inherited Command2 fields with the command code "81" and its log label.
 */
package unnamed;

/**
 * Aclas: closes the receipt.
 */
public final class EndReceiptCommand extends Command2 {

    public EndReceiptCommand() {
        super.command = "81";
        super.logDetails = "END RECEIPT";
    }
}
