/*
 * Mutable int holder, so one value can be changed through a shared reference.
 */
package unnamed;

public final class IntValue {
	public int value;
	public IntValue(int value) { this.value = value; }
}
