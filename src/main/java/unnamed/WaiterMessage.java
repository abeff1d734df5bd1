/*
 * Message that carries only the id of a waiter, set by its constructor.
 */
package unnamed;

public final class WaiterMessage extends Message {

    private static final long serialVersionUID = 3904838826881821255L;
    private int idWaiter;

    public WaiterMessage(int idWaiter) {
        this.idWaiter = idWaiter;
    }
}
