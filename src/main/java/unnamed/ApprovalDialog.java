/*
 * Lays out labelled fields in a two-column grid and, on Save, validates them and passes the
 * request with the current operator to StockLogic.requestSupply. The caller sets dialog so that a
 * successful save can close the window.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;


import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Validators;

/**
 * A supply request for a stock of a warehouse: the supplier, the quantity asked, the negotiated
 * price and for how many days it should last; the stock side adds its recommendation.
 */
public final class ApprovalDialog extends JPanel {
	private final Stock product;
	private final Warehouse warehouse;
	/**
	 * The supplier choices are filled once, when the panel is built.
	 */
	private final JComboBox supplierCombo = new JComboBox(AccountService.getInstance().getClients());
	private final JTextField quantityField = new JTextField(8);
	private final JTextField priceField = new JTextField(8);
	/**
	 * Days starts at 7, so the field is valid until edited.
	 */
	private final JTextField daysField = new JTextField("7", 4);
	// fereastra care contine panoul; se inchide dupa salvare
	public JDialog dialog;

	public ApprovalDialog(Stock product, Warehouse warehouse) {
		// Zero rows with two columns lets the grid grow as needed. Each label and its field fill
		// one row, and the Save button takes the left cell of the last row.
		super(new GridLayout(0, 2, 4, 4));
		this.product = product;
		this.warehouse = warehouse;
		add(new JLabel("Magazia"));
		add(new JLabel(warehouse.name));
		add(new JLabel("Furnizor"));
		add(supplierCombo);
		add(new JLabel(Messages.cantitate));
		add(quantityField);
		add(new JLabel("Pret negociat"));
		add(priceField);
		add(new JLabel("Numar de zile"));
		add(daysField);
		JButton save = new JButton(Messages.salveaza);
		save.addActionListener(e -> save());
		add(save);
	}

	void save() {
		// All three numbers must pass Validators and a supplier must be chosen. Otherwise an error
		// dialog shows and nothing is sent.
		if (!Validators.correctDouble(quantityField.getText()) || !Validators.correctDouble(priceField.getText())
				|| !Validators.correctInteger(daysField.getText()) || supplierCombo.getSelectedItem() == null) {
			Dialogs.errorDialog(this, Messages.valoareIncorecta, Messages.nuPotContinua);
			return;
		}
		// With nobody logged in, the operator is recorded as -1.
		int operator = AuthManager.getInstance().current == null ? -1 : AuthManager.getInstance().current.id;
		// A true result closes the window when one was set. A false result shows an error and
		// keeps the typed values.
		if (StockLogic.getInstance().requestSupply(product, warehouse, ((Client) supplierCombo.getSelectedItem()).getId(),
				NumberParser.parse(quantityField.getText()), NumberParser.parse(priceField.getText()),
				Integer.parseInt(daysField.getText()), operator)) {
			if (dialog != null) {
				dialog.dispose();
			}
		} else {
			Dialogs.errorDialog(this, Messages.operatieEsuata, Messages.eroare);
		}
	}
}
