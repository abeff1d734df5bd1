/*
 * Plain mutable holder pairing a numeric amount with a name, both kept in public fields.
 */
package unnamed;

public final class AmountEntry {
	public double amount;
	public String name;
}
