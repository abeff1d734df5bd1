/*
 * Lists the subcategories in a table, with a form below it that a click on a row fills from that
 * row. selectedCategory records which row the form shows. The save and colour listeners get this
 * panel and reach the form through the static accessors. refresh reloads the list and empties the
 * text fields, the checkbox and the colour button.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

import unnamed.ActionHandler;
import unnamed.CategoriesTableModel;
import unnamed.CategoryComboItem;
import unnamed.ColorChooserListener;
import unnamed.Currency;
import unnamed.CurrencyRegistry;
import unnamed.MainWindow;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.ObjectTableModel;
import unnamed.ProductCatalog;
import unnamed.SaveCategoryListener;
import unnamed.TaxLogic;

/**
 * The subcategories: the list, and a form below it that adds a new one or, once a row is clicked,
 * changes that one.
 */
public class CategoriesPanel extends AbstractListPanel {

	/**
	 * Cached once, so loadRows, show and the static accessor all use the same catalog.
	 */
	private final ProductCatalog catalog = ProductCatalog.getInstance();
	/**
	 * Null until a row is clicked; it is set only by show or by the static setter.
	 */
	private CategoryComboItem selectedCategory;
	private JTextField nameField;
	private JComboBox typeCombo;
	private JTextField codeField;
	private JComboBox tvaCombo;
	private JComboBox currencyCombo;
	private JTextField commissionField;
	private JCheckBox compliantCheckBox;
	private JButton colorButton;

	@Override
	public final ObjectTableModel createTableModel() {
		// The seven headers match seven column classes one to one. The last column is Boolean, so
		// Swing draws price per kg as a checkbox.
		return new ObjectTableModel(new String[] { Messages.denumire, Messages.categorie, Messages.codDepartament,
				Messages.cotaTva, Messages.comision, Messages.valuta, Messages.pretKg },
				new Class[] { String.class, String.class, String.class, String.class, String.class, String.class, Boolean.class },
				new CategoriesTableModel(this));
	}

	@Override
	public final JPanel createFooterPanel() {
		// The four column specs are label, growing field, label, growing field, so each "wrap"
		// ends a line of two label and field pairs.
		JPanel footer = new JPanel(new MigLayout("fill", "[][grow][][grow]"));
		nameField = new JTextField();
		typeCombo = new JComboBox(RestLogic.getInstance().sectionManager.getSections(1));
		codeField = new JTextField();
		tvaCombo = new JComboBox(TaxLogic.getInstance().getAll());
		currencyCombo = new JComboBox(CurrencyRegistry.getInstance().getAll());
		// Starts at "0", the same value refresh puts back.
		commissionField = new JTextField("0");
		compliantCheckBox = new JCheckBox(Messages.pretKg);
		colorButton = new JButton(Messages.alegetiCuloarea);
		colorButton.addActionListener(new ColorChooserListener(this, this));
		JButton saveButton = new JButton(Messages.salveaza);
		saveButton.addActionListener(new SaveCategoryListener(this, this));
		footer.add(new JLabel(Messages.denumire));
		footer.add(nameField, "growx");
		footer.add(new JLabel(Messages.categorie));
		footer.add(typeCombo, "growx, wrap");
		footer.add(new JLabel(Messages.codDepartament));
		footer.add(codeField, "growx");
		footer.add(new JLabel(Messages.cotaTva));
		footer.add(tvaCombo, "growx, wrap");
		footer.add(new JLabel(Messages.valuta));
		footer.add(currencyCombo, "growx");
		footer.add(new JLabel(Messages.comision));
		footer.add(commissionField, "growx, wrap");
		footer.add(compliantCheckBox);
		footer.add(colorButton);
		// The save button fills the last two columns and sits at their right edge.
		footer.add(saveButton, "span 2, right");
		footer.setBorder(new TitledBorder(Messages.actiuni));
		return footer;
	}

	@Override
	public final Vector loadRows() {
		return catalog.getSubcategories(-1);
	}

	@Override
	public void doStuff() {
		// The click handler is set after buildUI. The single-argument handle gets a clicked row,
		// and the three-argument one ignores cell edits.
		buildUI(false);
		// un click pe rand il deschide in formular
		action = new ActionHandler() {
			public void handle(Object row) {
				show((CategoryComboItem) row);
			}

			public void handle(Object row, Object value, int column) {
			}
		};
	}

	/**
	 * Copies a row into the form and remembers it, so a later save can see which subcategory it is
	 * changing.
	 */
	private void show(CategoryComboItem item) {
		selectedCategory = item;
		nameField.setText(item.name);
		codeField.setText(item.departmentCode);
		commissionField.setText(MoneyFormat.format(item.commission));
		compliantCheckBox.setSelected(item.pricePerKg);
		colorButton.setBackground(item.getColor());
		// The text colour is derived from the background so the button label stays readable on the
		// chosen colour.
		colorButton.setForeground(MainWindow.contrastColor(item.getColor()));
		typeCombo.setSelectedItem(catalog.findType(Integer.valueOf(item.categoryId)));
		tvaCombo.setSelectedItem(TaxLogic.getInstance().findByIdQuietly(item.tvaId));
		// Selects the currency whose id matches. If none matches, the combo keeps its previous
		// selection. If several match, the last one wins.
		for (int i = 0; i < currencyCombo.getItemCount(); i++) {
			if (((Currency) currencyCombo.getItemAt(i)).id == item.currencyId) {
				currencyCombo.setSelectedIndex(i);
			}
		}
	}

	@Override
	public void refresh() {
		// The list is reloaded first, then the form is reset to the values a new subcategory
		// starts with.
		super.refresh();
		nameField.setText("");
		codeField.setText("");
		commissionField.setText("0");
		compliantCheckBox.setSelected(false);
		colorButton.setBackground(Color.WHITE);
	}

	/**
	 * The static accessors below expose the panel's state to code outside the class, such as the
	 * listeners constructed with this panel.
	 */
	public static ProductCatalog getCatalog(CategoriesPanel panel) {
		return panel.catalog;
	}

	public static CategoryComboItem getSelectedCategory(CategoriesPanel panel) {
		return panel.selectedCategory;
	}

	public static void setSelectedCategory(CategoriesPanel panel, CategoryComboItem category) {
		panel.selectedCategory = category;
	}

	public static JComboBox getTypeCombo(CategoriesPanel panel) {
		return panel.typeCombo;
	}

	public static JComboBox getTvaCombo(CategoriesPanel panel) {
		return panel.tvaCombo;
	}

	public static JComboBox getCurrencyCombo(CategoriesPanel panel) {
		return panel.currencyCombo;
	}

	public static JTextField getNameField(CategoriesPanel panel) {
		return panel.nameField;
	}

	public static JTextField getCodeField(CategoriesPanel panel) {
		return panel.codeField;
	}

	public static JTextField getCommissionField(CategoriesPanel panel) {
		return panel.commissionField;
	}

	public static JCheckBox getCompliantCheckBox(CategoriesPanel panel) {
		return panel.compliantCheckBox;
	}

	public static JButton getColorButton(CategoriesPanel panel) {
		return panel.colorButton;
	}
}
