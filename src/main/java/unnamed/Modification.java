package unnamed;

/**
 * A unit of measure (table units), with its label in the current language.
 */
public final class Modification {

	public int id;
	public String label;

	/**
	 * Lists and combo boxes show the label.
	 */
	@Override
	public String toString() {
		return label;
	}
}
