package ro.prinezo.cashkiosk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.google.gson.Gson;

import ro.prinezo.utils.noarch.Logger;
import unnamed.CardAccount;
import unnamed.PersistentBeanItemListToken;

/**
 * Bills stacked for each card and not yet loaded onto its account, in the order they came; written
 * to a JSON file on every change so that no deposit is lost across a restart. Its monitor is the
 * one the loading thread waits on.
 */
public final class PersistentAccountLoadingQueue {

	private final File file;
	/**
	 * LinkedHashMap keeps the cards in the order they first arrived. Lookups rely on CardAccount's
	 * equals and hashCode, because cards loaded from JSON are new objects.
	 */
	private final Map<CardAccount, Vector<Double>> queue = new LinkedHashMap<CardAccount, Vector<Double>>();

	public PersistentAccountLoadingQueue(File file) {
		this.file = file;
		if (file.exists()) {
			try {
				List<PersistentBeanItem> entries = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
						new PersistentBeanItemListToken().getType());
				// An empty file parses to null and makes this loop throw, so it is treated like an
				// unreadable file. If a card appears twice, its later entry wins.
				for (PersistentBeanItem entry : entries) {
					queue.put(entry.card, entry.bills);
				}
			} catch (Exception e) {
				Logger.logException(this, e);
				// keep the unreadable file aside so that the next save does not overwrite its deposits
				try {
					// The copy is named after the current time in milliseconds, e.g.
					// "queue.json.1700000000000".
					Files.copy(file.toPath(), new File(file.getPath() + "." + System.currentTimeMillis()).toPath());
				} catch (IOException copyError) {
					Logger.logException(this, copyError);
				}
			}
		}
	}

	private void save() throws IOException {
		List<PersistentBeanItem> entries = new ArrayList<PersistentBeanItem>();
		for (Map.Entry<CardAccount, Vector<Double>> e : queue.entrySet()) {
			PersistentBeanItem entry = new PersistentBeanItem();
			entry.card = e.getKey();
			entry.bills = e.getValue();
			entries.add(entry);
		}
		// The whole queue is rewritten on every change, replacing the file's old content.
		Files.write(file.toPath(), new Gson().toJson(entries).getBytes(StandardCharsets.UTF_8));
	}

	public synchronized void put(CardAccount card, double bill) throws IOException {
		Vector<Double> bills = queue.get(card);
		if (bills == null) {
			bills = new Vector<Double>();
			queue.put(card, bills);
		}
		// The bill is queued in memory before saving. If the write fails, the IOException reaches
		// the caller while the bill stays queued.
		bills.add(bill);
		save();
	}

	public synchronized void remove(CardAccount card) throws IOException {
		queue.remove(card);
		// The file is saved even when the card was not queued.
		save();
	}

	public synchronized int size() {
		// This counts cards, not bills.
		return queue.size();
	}

	// a copy, so that cards can be removed while it is walked
	public synchronized Iterable<CardAccount> keys() {
		return new ArrayList<CardAccount>(queue.keySet());
	}

	public synchronized Vector<Double> get(CardAccount card) {
		// This returns the queue's own vector, not a copy. Changes made through it reach the file
		// only on the next put or remove.
		return queue.get(card);
	}

	// the bills still waiting for this card; empty when none
	public synchronized List<Double> getBillsForClientBean(CardAccount card) {
		Vector<Double> bills = queue.get(card);
		return bills == null ? new ArrayList<Double>() : new ArrayList<Double>(bills);
	}
}
