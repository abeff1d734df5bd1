package unnamed;

/**
 * A tag (table tags) that stocks can carry.
 */
public final class StockTag {

	public int id;
	public String label;

	public StockTag(int id, String label) {
		this.id = id;
		this.label = label;
	}

	/**
	 * Lists show the tag's label.
	 */
	@Override
	public String toString() {
		return label;
	}
}
