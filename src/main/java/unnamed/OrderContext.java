package unnamed;

/**
 * The order an access alert is about (AccessAlertInterface.logEntry); used only as a type.
 */
public class OrderContext {
}
