package ro.prinezo.utils.noarch;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Jurnalul aplicatiei: pastreaza nivelul si fisierul curent, filtreaza mesajele dupa nivel si
 * trimite fiecare linie la ascultatori (LogListener).
 */
public final class Logger {

	// nivelurile, un numar mai mare inseamna mai multe detalii
	public static final int ERROR = 1;
	public static final int WARNING = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;
	public static final int VERBOSE = 5;
	public static final int DEBUG_VERBOSE = 6;

	/**
	 * Indexed by the level constant itself, so slot 0 is never a level's name.
	 */
	private static final String[] LEVEL_NAMES = { "", "ERROR", "WARNING", "INFO", "DEBUG", "VERBOSE", "DEBUG_VERBOSE" };

	// cand e true, bootStrap muta System.out si System.err in jurnal
	public static boolean grabOutput = false;

	// consola reala, pastrata inainte de redirectare; ascultatorii de consola scriu aici
	public static PrintStream console = System.out;

	private static final Logger instance = new Logger();
	private static final List<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();
	private static final SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Until getInstance runs, lines up to VERBOSE pass and DEBUG_VERBOSE lines are dropped.
	 * Volatile because any thread may set it.
	 */
	private static volatile int level = VERBOSE;
	private static volatile String fileName = null;

	private Logger() {
	}

	/**
	 * Sets the level and the current log file name.
	 */
	public static Logger getInstance(int newLevel, String newFileName) {
		// Each call replaces both values for every caller; the returned object is always the same
		// one.
		level = newLevel;
		fileName = newFileName;
		return instance;
	}

	// numele fisierului de log curent (null pana la primul getInstance)
	public static String getFileName() {
		return fileName;
	}

	public static void addListener(LogListener listener) {
		listeners.add(listener);
	}

	/**
	 * Keeps the real console and, if grabOutput is set, sends System.out/err into the log.
	 */
	public static void bootStrap() {
		// Taken before System.setOut below. A console pointing at the redirected stream would feed
		// every printed line back into log.
		console = System.out;
		if (grabOutput) {
			// LineStream has no flush of its own, so a line is logged only when its '\n' is
			// written.
			System.setOut(new PrintStream(new LineStream(INFO, "System.out"), true));
			System.setErr(new PrintStream(new LineStream(ERROR, "System.err"), true));
		}
	}

	public static void logError(Object source, String message) {
		log(ERROR, source, message);
	}

	public static void logError(Object source, Throwable t) {
		log(ERROR, source, stackTrace(t));
	}

	public static void logException(Object source, Throwable t) {
		log(ERROR, source, stackTrace(t));
	}

	public static void logWarning(Object source, String message) {
		log(WARNING, source, message);
	}

	public static void logInfo(Object source, String message) {
		log(INFO, source, message);
	}

	public static void logDebug(Object source, String message) {
		log(DEBUG, source, message);
	}

	public static void logVerbose(Object source, String message) {
		log(VERBOSE, source, message);
	}

	public static void logDebugVerbose(Object source, String message) {
		log(DEBUG_VERBOSE, source, message);
	}

	/**
	 * Synchronized so the shared stamp formatter is used by one thread at a time and listeners see
	 * lines in a single order.
	 */
	private static synchronized void log(int lineLevel, Object source, String message) {
		if (lineLevel > level) {
			return;
		}
		// Shape: "<timestamp> INFO [ro.x.Foo] message". A multi-line stack trace stays one entry.
		String line = stamp.format(new Date()) + " " + LEVEL_NAMES[lineLevel] + " [" + sourceName(source) + "] " + message;
		// fara ascultatori linia merge la consola, ca sa nu se piarda
		if (listeners.isEmpty()) {
			console.println(line);
			return;
		}
		for (LogListener listener : listeners) {
			listener.log(lineLevel, line);
		}
	}

	/**
	 * A String source is printed as given, a Class as its name, and any other object as its class
	 * name.
	 */
	private static String sourceName(Object source) {
		if (source == null) {
			return "null";
		}
		if (source instanceof String) {
			return (String) source;
		}
		if (source instanceof Class) {
			return ((Class<?>) source).getName();
		}
		return source.getClass().getName();
	}

	private static String stackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Collects the bytes written to System.out/err and logs each full line.
	 */
	private static final class LineStream extends OutputStream {

		private final int lineLevel;
		private final String source;
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		LineStream(int lineLevel, String source) {
			this.lineLevel = lineLevel;
			this.source = source;
		}

		@Override
		public synchronized void write(int b) {
			// Only '\n' ends a line, so text without a final newline stays buffered. A "\r\n"
			// ending loses its '\r'.
			if (b == '\n') {
				// toString decodes the bytes with the platform default charset.
				String line = buffer.toString();
				buffer.reset();
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				// Runs with this stream's lock held, then takes Logger's lock.
				log(lineLevel, source, line);
			} else {
				buffer.write(b);
			}
		}
	}
}
