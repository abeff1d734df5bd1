package unnamed;

/**
 * An item of a pick list that the user ticks or not.
 */
public final class SelectableItem {

	public int id;
	public String name;
	public boolean selected;

	public SelectableItem(int id, String name, boolean selected) {
		this.id = id;
		this.name = name;
		this.selected = selected;
	}

	/**
	 * Lists and combo boxes show the item's name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
