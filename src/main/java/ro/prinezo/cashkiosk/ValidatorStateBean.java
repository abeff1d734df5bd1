package ro.prinezo.cashkiosk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.Gson;

import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;

/**
 * What the validator's cassette holds since it was last emptied (sum and count of stacked bills)
 * and the fiscal receipts issued; kept in a JSON file in the current folder across restarts.
 */
public final class ValidatorStateBean {

	private static final class State {
		/**
		 * The field names are the JSON keys of the state file; renaming them drops the saved
		 * totals.
		 */
		double summ;
		int bills;
		int fiscalBons;
	}

	private final File file;
	private State state = new State();

	public ValidatorStateBean(String fileName) {
		file = new File(FileUtils.getCurrentDir(), fileName);
		if (file.exists()) {
			try {
				State loaded = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
				// An empty file parses to null, so the zero state is kept.
				if (loaded != null) {
					state = loaded;
				}
			} catch (Exception e) {
				// After an unreadable file the totals start from zero, and the next save replaces
				// the file.
				Logger.logException(this, e);
			}
		}
	}

	/**
	 * A failed write is only logged; the totals in memory keep counting.
	 */
	private void save() {
		try {
			Files.write(file.toPath(), new Gson().toJson(state).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public synchronized void addBill(Double value) {
		// value must not be null, because it is unboxed here.
		state.summ += value.doubleValue();
		state.bills++;
		save();
	}

	// a returned bill never reached the cassette: it is only logged
	public synchronized void returnBill(double value) {
		Logger.logDebug(this, "Bancnota returnata : " + value);
	}

	public synchronized void addFiscalBon() {
		state.fiscalBons++;
		save();
	}

	// the cassette was emptied
	public synchronized void reset() {
		// A fresh State zeroes the sum, the bill count and the receipt count together.
		state = new State();
		save();
	}

	public synchronized double getSummInValidator() {
		return state.summ;
	}

	public synchronized int getBillsInValidator() {
		return state.bills;
	}

	public synchronized int getFiscalBons() {
		return state.fiscalBons;
	}
}
