/*
 * Keeps pending receipts in a list and writes the whole list through the abstract saveReceipts
 * after every change, so the queue outlives restarts. The constructor loads the list from a fixed
 * relative path, or creates and saves an empty one. Every access is synchronized.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

public abstract class ReceiptQueue {

    private Vector<Receipt> receipts;
    private String storagePath = "_ecr_aclas_persistent_products_list_0";

    public ReceiptQueue() {
        if (!new File(storagePath).exists()) {
            receipts = new Vector<Receipt>();
            saveReceipts(receipts, storagePath);
        } else {
            receipts = loadReceipts(storagePath);
        }
    }
    
    protected abstract void saveReceipts(Vector<Receipt> bonuri, String path);
    protected abstract Vector<Receipt> loadReceipts(String path);

    public synchronized final void addReceipt(Receipt bon) {
        if (bon != null) {
            receipts.add(bon);
            saveReceipts(receipts, storagePath);
        }
    }
    
    public synchronized final void removeReceipt(Receipt bon) {
        // Removal goes by equals, which Receipt does not override, so the caller must pass the
        // exact instance it got from peekReceipt.
        receipts.remove(bon);
        saveReceipts(receipts, storagePath);
    }
    
    public synchronized final Receipt peekReceipt() {
        // Throws on an empty queue; callers check size first.
        return receipts.get(0);
    }

    public synchronized final int size() {
        return receipts.size();
    }
    
    public synchronized final void clearReceipts() {
        receipts.clear();
        saveReceipts(receipts, storagePath);
    }
}
