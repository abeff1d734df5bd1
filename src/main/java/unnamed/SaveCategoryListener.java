/*
 * Validates the category form on the panel, then either creates a new category or overwrites the
 * selected one, and persists the result through the catalog's categories statements. The
 * department code falls back to the type id when the code field is rejected. A commission that is
 * not a number shows an error, resets the field to 0 and stops. An invalid name stops silently.
 * After a create or an update the panel is refreshed and the selection is cleared.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JComponent;

import ro.ixsanix.nomenclatura.db.CategoriesImpl;
import ro.ixsanix.nomenclatura.gui.CategoriesPanel;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class SaveCategoryListener implements ActionListener {
	private CategoriesPanel panel;
	private JComponent parent;

	public SaveCategoryListener(CategoriesPanel panel, JComponent parent) {
		this.panel = panel;
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		final CategoryItem typeItem		= (CategoryItem) CategoriesPanel.getTypeCombo(panel).getSelectedItem();
		final ModificationRecord tva	= (ModificationRecord) CategoriesPanel.getTvaCombo(panel).getSelectedItem();
		final Currency currency			= (Currency) CategoriesPanel.getCurrencyCombo(panel).getSelectedItem();
		// For example, type 7 gives the code "7" unless Validators accepts the code field's text.
		String categoryCode				= String.valueOf(typeItem.id);
		String tmpCategoryCode			= CategoriesPanel.getCodeField(panel).getText();
		if (Validators.correctString(tmpCategoryCode))
			categoryCode = tmpCategoryCode;
		if (!Validators.correctDouble(CategoriesPanel.getCommissionField(panel).getText())) {
			Dialogs.errorDialog(parent, Messages.comisionulNuENumar, Messages.nuPotContinua);
			CategoriesPanel.getCommissionField(panel).setText("0");
			CategoriesPanel.getCommissionField(panel).requestFocus();
			return;
		}
		// compliantValue holds the parsed commission and is stored as commission; compliant is the
		// checkbox state, stored as pricePerKg.
		double compliantValue			= NumberParser.parseDouble(CategoriesPanel.getCommissionField(panel).getText());
		final boolean compliant			= CategoriesPanel.getCompliantCheckBox(panel).isSelected();
		final String name				= CategoriesPanel.getNameField(panel).getText();
		if (!Validators.correctString(name)) {
			//nothing to save without a name
			return;
		}
		
		// No selection means a new category; otherwise the selected CategoryComboItem is edited in
		// place.
		if (CategoriesPanel.getSelectedCategory(panel) == null) {
			// addCategory takes no currency, so the currency is set by a separate update keyed by
			// the generated id.
			int idGenerat	= CategoriesPanel.getCatalog(panel).addCategory(
								typeItem.id,
								name,
								CategoriesPanel.getColorButton(panel).getBackground().getRGB(),
								categoryCode,
								tva.id,
								compliant,
								compliantValue).id;
			//apply currency
			ProductCatalog catalog = CategoriesPanel.getCatalog(panel);
			try {
				CategoriesImpl impl = catalog.getCategories();
				impl.updateSubcategoryCurrency.setInt(1, currency.id);
				impl.updateSubcategoryCurrency.setInt(2, idGenerat);
				impl.updateSubcategoryCurrency.executeUpdate();
				catalog.pool.commit();
			}
			catch (SQLException sqle) {
				// The error is logged and the work is rolled back; a failed rollback is logged
				// too.
				Logger.logException(catalog, sqle);
				try {
					if (false) throw (SQLException) null;
					catalog.pool.rollback();
				}
				catch (SQLException sqle1) {
					Logger.logException(catalog, sqle1);
				}
			}
			finally {
				// Runs after a commit or a rollback, so the pool connection is released in both
				// outcomes.
				catalog.pool.releaseConnection();
			}
			panel.refresh();
		}
		else {
			// These fields change before the database update runs, so they keep the new values
			// even if the update fails and rolls back.
			CategoriesPanel.getSelectedCategory(panel).categoryId	= typeItem.id;
			CategoriesPanel.getSelectedCategory(panel).name		= name;
			CategoriesPanel.getSelectedCategory(panel).color	= CategoriesPanel.getColorButton(panel).getBackground().getRGB();
			CategoriesPanel.getSelectedCategory(panel).departmentCode	= categoryCode;
			CategoriesPanel.getSelectedCategory(panel).tvaId		= tva.id;
			CategoriesPanel.getSelectedCategory(panel).pricePerKg	= compliant;
			CategoriesPanel.getSelectedCategory(panel).commission		= compliantValue;
			CategoriesPanel.getSelectedCategory(panel).currencyId		= currency.id;
			//this object already exists, persist now new values
			ProductCatalog catalog = CategoriesPanel.getCatalog(panel);
			CategoryComboItem category = CategoriesPanel.getSelectedCategory(panel);
			try {
				CategoriesImpl impl = catalog.getCategories();
				impl.updateSubcategoryFull.setString(1, category.name);
				// order is not taken from the form; the item's current value is written back
				// unchanged.
				impl.updateSubcategoryFull.setInt(2, category.order);
				impl.updateSubcategoryFull.setInt(3, category.categoryId);
				impl.updateSubcategoryFull.setInt(4, category.color);
				impl.updateSubcategoryFull.setString(5, category.departmentCode);
				impl.updateSubcategoryFull.setInt(6, category.tvaId);
				impl.updateSubcategoryFull.setInt(7, category.pricePerKg ? 1 : 0);
				impl.updateSubcategoryFull.setDouble(8, category.commission);
				// Parameters follow the statement's column order.
				impl.updateSubcategoryFull.setInt(9, category.currencyId);
				impl.updateSubcategoryFull.setInt(10, category.id);
				impl.updateSubcategoryFull.execute();
				catalog.pool.commit();
				// Listeners are notified only after a successful commit; the create path does not
				// notify here.
				catalog.notifyListeners(1);
			}
			catch (SQLException sqle) {
				Logger.logException(catalog, sqle);
				try {
					if (false) throw (SQLException) null;
					catalog.pool.rollback();
				}
				catch (SQLException sqle1) {
					Logger.logException(catalog, sqle1);
				}
			}
			finally {
				catalog.pool.releaseConnection();
			}
			panel.refresh();
		}
		// Clearing the selection makes the next save create a new category unless one is selected
		// again.
		CategoriesPanel.setSelectedCategory(panel, null);
	}
}
