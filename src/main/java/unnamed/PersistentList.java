package unnamed;

import java.util.Vector;

import ro.prinezo.utils.noarch.FileUtils;

/**
 * Work items kept in a file until done, so they survive a restart. next() waits for an item; an
 * interrupt of the waiting worker closes the channel.
 */
public final class PersistentList {

    private final String file;
    private Vector<ListEntry> items;

    public PersistentList(String file) {
        this.file = file;
        // A missing file, or content that is not a Vector, starts an empty list.
        Object saved = new java.io.File(file).exists() ? FileUtils.readObjectFrom(file, "PersistentList") : null;
        items = saved instanceof Vector ? (Vector<ListEntry>) saved : new Vector<ListEntry>();
    }

    public final synchronized QueueItem next() throws ChannelClosedException {
        try {
            while (items.isEmpty()) {
                // Waits in a loop, so a wakeup with the list still empty waits again.
                wait();
            }
        } catch (InterruptedException e) {
            throw new ChannelClosedException();
        }
        // Returned but not removed; the worker calls remove when done, so an item survives a
        // crash. Entries must be QueueItems, or the cast throws.
        return (QueueItem) items.get(0);
    }

    public final synchronized void add(ListEntry entry) {
        items.add(entry);
        // Written to the file before waiters are woken.
        FileUtils.writeObjectTo(items, file, "PersistentList");
        notifyAll();
    }

    public final synchronized void remove(QueueItem item) {
        items.remove(item);
        // Rewrites the file even when the item was not in the list.
        FileUtils.writeObjectTo(items, file, "PersistentList");
    }

    public final synchronized int size() {
        return items.size();
    }
}
