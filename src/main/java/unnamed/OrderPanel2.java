/*
 * Builds the touch-screen order screen: a header row of buttons and labels, a column of action
 * buttons, the order table with its total and payment buttons, a keypad with send and cancel
 * buttons, and a product selector below, each button wired to a listener that is handed this
 * panel. loadTableOrder binds a DeviceGroup, Waiter and Order and fills the table model and
 * labels, and it must run before order actions, which read table and waiter. Listeners then call
 * back into methods such as selectProduct, saveOrder, markPaid and doRetur, which share the fields
 * order, produsCurent, cantitateCurenta, entry and kb_mode. The static helpers at the end forward
 * to instance methods.
 */
package unnamed;


import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.restaurant.gui.touch.TouchMain;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

/**
 * Most state fields are package-private, so any class in this package holding the panel can read
 * or change them directly; every listener built in the constructor receives this instance.
 */
public final class OrderPanel2 extends JPanel {
	// order info fields
	private JLabel tableNo, total;
	/**
	 * Always created and given a listener, but placed on screen only when protocolEnabled;
	 * loadTableOrder sets its selection either way.
	 */
	JCheckBox protocol;
	/**
	 * Enabled by saveOrder or by loadTableOrder when the order isLaPlata, and disabled again by
	 * markPaid.
	 */
	JButton incasat;
    /**
     * Disabled after a save or for an order at payment unless allowMarkPaid is set; markPaid
     * re-enables it.
     */
    JButton marcaj;
    /**
     * Only enableRetur turns it on; product selection, serve, cancelServire and a completed
     * doRetur all turn it off.
     */
    JButton retur;
    JButton platouButton;
	private JButton fidelitate, promotie;
	JButton transfer;
	private JButton preparare;
	/**
	 * Its text reflects idServire through updateServireButton.
	 */
	JButton servireButton;
	private JButton incarcaCasaButton, ospatar;
	// selection panel
	JLabel selectie;
	private JLabel promoText, clientText;
	private Insets insets = new Insets(1, 1, 1, 1);
	// others
	RestLogic logic;
	AppSettings3 config;
	TipFilter op;
    ProductTableModel tm;
    ItemSelector selector;
	/**
	 * Quantity built up by repeated taps on the same product; doRetur uses it as the amount to
	 * return.
	 */
	double cantitateCurenta = 0.0, pretNormal;
	Product produsCurent;
	/**
	 * Table entry that doRetur acts on; selectProduct clears it.
	 */
	Item2 entry;
	boolean platou, alterPrice;
    /**
     * idServire -1 means no servire is chosen; loadTableOrder sets platouId to -1 when there is no
     * order.
     */
    int platouId = 0, idServire = -1;
	String preparareString;
	TouchMain main;
	DeviceGroup table;
	/**
	 * Null until loadTableOrder passes one or getOrCreateOrder creates one; markPaid sets it back
	 * to null.
	 */
	Order order;
	Waiter waiter;
	DeviceGroup transferSource;
	// prefs
	int decimals;
	/**
	 * truncFormat formats the quantity shown on selectie; both formats are chosen from decimals in
	 * the constructor.
	 */
	DecimalFormat truncFormat, notruncFormat;
	/**
	 * When non-empty, getCategories limits categories to these names.
	 */
	Vector sectiiNames;
    double pretCurent = -1;
    // 1 = quantity input, 2 = payment amount input
    int kb_mode = 1;
    /**
     * Must be set whenever kb_mode is 2, because resetQuantity reads its label in that mode.
     */
    PaymentType tipPlata = null;
    
	/**
	 * Lays out the outer grid in three rows: the header panel across three columns, then the
	 * action column, the table panel and the keypad panel side by side, then the item selector
	 * across all three columns with weighty 1 so it takes the spare height.
	 */
	public OrderPanel2(RestLogic logic, TouchMain main, Vector sectiiNames) {
		super();
		this.logic = logic;
		this.main = main;
		this.sectiiNames = sectiiNames;
		// configuration
		config = AppSettings3.getInstance();
		// formatters
		decimals = config.decimalDigits;
		// Maps decimals 0 to 3 to a pair of formatters; with 0 decimals both entries are the same,
		// since there is nothing to truncate.
		switch (decimals) {
			case 0:
				truncFormat = Formatters.NUMBER_0DECIMALS;
				notruncFormat = Formatters.NUMBER_0DECIMALS;
				break;
			case 1:
				truncFormat = Formatters.NUMBER_1DECIMALS;
				notruncFormat = Formatters.NUMBER_1DECIMALS_NO_TRUNC;
				break;
			case 2:
				truncFormat = Formatters.NUMBER_2DECIMALS;
				notruncFormat = Formatters.NUMBER_2DECIMALS_NO_TRUNC;
				break;
			case 3:
				truncFormat = Formatters.NUMBER_3DECIMALS;
				notruncFormat = Formatters.NUMBER_3DECIMALS_NO_TRUNC;
				break;
			default:
		}
		// panels, owner, panel2AndSelections, panel3, panel5AndButtons and panelKeypadButtons
		// below all refer to this same panel.
		OrderPanel2 panels = this;
		panels.setLayout(new GridBagLayout());
		GridBagConstraints constraints;
		(constraints = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = insets;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		// position for the top panel
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		// panel for first button set
		JPanel panel1 = new JPanel(new GridBagLayout());
		GridBagConstraints constraints1;
		(constraints1 = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
		constraints1.anchor = GridBagConstraints.CENTER;
		constraints1.insets = insets;
		constraints1.weightx = 1.0;
		constraints1.weighty = 0.0;
		constraints1.gridheight = 1;
		// position for first panel buttons
		constraints1.gridx = 0;
		constraints1.gridy = 0;
		// Starts blank; loadTableOrder writes the waiter's name into it.
		ospatar = new JButton("");
		ospatar.setForeground(Color.RED);
		ospatar.setFont(new Font(null, Font.BOLD, config.fontSize));
        ospatar.addActionListener(new WaiterListener(this, panels));
        panel1.add(ospatar, constraints1);
		constraints1.gridy++;
		tableNo = new JLabel("");
		panel1.add(tableNo, constraints1);

        // Back to row 0 because adding the table label left gridy at 1.
        constraints1.gridy = 0;
        protocol = new JCheckBox(Messages.protocol);
        ProtocolListener protocolListener = new ProtocolListener(this);
        protocol.addActionListener(protocolListener);
        constraints1.weightx = 1.0;
        if (AppSettings3.getInstance().protocolEnabled) {
            constraints1.gridx = 1;
            panel1.add(protocol, constraints1);
        }

        constraints1.gridx = 2;
        constraints1.gridy = 0;
        promoText = new JLabel("");
        promoText.setForeground(Color.RED);
        promoText.setFont(new Font(null, Font.BOLD, config.fontSize));
        panel1.add(promoText, constraints1);
        constraints1.gridy++;
        clientText = new JLabel("");
        clientText.setForeground(Color.RED);
        clientText.setFont(new Font(null, Font.BOLD, config.fontSize));
        panel1.add(clientText, constraints1);
		OrderPanel2 owner = this;
		constraints1.gridheight = 1;

        // Tips and price share column 3 on rows 0 and 1, each behind its own flag, so either cell
        // can stay empty.
        if (AppSettings3.getInstance().tipsEnabled) {
            constraints1.gridx = 3;
            constraints1.gridy = 0;
            JButton tipsButton = new JButton(Messages.tips);
            TipsListener2 tipsListener = new TipsListener2(this, owner);
            tipsButton.addActionListener(tipsListener);
            panel1.add(tipsButton, constraints1);
        }

        if (AppSettings3.getInstance().pricesEnabled) {
            constraints1.gridx = 3;
            constraints1.gridy = 1;
            JButton priceButton = new JButton(Messages.pret);
            PriceListener priceListener = new PriceListener(this, owner);
            priceButton.addActionListener(priceListener);
            panel1.add(priceButton, constraints1);
        }

        constraints1.gridx = 4;
        constraints1.gridy = 0;
        JButton menuButton = new JButton(Messages.meniu);
        AddSelectionToOrderListener addSelectionToOrderListener = new AddSelectionToOrderListener(this);
        menuButton.addActionListener(addSelectionToOrderListener);
        panel1.add(menuButton, constraints1);

        // Cash button goes under the menu button only when the cash register is enabled; otherwise
        // incarcaCasaButton stays null.
        if (logic.cashRegister.isEnabled()) {
            constraints1.gridy++;
            incarcaCasaButton = new JButton(Messages.incarcaCasa);
            CashAmountListener cashAmountListener = new CashAmountListener(this, owner);
            incarcaCasaButton.addActionListener(cashAmountListener);
            panel1.add(incarcaCasaButton, constraints1);
        }

        constraints1.gridy = 0;
        constraints1.gridx = 5;
        // order details button
        JButton orderDetailsButton = new JButton(Messages.factura);
        // This listener is given the header panel panel1 rather than this panel.
        OrderDetailsListener2 orderDetailsListener2 = new OrderDetailsListener2(this, panel1);
        orderDetailsButton.addActionListener(orderDetailsListener2);
        panel1.add(orderDetailsButton, constraints1);

        constraints1.gridy++;
        constraints1.gridheight = 1;
        JButton clientButton = new JButton(Messages.client);
        ClientPanelFactory clientPanelFactory = new ClientPanelFactory();
        ClientSelectListener2 clientSelectListener2 = new ClientSelectListener2(this, clientPanelFactory, owner);
        clientButton.addActionListener(clientSelectListener2);
        panel1.add(clientButton, constraints1);

        constraints1.gridy = 0;
        constraints1.gridx = 6;
        constraints1.gridheight = 1;
        fidelitate = new JButton(Messages.fidelitate);
        PromotionListener promotionListener = new PromotionListener(this);
        fidelitate.addActionListener(promotionListener);
        panel1.add(fidelitate, constraints1);
        constraints1.gridy++;
        promotie = new JButton(Messages.promotie);
        PromotionSelectListener promotionSelectListener = new PromotionSelectListener(this);
        promotie.addActionListener(promotionSelectListener);
        panel1.add(promotie, constraints1);
        constraints1.gridx = 7;constraints1.gridy = 0;
        servireButton = new JButton(Messages.servire);
        ServiceSelectListener serviceSelectListener = new ServiceSelectListener(this);
        servireButton.addActionListener(serviceSelectListener);
        panel1.add(servireButton, constraints1);
        
        // Starts with the same label as updatePlatouButton gives when platou is false, plus a
        // padding second line.
        constraints1.gridy = 1;
        platouButton = new JButton("<html><center>Platou start<br>&nbsp;</center></html>");
        PlatouToggleListener2 platouListener = new PlatouToggleListener2(this);
        platouButton.addActionListener(platouListener);
        panel1.add(platouButton, constraints1);

		panels.add(panel1, constraints);
		// add second panel
		OrderPanel2 panel2AndSelections = panels;
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		// panel for checkout buttons
		JPanel panel2 = new JPanel(new GridBagLayout());
		GridBagConstraints constraints2 = new GridBagConstraints();
		panel2.setBorder(new TitledBorder(Messages.actiuni));
		constraints2.fill = GridBagConstraints.BOTH;
		constraints2.anchor = GridBagConstraints.CENTER;
		constraints2.insets = insets;
		constraints2.weightx = 1.0;
		constraints2.weighty = 1.0;
		OrderPanel2 panel3 = panel2AndSelections;
		constraints2.gridy = 0;
		// main button
		JButton saveButton = new JButton("<html><center>Nota<br></center></html>");
		OrderCheckoutListener orderCheckoutListener = new OrderCheckoutListener(this, panel3);
		saveButton.addActionListener(orderCheckoutListener);
		panel2.add(saveButton, constraints2);
		if (AppSettings3.getInstance().proformaEnabled) {
            constraints2.gridy++;
            JButton actiuniButton = new JButton("<html><center>Proforma<br></center></html>");
            SaveTableListener saveTableListener = new SaveTableListener(this);
            actiuniButton.addActionListener(saveTableListener);
            panel2.add(actiuniButton, constraints2);
        }
		constraints2.gridy++;
		incasat = new JButton("<html><center>Incasat<br></center></html>");
		PaymentListener paymentListener = new PaymentListener(this);
		incasat.addActionListener(paymentListener);
		// Starts disabled; nothing can be paid before an order has been saved or loaded at
		// payment.
		incasat.setEnabled(false);
		panel2.add(incasat, constraints2);

        constraints2.gridy++;
        JButton tablesButton = new JButton("<html><center>Mese<br></center></html>");
        TablesListener tablesListener = new TablesListener(this);
        tablesButton.addActionListener(tablesListener);
        panel2.add(tablesButton, constraints2);
        constraints2.gridy++;
        JButton logout = new JButton("<html><center>Logout<br></center></html>");
        LogoutListener logoutListener = new LogoutListener(this);
        logout.addActionListener(logoutListener);
        panel2.add(logout, constraints2);
        
        
		JPanel panel2Ref = panel2;
		panels.add(panel2Ref, constraints);

		constraints.gridx++;
		constraints.weighty = 0.0;
		constraints.weightx = 1.0;
		// The table panel sits in the middle column with weightx 1, so extra width goes to it and
		// not to the side panels.
		JPanel p4 = createTablePanel();
		panels.add(p4, constraints);

		constraints.gridx++;
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		// add final panel
		OrderPanel2 panel5AndButtons = panels;
		// Right panel: selection label in row 0, an empty spacer in row 1, the keypad in row 2,
		// all two cells wide, then Marcaj/Preparare and Retur/Transfera pairs one cell wide each.
		JPanel panel5 = new JPanel(new GridBagLayout());
		GridBagConstraints constraints4 = new GridBagConstraints();
		constraints4.fill = GridBagConstraints.BOTH;
		constraints4.anchor = GridBagConstraints.CENTER;
		constraints4.insets = insets;
		constraints4.gridwidth = 2;
		constraints4.weightx = 1.0;
		constraints4.weighty = 1.0;
		constraints4.gridx = 0;
		constraints4.gridy = 0;
		selectie = new JLabel();
		selectie.setFont(new Font(null, Font.BOLD, config.fontSize));
		selectie.setForeground(Color.RED);
		panel5.add(selectie, constraints4);
		constraints4.gridy++;
		panel5.add(new JLabel(""), constraints4);
		// add keypad panel
		OrderPanel2 panelKeypadButtons = panel5AndButtons;
		constraints4.gridy++;
		// Keypad uses the same columns setting as the item selector below.
		KeypadPanel keypadPanel = new KeypadPanel(AppSettings3.getInstance().columns);
		KeypadHandler keypadListener = new KeypadHandler(this, panelKeypadButtons);
		keypadPanel.setListener(keypadListener);
		panel5.add(keypadPanel, constraints4);
		// add send order buttons
		constraints4.gridwidth = 1;
		constraints4.gridy++;
		constraints4.gridx = 0;
		marcaj = new JButton("<html><center>Marcaj<br>&nbsp;</center></html>");
		SendOrderListener2 sendOrderListener2 = new SendOrderListener2(this, panel5);
		marcaj.addActionListener(sendOrderListener2);
		panel5.add(marcaj, constraints4);
		constraints4.gridx++;
		preparare = new JButton("<html><center>Preparare<br>&nbsp;</center></html>");
		PreparationNoteListener preparationNoteListener = new PreparationNoteListener(this, panel5);
		preparare.addActionListener(preparationNoteListener);
		panel5.add(preparare, constraints4);
		// add cancel / transfer buttons
		constraints4.gridy++;
		constraints4.gridx = 0;
		retur = new JButton("<html><center>Retur<br>&nbsp;</center></html>");
		ReturListener returListener = new ReturListener(this);
		retur.addActionListener(returListener);
		panel5.add(retur, constraints4);
		constraints4.gridx++;
		transfer = new JButton("<html><center>Transfera<br>&nbsp;</center></html>");
		TransferListener transferListener = new TransferListener(this, panels);
		transfer.addActionListener(transferListener);
		panel5.add(transfer, constraints4);
		// retur is disabled by default
		disableRetur();
		JPanel panel5Ref = panel5;
		panels.add(panel5Ref, constraints);

		constraints.gridy++;
		constraints.gridx = 0;
		constraints.gridwidth = 3;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		// products pane
		ItemListProvider itemListProvider = new ItemListProvider(this);
		ProductListProvider productListProvider = new ProductListProvider(this);
		ItemSelector itemSelector;
		// useItemList picks which provider feeds the selector; both providers are built either way
		// and the other is dropped.
		if (config.useItemList) {
			itemSelector = new ItemSelector(
				itemListProvider,
				config.columns,
				config.pageSize,
				config.cellHeight,
				config.cellWidth,
				config.sorted);
		} else {
			itemSelector = new ItemSelector(
				productListProvider,
				config.columns,
				config.pageSize,
				config.cellHeight,
				config.cellWidth,
				config.sorted);
		}
		selector = itemSelector;
		panels.add(selector, constraints);

		// set panel sizes
		panel2Ref.setPreferredSize(new Dimension(150, 270));
		p4.setPreferredSize(new Dimension(480, 270));
		panel5Ref.setPreferredSize(new Dimension(370, 270));
	}

	/**
	 * Returns false and changes nothing when no order is loaded. Otherwise saves with a null
	 * printer, moves the buttons to the payment state, prints when autoPrint is on, and with
	 * sendToPrinter also sends the order through main and, if serveOnSave is set, serves it.
	 */
	final boolean saveOrder(boolean sendToPrinter) {
		if (order != null) {
			logic.saveOrder(order, table, (AbstractPrinter) null);
			if (!config.allowMarkPaid)
				marcaj.setEnabled(false);
			incasat.setEnabled(true);
			// markPaid prints only when autoPrint is off, so for a given setting the bill is
			// printed either on save or on payment.
			if (AppSettings3.getInstance().autoPrint) {
				logic.printOrder(order, true);
			}
			if (sendToPrinter) {
				main.sendOrder(order);
				// serveOnSave has effect only on saves that also send the order.
				if (AppSettings3.getInstance().serveOnSave) {
					serve();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Formats through MoneyFormat, not through the decimals-based formatters used for quantities.
	 */
	final void updateTotal() {
		String t = MoneyFormat.format(tm.getTotal());
		total.setText(t);
	}

	/**
	 * Sets the quantity to zero and redraws selectie: mode 1 shows it with the current product
	 * name, mode 2 with the payment type label; any other kb_mode leaves the label unchanged.
	 */
	final void resetQuantity() {
		cantitateCurenta = 0.0;
		String cantitate = truncFormat.format(cantitateCurenta);
		switch (kb_mode) {
			case 1:
				showQuantity(selectie, cantitate);
				break;
			case 2:
				showQuantityLine(selectie, cantitate, tipPlata.label);
				break;
		}
	}

	/**
	 * Clears idServire, resets main and refreshes it with the order held at call time, then
	 * disables retur.
	 */
	final void serve() {
		Order toServe = order;
		idServire = -1;
		TouchMain main;
		(main = this.main).reset();
		main.refresh(toServe);
		disableRetur();
	}

	final void disableRetur() {
		retur.setEnabled(false);
	}

	/**
	 * Uses an empty product name when nothing is selected, so the label reads like "3 * ".
	 */
	final void showQuantity(JLabel line1, String quantity) {
		String product = "";
		if (produsCurent != null)
			product = produsCurent.getName();

		showQuantityLine(line1, quantity, product);
	}

	/**
	 * Joins quantity and product with " * ", e.g. "2" and "Apa" give "2 * Apa".
	 */
	static void showQuantityLine(JLabel line1, String quantity, String product) {
		String line;
		line = quantity + " * " + product;

		line1.setText(line);
	}

	/**
	 * Called once from the constructor; it assigns tm, total and op, which the rest of the class
	 * relies on. Row 0 holds the scrolled order table, row 1 the total label and payment buttons.
	 */
	private JPanel createTablePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints;
		(constraints = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = insets;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		// create table model
		tm = new ProductTableModel();
		JTable table;
		(table = new JTable(tm)).addMouseListener(new TableMouseListener(this));
		ProductRowFilter productRowFilter = new ProductRowFilter(tm);
		// A single renderer instance is set on every column in the loop below, after
		// configureTable and the column widths are applied.
		ProductCellRenderer productCellRenderer = new ProductCellRenderer(productRowFilter, tm);
		// configure table
		MainWindow.configureTable(table, tm);
		MainWindow.setColumnWidths(table, config.columnSizes);
		// setup cell renderers
		Enumeration columns = table.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn myCol = (TableColumn) columns.nextElement();
			myCol.setCellRenderer(productCellRenderer);
		}
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		JScrollPane sp = new JScrollPane(table);
		panel.add(sp, constraints);
		// add total and actions panel
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.weighty = 0.0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.EAST;
		// create panel and add total and actions buttons
		JPanel panel3 = new JPanel(new GridBagLayout());
		GridBagConstraints constraints3;
		(constraints3 = new GridBagConstraints()).anchor = GridBagConstraints.WEST;
		constraints3.fill = GridBagConstraints.NONE;
		constraints3.weighty = 1.0;
		constraints3.gridheight = 1;
		constraints3.gridwidth = 1;
		// insets
		constraints3.insets = new Insets(2, 2, 2, 2);
		constraints3.gridy = 0;
		// total label
		constraints3.weightx = 0.0;
		constraints3.gridx = 0;
		panel3.add(new JLabel(Messages.total), constraints3);
		constraints3.gridx++;
		total = new JLabel("");
		panel3.add(total, constraints3);
		// The same op object is passed to buildButtonPanel here and to updateAmounts in
		// loadTableOrder, linking the payment buttons to the stored amounts.
		op = new TipAmountListener(this);

		TipSelectListener tipSelectListener = new TipSelectListener(this, this);
		constraints3.gridx++;
		panel3.add(TipPlataService.getInstance().buildButtonPanel(op, tipSelectListener), constraints3);
		constraints3.weightx = 1.0;
		constraints3.gridx++;
		// This empty label with weightx 1 takes the spare width, keeping the total and buttons on
		// the left, since fill is NONE and anchor is WEST.
		panel3.add(new JLabel(""), constraints3);
		// add border name
		panel3.setBorder(new TitledBorder("-"));
		panel.add(panel3, constraints);
		return panel;
	}

	/**
	 * Opens a table on this panel; table and waiter are dereferenced, so neither may be null,
	 * while order may be null for a table with no open order. The header shows the table name with
	 * the order's start time, or the current time when there is no order.
	 */
	public final void loadTableOrder(DeviceGroup table, Waiter waiter, Order order) {
		this.order = order;
		this.waiter = waiter;
		this.table = table;
		platou = false;
        platouId = -1;
        if (order != null) {
            platouId = logic.getPlatouId(order);
        }
        
        platouButton.setText(Messages.platouStart);
		Waiter myWaiter = waiter;
		DeviceGroup t = table;
		OrderPanel2 l1 = this;

		// Amounts are cleared first so that updateAmounts below starts from empty for an existing
		// order, and nothing remains from the previous table otherwise.
		TipPlataService.getInstance().clearAmounts();
		Date d = new Date();
		if (l1.order != null)
			d = new Date(l1.order.getStartTime());
		String hour = Formatters.TIME_FORMAT.format(d);
		l1.tableNo.setText(l1.logic.getTableName(t.number, t.sectionName) + " (" + hour + ")");
		l1.ospatar.setText(myWaiter.name);
		if (l1.order != null) {
			// fill order
			if (l1.order.isLaPlata()) {
				l1.incasat.setEnabled(true);
				if (!l1.config.allowMarkPaid)
					l1.marcaj.setEnabled(false);
			} else {
				l1.incasat.setEnabled(false);
				l1.marcaj.setEnabled(true);
			}
			l1.protocol.setSelected(l1.order.isProtocol());
			l1.updateProtocolColor();
			OrderQuery q = new OrderQuery();
			// The table model is replaced with this order's entries from logic, and its payment
			// transactions refill the amounts.
			l1.tm.setData(l1.logic.getOrderEntries(l1.order.getId(), true, -1, q));
			Vector entries = OrderTransactions.getInstance().listForOrder(l1.order.getId(), -1);
			TipPlataService.getInstance().updateAmounts(entries, l1.op);
		} else {
			l1.incasat.setEnabled(false);
			l1.marcaj.setEnabled(true);
			l1.protocol.setEnabled(true);
			l1.fidelitate.setEnabled(true);
			l1.protocol.setSelected(false);
			l1.fidelitate.setSelected(false);
			l1.protocol.setForeground(Color.BLACK);
			l1.tm.clear();
		}
		// Total, promotion and client labels are refreshed in both branches; the latter two end
		// blank when there is no order.
		l1.updateTotal();
		l1.updatePromo();
		l1.updateClient();
    }

	/**
	 * Looks the promotion up by the order's promotion id; no order or no match blanks the label.
	 */
	final void updatePromo() {
		if (order != null) {
			PromotionEntry pr;
			pr = PromotionManager.getInstance().findById(order.getIdPromotie());
			if (pr != null) {
				String rName = pr.name;
				promoText.setText(rName);
			} else {
				promoText.setText("");
			}
		} else {
			promoText.setText("");
		}
	}

	/**
	 * Shows the client found by the order's client id through its toString; no order or no match
	 * blanks the label.
	 */
	final void updateClient() {
		String clientName;
		if (order != null) {
			Client cl;
			cl = AccountService.getInstance().getClient(order.getIdClient());
			if (cl != null) {
				clientName = cl.toString();
				clientText.setText(clientName);
			} else {
				clientText.setText("");
			}
		} else {
			clientText.setText("");
		}
	}

	/**
	 * Precondition: order is non-null; the only call shown is inside loadTableOrder's order
	 * branch.
	 */
	final void updateProtocolColor() {
		if (order.isProtocol()) {
			protocol.setForeground(ColorPalette.PROTOCOL);
		} else {
			protocol.setForeground(Color.BLACK);
		}
	}

	/**
	 * With paymentNeedsLogin, a null result from authenticate leaves the order untouched and shows
	 * nothing. Otherwise prints if autoPrint is off, closes the order, restores the buttons and
	 * drops the order, so a later getOrCreateOrder starts a new one for the same table and waiter.
	 */
	final void markPaid() {
		boolean allowed = false;
		if (AppSettings3.getInstance().paymentNeedsLogin) {
			if (AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().loginMode) != null) {
				allowed = true;
			}
		} else {
			allowed = true;
		}
		if (allowed) {
			if (!AppSettings3.getInstance().autoPrint) {
				logic.printOrder(order, true);
			}
			logic.closeOrder(order);
			marcaj.setEnabled(true);
			incasat.setEnabled(false);
			order = null;
			idServire = -1;
			TipPlataService.getInstance().clearAmounts();
		}
	}

	/**
	 * Same as serve but without calling main.reset.
	 */
	final void cancelServire() {
		idServire = -1;
		main.refresh(order);
		disableRetur();
	}

	/**
	 * Creates the order lazily for the loaded table and waiter id, so loadTableOrder must have
	 * run; repeat calls return the same order until markPaid clears it.
	 */
	final Order getOrCreateOrder() {
		if (order == null) {
			order = logic.createOrder(table, waiter.id);
		}
		return order;
	}

	final void clearPreparare() {
		preparareString = "";
	}

	/**
	 * Looks up the servire name each time and shows it in bold red; -1 restores the plain label.
	 */
	final void updateServireButton() {
		if (idServire != -1) {
			String servire = logic.getServireName(idServire);
			servireButton.setText("<html>Servire <strong><font color=\"red\">" + servire + "</font></strong></html>");
		} else {
			servireButton.setText("<html>Servire</html>");
		}
	}

	final void updatePlatouButton() {
		if (platou) {
			platouButton.setText("<html><strong><font color=\"red\">Platou gata</font></strong></html>");
		} else {
			platouButton.setText("<html>Platou start</html>");
		}
	}

	/**
	 * With section names, categories come from logic filtered by them; with none, from the
	 * category manager.
	 */
	final Vector getCategories() {
		if (sectiiNames.size() > 0) {
			return logic.getCategories(sectiiNames);
		}
		return logic.categoryManager.getCategories(1);
	}

	/**
	 * Never returns null: a null or non-CategoryItem selection gives an empty vector and a debug
	 * log line, as does a category with no subcategories.
	 */
	final Vector getSubcategoriesRow(Object selection) {
		Vector rows = new Vector();
		if (selection != null) {
			if (selection instanceof CategoryItem) {
				CategoryItem category = (CategoryItem) selection;
				rows = ProductCatalog.getInstance().getSubcategories(Integer.valueOf(category.id));
				if (rows.size() == 0) {
					Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \"" + selection + "\"");
				}
			} else {
				Logger.logDebug(this, "getSubcategoriesRow class cast, received \"" + selection + "\"");
			}
		} else {
			Logger.logDebug(this, "getSubcategoriesRow selection is null");
		}
		return rows;
	}

	/**
	 * Same contract as getSubcategoriesRow, but for CategoryComboItem selections and their
	 * products.
	 */
	final Vector getProductsRow(Object selection) {
		Vector rows = new Vector();
		if (selection != null) {
			if (selection instanceof CategoryComboItem) {
				CategoryComboItem subcategory = (CategoryComboItem) selection;
				rows = ProductCatalog.getInstance().getProducts(subcategory);
				if (rows.size() == 0) {
					Logger.logDebug(this, "getProductsRow returned 0 for selection \"" + selection + "\"");
				}
			} else {
				Logger.logDebug(this, "getProductsRow class cast, received \"" + selection + "\"");
			}
		} else {
			Logger.logDebug(this, "getProductsRow selection is null");
		}
		return rows;
	}

	/**
	 * In payment mode, selecting a product is refused with an error while an order exists; with no
	 * order the panel returns to quantity mode. Tapping the same product adds one each time, while
	 * a different product restarts the count, e.g. A, A, B shows 1, 2, then 1.
	 */
	final void selectProduct(Object selection) {
		if (kb_mode == 2) {
			if (order != null) {
				Dialogs.errorDialog(this, "Finalizati modul de plata, apasand pe OK", Messages.nuPotContinua);
				return;
			}
			kb_mode = 1;
			showQuantity(selectie, "");
		}
		Product product = (Product) selection;
		// a different product restarts the quantity
		if (!product.equals(produsCurent)) {
			cantitateCurenta = 0.0;
		}
		produsCurent = product;
		// Clearing entry and disabling retur means a return always needs a table entry to be
		// picked again after a product tap.
		entry = null;
		disableRetur();
		cantitateCurenta += 1.0;
		String cantitate = truncFormat.format(cantitateCurenta);
		showQuantity(selectie, cantitate);
	}

	/**
	 * Does nothing unless returns are enabled and a quantity is pending. If login is required and
	 * fails, an error dialog is shown; otherwise the return is recorded for the authenticated
	 * waiter or, without login, the panel's waiter.
	 */
	final void doRetur() {
		if (config.returEnabled && cantitateCurenta > 0.0) {
			Waiter returWaiter = null;
			if (config.returNeedsLogin) {
				returWaiter = AuthManager.getInstance().authenticate(MainWindow.frame, AppSettings3.getInstance().loginMode);
			}
			if (returWaiter != null || !config.returNeedsLogin) {
				// cannot return more than the entry holds
				if (cantitateCurenta > entry.quantity) {
					// E.g. a pending 5 against an entry holding 3 returns 3.
					cantitateCurenta = entry.quantity;
				}
				if (returWaiter == null) {
					returWaiter = waiter;
				}
				logic.returEntry(order, entry, returWaiter, "", cantitateCurenta, table);
				// The row is dropped when the entry's quantity is 0 after returEntry.
				if (entry.quantity == 0.0) {
					tm.removeEntry(entry);
				}
				tm.fireTableDataChanged();
				disableRetur();
				updateTotal();
				// produsCurent is cleared before resetQuantity so the label no longer names the
				// returned product.
				produsCurent = null;
				resetQuantity();
				return;
			}
			// Reached only when login is required and authenticate returned null.
			Dialogs.errorDialog(this, "Utilizator sau parola incorecte", Messages.nuPotContinua);
		}
	}

	final void enableRetur() {
		retur.setEnabled(true);
	}

	// idle: after touchIdleSeconds without a touch the tables come back (0 = never)
	private javax.swing.Timer idleTimer;

	/**
	 * Reads touchIdleSeconds (default 0) and stops any earlier timer so only one is pending; e.g.
	 * 30 gives a single 30000 ms timer that calls main.showTables on the Swing event thread, while
	 * 0 or less leaves no timer running.
	 */
	final void resetIdleTimer() {
		int seconds = AppSettings.getInstance().getInt("touchIdleSeconds", 0);
		if (idleTimer != null) {
			idleTimer.stop();
		}
		if (seconds > 0) {
			idleTimer = new javax.swing.Timer(seconds * 1000, e -> main.showTables());
			idleTimer.setRepeats(false);
			idleTimer.start();
		}
	}

	final void refresh() {
		main.refresh(order);
	}

	final void afterSend() {
		main.showTables();
	}

	final void refreshClient() {
		updateClient();
	}

	final void refreshPromotion() {
		updatePromo();
	}

	/**
	 * Returns the model's own vector, not a copy.
	 */
	public final Vector getSales() {
		return tm._sales;
	}

	/**
	 * These static helpers let code holding only a panel reference reach the instance methods they
	 * forward to.
	 */
	static void refreshView(OrderPanel2 panel) {
		panel.tm.fireTableDataChanged();
	}

	static Order ensureOrder(OrderPanel2 panel) {
		return panel.getOrCreateOrder();
	}

	static Vector getTableItems(OrderPanel2 panel) {
		return panel.getCategories();
	}

	static Vector queryItems(OrderPanel2 panel, Object selection) {
		return panel.getSubcategoriesRow(selection);
	}

	static Vector queryProducts(OrderPanel2 panel, Object selection) {
		return panel.getProductsRow(selection);
	}

	static void applyChange(OrderPanel2 panel, Object selection) {
		panel.selectProduct(selection);
	}

	static void refreshPlatou(OrderPanel2 panel) {
		panel.updatePlatouButton();
	}

	static void refreshServices(OrderPanel2 panel) {
		panel.updateServireButton();
	}
}
