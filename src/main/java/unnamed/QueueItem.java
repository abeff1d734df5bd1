package unnamed;

import java.io.Serializable;

/**
 * Work for the cash register: send the product with this id, or all products (-1).
 */
public final class QueueItem implements ListEntry, Serializable {

    private static final long serialVersionUID = 1L;

    public final int productId;

    public QueueItem(int productId) {
        this.productId = productId;
    }

    @Override
    public final boolean accepts(int productId) {
        // -1 matches every product; any other id matches only itself.
        return this.productId == -1 || this.productId == productId;
    }
}
