/*
 * Supplies read-only cell values for a table whose rows are CategoryComboItem entries in the
 * passed vector, one column per field. Columns 1, 3 and 5 turn stored ids into display text
 * through the panel's catalog, the tax logic and the currency registry. Money and percent columns
 * are formatted with MoneyFormat.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.nomenclatura.gui.CategoriesPanel;

public final class CategoriesTableModel implements CellModel {
	private CategoriesPanel panel;
	
	public CategoriesTableModel(CategoriesPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Writes from the table are ignored, which matches every cell being non-editable.
	 */
	public final void setValueAt(Object value, int rowIndex, int columnIndex, Vector items) {}

	public final Object getValueAt(int rowIndex, int columnIndex, Vector model) {
		CategoryComboItem item = (CategoryComboItem) model.elementAt(rowIndex);
		switch (columnIndex) {
		case 0:
			return item.name;
		case 1: {
			//name of the referenced type
			int originalTableId		= item.categoryId;
			return CategoriesPanel.getCatalog(panel).findType(Integer.valueOf(originalTableId)).name;
		}
		case 2:
			return item.departmentCode;
		case 3: {
			int tvaId = item.tvaId;
			return MoneyFormat.format(MathUtils.toPercent(TaxLogic.getInstance().findByIdQuietly(tvaId).percent));
		}
		case 4:
			return MoneyFormat.format(item.commission);
		case 5:
			return CurrencyRegistry.getInstance().getName(item.currencyId);
		case 6:
			// Column 6 gives a Boolean rather than text.
			return new Boolean(item.pricePerKg);
		}
		// Any column index outside 0 to 6 gives null.
		return null;
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
}
