package ro.prinezo.cashkiosk;

import java.util.Vector;

import unnamed.CardAccount;

/**
 * One card of the loading queue with the bills stacked for it, as the queue's JSON file holds it.
 */
public final class PersistentBeanItem {
	/**
	 * These field names are the JSON keys; renaming them stops saved queues from loading.
	 */
	CardAccount card;
	Vector<Double> bills;
}
