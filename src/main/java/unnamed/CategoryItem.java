package unnamed;

import java.awt.Color;
import java.util.Date;

/**
 * Equality and hashCode are by id only, so equal items with different names hash alike.
 */
public final class CategoryItem implements Colored {
	public int id;
	public String name;
	public int type;
	public String code;
	public String notes;
	public Date date;
	public int rank;

	public CategoryItem(	int id,
							String name,
							int type,
							String code,
							String notes) {
		super();
		this.id		= id;
		this.name	= name;
		this.type	= type;
		this.code	= code;
		this.notes	= notes;
	}

	/**
	 * Always null; callers must allow for no colour.
	 */
	public final Color getColor() {
		return null;
	}

	public final String toString() {
		return name;
	}

	public final boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		// Compares class names, so subclasses never equal this class.
		if (!obj.getClass().getName().equals(this.getClass().getName()))
			return false;

		CategoryItem tempObj = (CategoryItem) obj;
		if (this.id != tempObj.id) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		// Uses id only, matching equals.
		return (74 + this.id) * 37;
	}
}
