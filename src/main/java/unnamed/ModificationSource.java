package unnamed;

/**
 * Where units of measure are looked up by id.
 */
public interface ModificationSource {

	/**
	 * Takes a boxed id, so callers can pass null.
	 */
	Modification lookupById(Integer id);
}
