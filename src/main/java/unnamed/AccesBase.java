/*
 * Maps each event type to its listeners. Removing a listener takes it out of every type, and
 * notifying reaches only the listeners of the given type. Notification copies the list under the
 * lock and calls the listeners outside it, so a listener may add or remove listeners during the
 * call without changing the current round.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the logic singletons: listeners registered per event type, told when the data of that
 * type changes.
 */
public class AccesBase {

	private final Hashtable<Integer, Vector<ObjectListener>> listeners = new Hashtable<Integer, Vector<ObjectListener>>();

	public AccesBase() {
	}

	public synchronized void addObjectListener(ObjectListener listener, int eventType) {
		listeners.computeIfAbsent(eventType, t -> new Vector<ObjectListener>()).add(listener);
	}

	public synchronized void removeObjectListener(ObjectListener listener) {
		for (Vector<ObjectListener> list : listeners.values()) {
			list.remove(listener);
		}
	}

	public void notifyObjectListeners(int eventType, Object object) {
		Vector<ObjectListener> list;
		synchronized (this) {
			// When no listener is registered for the type, the list is empty and no listener is
			// called.
			list = listeners.containsKey(eventType) ? new Vector<ObjectListener>(listeners.get(eventType)) : new Vector<ObjectListener>();
		}
		for (ObjectListener listener : list) {
			listener.onEvent(object);
		}
	}

	public void notifyListeners(int eventType) {
		notifyObjectListeners(eventType, null);
	}
}
