package ro.prinezo.utils.noarch;

/**
 * Receives every line the Logger writes, together with its level (Logger.ERROR ... Logger.DEBUG_VERBOSE).
 */
public interface LogListener {

	/**
	 * Called while Logger holds its lock, once for each line that passes the level filter.
	 */
	void log(int level, String line);
}
