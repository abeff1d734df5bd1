package ro.ixsanix.notifications;

import java.util.Hashtable;
import java.util.Vector;

import ro.prinezo.utils.noarch.Logger;
import unnamed.AccesBase;
import unnamed.NotificationIcon;

/**
 * The program's notification centre: the program's events go to their object listeners and
 * raise the notification icon until it is acknowledged; the refresh listeners, kept by event type,
 * are told every second to show the current icon.
 */
public class NotificationLogic extends AccesBase {

    private static NotificationLogic instance;

    private final Hashtable<Integer, Vector<RefreshListener>> listeners = new Hashtable<>();

    private NotificationIcon icon;

    /**
     * Protected so that instances come from getInstance, or from a subclass.
     */
    protected NotificationLogic() {}

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public static synchronized NotificationLogic getInstance() {
        if (instance == null) {
            instance = new NotificationLogic();
        }
        return instance;
    }

    /**
     * A list per event type is made on the first add. Adding the same listener twice makes it
     * refreshed twice per round.
     */
    public synchronized void addListener(RefreshListener listener, int eventType) {
        listeners.computeIfAbsent(eventType, t -> new Vector<>()).add(listener);
    }

    public NotificationIcon getIcon() {
        return icon;
    }

    @Override
    public void notifyObjectListeners(int eventType, Object object) {
        // Set before the listeners run, so any of them that reads getIcon sees the raised icon.
        icon = NotificationIcon.INFO;
        super.notifyObjectListeners(eventType, object);
    }

    // notificarile au fost vazute
    public void acknowledge() {
        // A null icon means there is nothing new to show.
        icon = null;
    }

    // porneste firul care anunta ascultatorii
    public void keepNotifyingListeners() {
        Thread thread = new Thread(() -> {
            while (true) {
                // Copied under the lock, so refresh runs without holding it and addListener can go
                // on while listeners work.
                Vector<RefreshListener> snapshot = new Vector<>();
                synchronized (this) {
                    for (Vector<RefreshListener> list : listeners.values()) {
                        snapshot.addAll(list);
                    }
                }
                for (RefreshListener listener : snapshot) {
                    listener.refresh();
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Logger.logException(this, e);
                    // An interrupt ends the loop for good; each call to keepNotifyingListeners
                    // starts another thread.
                    return;
                }
            }
        }, "NotificationCenter");
        // A daemon thread, so it does not keep the program running at exit.
        thread.setDaemon(true);
        thread.start();
    }
}
