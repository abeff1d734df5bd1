package unnamed;

import java.util.Date;

public final class ModificationRecord {

	public double percent; // procentul
	public String name; // denumirea cotei
	public int id;
	public Date date;

	public ModificationRecord(int newId, double newPercent, String newName) {
		id = newId;
		percent = newPercent;
		name = newName;
	}

	public final String toString() {
		return MoneyFormat.format(MathUtils.round(percent));
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof ModificationRecord))
			return false;
		if (((ModificationRecord) obj).id == id)
			return true;
		return false;
	}

	@Override
	public final int hashCode() {
		return id;
	}

}
