package ro.prinezo.utils.noarch;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;

/**
 * Verificari simple pentru textele introduse: text completat, numar, data.
 */
public final class Validators {

	private Validators() {
	}

	// text nenul si care nu e doar spatii
	public static boolean correctString(String s) {
		// trim strips every character up to space, so a text of only tabs or newlines also fails.
		return s != null && s.trim().length() > 0;
	}

	public static boolean correctInteger(String s) {
		if (s == null) {
			return false;
		}
		try {
			// Int range only: "2147483648" fails. A leading sign is accepted; spaces are not.
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean correctDouble(String s) {
		if (s == null) {
			return false;
		}
		try {
			// Accepts surrounding whitespace, exponents, "NaN" and "Infinity".
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean correctBigInteger(String s) {
		if (s == null) {
			return false;
		}
		try {
			new BigInteger(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// true daca textul se poate citi cu formatul dat si e o data care exista (31-02 nu trece)
	public static boolean correctDate(String s, DateFormat format) {
		if (s == null) {
			return false;
		}
		try {
			// A clone, so turning leniency off never changes the formatter passed in, often a
			// shared one from Formatters.
			DateFormat strict = (DateFormat) format.clone();
			strict.setLenient(false);
			// Only a leading date must parse; text after it is not checked.
			strict.parse(s);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
