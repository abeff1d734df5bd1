package unnamed;

/**
 * A tag (table tags) that stocks can carry.
 */
public final class StockTagFilter {

	public int id;
	public String label;

	public StockTagFilter(int id, String label) {
		this.id = id;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
