/*
 * Mutable holder with public fields and no behaviour; callers fill them directly.
 */
package unnamed;

public final class CategoryRow {
	public int id;
	public String name;
	public String description;
	public int attributeId;
	public String value;
}
