package unnamed;

/**
 * A currency (table valute): its name, whether it is the default one, and its rate.
 */
public final class Currency {

	public int id;
	public String name;
	public boolean selected;
	public double value;

	/**
	 * id is not set here and stays 0 until the caller assigns it.
	 */
	public Currency(String name, boolean selected, double value) {
		this.name = name;
		this.selected = selected;
		this.value = value;
	}

	@Override
	public String toString() {
		return name;
	}
}
