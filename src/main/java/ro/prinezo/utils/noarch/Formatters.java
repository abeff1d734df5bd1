/*
 * Holds shared date and number formatters as public static final fields, built once when the class
 * loads. Callers format or parse through these fields directly. Every number formatter comes from
 * the number helper, so all of them print with the same decimal symbols.
 */
package ro.prinezo.utils.noarch;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formatele comune de data si numar. Sunt obiecte partajate (SimpleDateFormat si DecimalFormat nu
 * sunt sigure intre fire).
 */
public final class Formatters {

	/**
	 * The private constructor prevents instances, because every member is static.
	 */
	private Formatters() {
	}

	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat DATE_AND_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat FULL_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	public static final SimpleDateFormat DATE_FORMAT_RO = new SimpleDateFormat("dd-MM-yyyy");
	public static final SimpleDateFormat DOTTED_DATE_FORMAT_RO = new SimpleDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat REALLY_SHORT_DATE_FORMAT_RO = new SimpleDateFormat("dd-MM");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

	// fara ':' si spatii, bune in nume de fisiere si directoare
	public static final SimpleDateFormat DATE_TIME_AND_SECONDS_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	/**
	 * The fixed-width fields with dashes and underscores keep file names in time order when they
	 * are sorted as text.
	 */
	public static final SimpleDateFormat DATE_TIME_SECONDS_MILLIS_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
	public static final SimpleDateFormat currentDateAndTimeForFileSystem = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

	// numere cu punct zecimal; fara "_NO_TRUNC" zerourile de la final se taie
	public static final DecimalFormat NUMBER_0DECIMALS = number("0");
	public static final DecimalFormat NUMBER_1DECIMALS = number("0.#");
	/**
	 * The "0.0" pattern always prints one decimal, so 2 prints "2.0" where "0.#" prints "2". Under
	 * the default half-even rounding, 1.25 prints "1.2" with either pattern.
	 */
	public static final DecimalFormat NUMBER_1DECIMALS_NO_TRUNC = number("0.0");
	public static final DecimalFormat NUMBER_2DECIMALS = number("0.##");
	public static final DecimalFormat NUMBER_2DECIMALS_NO_TRUNC = number("0.00");
	public static final DecimalFormat NUMBER_3DECIMALS = number("0.###");
	public static final DecimalFormat NUMBER_3DECIMALS_NO_TRUNC = number("0.000");

	private static DecimalFormat number(String pattern) {
		// The US symbols fix the decimal separator to '.' whatever the default locale is.
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
	}
}
