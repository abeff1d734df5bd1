/*
 * Order desk window that shows a login panel first and, after a waiter logs in, a split view. The
 * left column holds the controls and a list of orders fetched for idClient across the desk's
 * locations; the right side shows either the selected order's panel or an empty panel. Phone
 * pick-up and hang-up events store the caller's number and show it after the waiter name, and a
 * pick-up also queues a task on the Swing event thread. Choosing a client goes through a chooser,
 * an optional edit dialog and a history dialog that must be accepted before idClient, the hang-up
 * button and the order list change. New orders are built over the configured locations, tied to
 * the current waiter and, when a client is set, to that client and address, while several actions
 * refuse to proceed while the order panel still holds unmarked preorder rows.
 */
package ro.ixsanix.restaurant.gui.livrari;

import unnamed.Dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.DateUtilsNoarch;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Validators;

import unnamed.ClientCallback;
import unnamed.OrdersRefreshThread;
import unnamed.LogoutListener;
import unnamed.HangUpListener;
import unnamed.NewOrderListener;
import unnamed.XReportListener;
import unnamed.CloseDayListener;
import unnamed.AdminListener;
import unnamed.ExitListener;
import unnamed.PickUpTask;
import unnamed.OrderRowFormatter;
import unnamed.OrdersTableMouseListener;
import unnamed.OrderCellRenderer;
import unnamed.OrderComparator;
import unnamed.SearchByIdListener;
import unnamed.PirateModeHandler;
import unnamed.ClientButtonListener;
import unnamed.ClientExtras;
import unnamed.OrderPanel;
import unnamed.OrderListener;
import unnamed.OrderObserver;
import unnamed.AccountService;
import unnamed.LoginListener;
import unnamed.Waiter;
import unnamed.AuthManager;
import unnamed.PhoneListener;
import unnamed.LoginPanel;
import unnamed.BaseFrame;
import unnamed.MoneyFormat;
import unnamed.Location2;
import unnamed.ActionButton;
import unnamed.MainWindow;
import unnamed.Messages;
import unnamed.ObjectTableModel;
import unnamed.StringUtils;
import unnamed.AsciiText;
import unnamed.ClientNotes;
import unnamed.ClientChooser;
import unnamed.ClientDialog;
import unnamed.ClientFlag;
import unnamed.DeviceGroup;
import unnamed.AppSettings3;
import unnamed.AppSettings;
import unnamed.RestaurantDialogUtils;

public class LivrariMainPanel extends BaseFrame implements OrderListener, LoginListener, PhoneListener {
	public RestLogic logic;
	/**
	 * Waiter set by onLogin; its id becomes the order's user in startOrder, or -1 while it is
	 * null.
	 */
	public Waiter currentUser;

	/**
	 * Device group built by startOrder from the locations used for the newest order.
	 */
	private DeviceGroup table;

	private JLabel waiterName;

	/**
	 * Static list handed to logic.loadLocations by the constructor; when that yields nothing, all
	 * locations from getLocations(-1) are used instead.
	 */
	public static Vector savedLocations;
	/**
	 * Locations this desk works over: refreshOrdersTable queries each one and startOrder builds
	 * its device group from them.
	 */
	public Vector locations = new Vector();

	/**
	 * Shared by all instances and passed to each OrderPanel that createOrderPanel builds.
	 */
	public static Vector savedItems = new Vector();

	/**
	 * -1 means no client is selected; within this class only setClient changes it.
	 */
	public int idClient = -1;

	public JTable ordersTable;
	public JSplitPane split;
	public OrderPanel orderPanel;
	/**
	 * Placeholder on the right side of the split while no order is shown; showOrder swaps it with
	 * orderPanel.
	 */
	public JPanel emptyPanel = new JPanel();
	public static boolean autoLogin;
	public static boolean reprintEnabled;
	/**
	 * Row model of ordersTable; refreshOrdersTable replaces its rows with the sorted orders.
	 */
	public ObjectTableModel tm;

	private JButton hangUp;
	private JButton comandaNoua;
	private JButton logout;
	public JButton clientButton;

	protected JButton idOrderButton;
	
	public static String defaultCallerId = ""; 

	/**
	 * Number of the call in progress, set by onPickUp and emptied by onHangUp and clearClient;
	 * updateWaiterLabel appends it after the waiter name.
	 */
	public String _callerId = "";

	/**
	 * True only between a completed onLogin and the next rebuildLayout; onPickUp touches the UI
	 * only while it is true.
	 */
	private boolean loggedIn = false;
	public static boolean readOnly;
	public static boolean refreshOrdersEnabled;
	public static boolean tablesLocked = false;

	/**
	 * Order last shown by showOrder, or null while the right side shows emptyPanel.
	 */
	private Order currentOrder = null;
	/**
	 * Delivery address kept with the selected client and passed to startOrder by closeClient.
	 */
	private String adresaLivrare = null;

	public static String pendingMessage = null;

	// the order screen's buttons not shown on this desk (setting livrariHiddenButtons, with commas)
	public static Vector hiddenButtons = StringUtils.split(AppSettings.getInstance().getString("livrariHiddenButtons", ""), ',');

	/**
	 * Locations come from the saved list first, falling back to all locations, and the panel then
	 * adds itself to RestLogic's listener list.
	 */
	public LivrariMainPanel() {
		super();
		logic = RestLogic.getInstance();

		locations = logic.loadLocations(savedLocations);
		if (locations.size() == 0) {
			locations = logic.getLocations(-1);
		}

		RestLogic.getInstance().listeners.add(this);
	}

	/**
	 * Called by onLogin on every login, so each session gets a fresh OrderPanel configured with
	 * the static reprint and read-only flags.
	 */
	public void createOrderPanel() {
		orderPanel = new OrderPanel(logic, this, AppSettings3.getInstance(), savedItems, reprintEnabled, false, readOnly, null);
	}


	/**
	 * Builds a one-column orders table inside a scroll pane that fills the returned panel; row
	 * text and painting come from OrderRowFormatter and OrderCellRenderer, both given this panel.
	 */
	public JPanel createOrdersPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints panelConstraints = new GridBagConstraints();
		panelConstraints.fill = GridBagConstraints.BOTH;
		panelConstraints.anchor = GridBagConstraints.CENTER;
		panelConstraints.insets = new Insets(1, 1, 1, 1);
		panelConstraints.weightx = 1.0d;
		panelConstraints.weighty = 1.0d;
		panelConstraints.gridheight = 1;
		panelConstraints.gridx = 0;
		panelConstraints.gridy = 0;

		String[] columnNames = new String[]{"Comenzi in lucru"};
		Class[] types = new Class[]{String.class};
		tm = new ObjectTableModel(columnNames, types, new OrderRowFormatter(this));

		ordersTable = new JTable(tm);

		ordersTable.addMouseListener(new OrdersTableMouseListener(this));

		Font font = ordersTable.getFont();
		OrderCellRenderer renderer = new OrderCellRenderer(this, font);

		// One renderer instance serves every column of the model.
		Enumeration columns = ordersTable.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn elem = (TableColumn) columns.nextElement();
			elem.setCellRenderer(renderer);
		}

		// Width is 1.5 times the configured table width, truncated: 200 gives 300, 201 gives 301.
		MainWindow.setColumnWidth(ordersTable, (int) ((double) AppSettings3.getInstance().tableWidth * 1.5d));

		JScrollPane scrollpane = new JScrollPane(ordersTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(scrollpane, panelConstraints);

		return panel;
	}

	/**
	 * True when the order is older than firstLimitMinutes; for 30 minutes the limit is 30*60*1000
	 * = 1,800,000 ms, so an order started at T counts once the clock passes T + 1,800,000.
	 */
	private static boolean exceedsFirstLimit(Order order) {
		int firstLimit = AppSettings3.getInstance().firstLimitMinutes;
		// Orders with isLaPlata set never count as late, whatever their age.
		if (order.isLaPlata()) {
			return false;
		}

		if(order.getStartTime() + (firstLimit * 60 * 1000) < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * Same test against secondLimitMinutes; nothing requires the second limit to be larger than
	 * the first.
	 */
	private static boolean exceedsSecondLimit(Order order) {
		int secondLimit = AppSettings3.getInstance().secondLimitMinutes;
		if (order.isLaPlata()) {
			return false;
		}

		if(order.getStartTime() + (secondLimit * 60 * 1000) < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * With checkPending set, unmarked preorder rows block the switch: an error is shown, the first
	 * tab is selected and currentOrder keeps its old value. Otherwise a non-null order is loaded
	 * into orderPanel and shown on the right, and null puts emptyPanel back.
	 */
	public void showOrder(Order order, boolean checkPending) {
		if(checkPending &&
				orderPanel.preorderTm.getRowCount() > 0) {

            Dialogs.errorDialog(this, Messages.existaProdNemarcate, Messages.marcatiSauStergeti);
			orderPanel.tabs.setSelectedIndex(0);

			return;
		}	else {
		if(order != null) {
			// The order's own table and user id are looked up, so the panel shows the waiter who
			// owns the order rather than currentUser.
			DeviceGroup ozCurentaNoua = logic.getDeviceGroup(order.getTable());
			int id = order.getUser();
			Waiter c = AuthManager.getInstance().getWaiter(id);
			orderPanel.setOrder(ozCurentaNoua, c, order);
		}
		if(order != null) {	
			// A component is only swapped when the other one is showing, so repeated calls with
			// orders leave the split alone.
			if(split.getRightComponent() == emptyPanel) {
				split.remove(emptyPanel);
				split.setRightComponent(orderPanel);
			}	
		} else {	
			if(split.getRightComponent() == orderPanel) {
				split.remove(orderPanel);
				split.setRightComponent(emptyPanel);

			}	
		}
		currentOrder = order;

	}
	}


	/**
	 * Collects idClient's orders from every location, sorts them with OrderComparator, loads them
	 * into the table and shows the given order without the preorder check, so passing null hides
	 * the order panel. The parameter shadows the currentOrder field.
	 */
	public Vector<Order> refreshOrdersTable(Order currentOrder) {
		Vector v = new Vector();
		for(int ilt = 0; ilt < locations.size(); ++ilt) {
			Location2 location = (Location2) locations.elementAt(ilt);		
			v.addAll(RestLogic.getInstance().getClientOrders(idClient, location.id));	
		}

		Collections.sort(v, new OrderComparator(this));

		tm.setRows(v);

		this.showOrder(currentOrder, false);	

		return v;
	}

	/**
	 * Returns null for a null client; otherwise whatever the chooser returns from the client's
	 * addresses, cast to String.
	 */
	public static String chooseAddress(Client selectedClient) {
		if(selectedClient != null) { // find address
			Object result = Dialogs.getItemChooserDialog(selectedClient.getAdrese(), 1, false);
			return (String)result;
		} else {
			return null;
		}
	}

	/**
	 * selectClient creates both of its client dialogs through this public, non-final method, so a
	 * subclass can override it to supply a different dialog.
	 */
	public ClientDialog createClientDialog(final JFrame mainWindow, final AccountService as2, final Client client, final boolean isPJ, final ClientFlag clientFlag, final String callerId, final String name, final String address, final String note) {
		return new ClientDialog(mainWindow, as2, client, isPJ, clientFlag, callerId, name, address, note);
	}

	/**
	 * Ends with one call to ca.onClientSelected: the chosen or newly added client with an address,
	 * or null and null when no client id resulted.
	 */
	public void selectClient(
			ClientCallback ca, 
			final String callerId, 
			String name, 
			String address, 
			String note, 
			final Component parent, 
			final Order currentOrder) {

		final ClientExtras clientFlag = new ClientExtras();

		// The chooser's panel fields selected, selectedClient, mustEdit, mustAdd and telefon are
		// read right after the constructor returns.
		final ClientChooser clientChooser = new ClientChooser(MainWindow.instance, callerId);

		String selectedAddress = "";
		int clientId = clientChooser.panel.selected;

		Client selectedClient = clientChooser.panel.selectedClient;
		// An existing client was picked: its address comes from the chooser, and an edit dialog
		// opens when the chooser asks for it or editRequired is set.
		if(clientId != -1) {
			selectedAddress = clientChooser.getAddress();

			if(clientChooser.panel.mustEdit || AppSettings3.getInstance().editRequired) {		
				ClientDialog clientDialog = createClientDialog(MainWindow.instance, AccountService.getInstance(), selectedClient, selectedClient instanceof ClientPersJuridica, clientFlag, callerId, name, address, note);
				// The address is picked again, from the client as stored after editing, only when
				// an order is open.
				if(currentOrder != null) {
					// the edited client's id is only used to re-pick the address
					int editedClientId = clientDialog.clientId;
					Client editedClient = AccountService.getInstance().getClient(editedClientId); 
					selectedAddress = chooseAddress(editedClient);
				}
			}
		} else {
			// No client picked: mustAdd opens a dialog for a new client prefilled with the typed
			// phone, and only its clientId can replace -1.
			if(clientChooser.panel.mustAdd) {
				String phone = clientChooser.panel.telefon.getText();

				boolean fizica = true;
				if(AppSettings3.getInstance().askPersonType) {
					// A yes answer keeps fizica true and passes isPJ false; without askPersonType
					// fizica stays true.
					fizica = Dialogs.confirmDialog(parent, Messages.adaugamPersFizica, Messages.persFizicaJuridica);
				}
				ClientDialog clientDialog = createClientDialog(MainWindow.instance, AccountService.getInstance(), null, !fizica, clientFlag, phone, name, address, note);

				clientId = clientDialog.clientId;
			}
		}

		if (clientId != -1) {
			Client chosenClient = AccountService.getInstance().getClient(clientId);

			// Without a usable address the first '|'-separated part of getAddress1 is taken, e.g.
			// "Street 1|Street 2" gives "Street 1".
			if(!Validators.correctString(selectedAddress)) {
				Vector parts = StringUtils.split(chosenClient.getAddress1(), '|');

				if(parts.size() > 0) {
					String addr = (String)parts.get(0);

					selectedAddress = addr;
				}
			}

			ca.onClientSelected(chosenClient, selectedAddress);
		} else {
			ca.onClientSelected(null, null);
		}
	}

	/**
	 * Returns false, after an error dialog and switching the order panel to its first tab, while
	 * the preorder table has rows; callers abort on false.
	 */
	private boolean checkPreorders() {
		if(orderPanel.preorderTm.getRowCount() > 0) {
            Dialogs.errorDialog(this, Messages.existaProdNemarcate, Messages.marcatiSauStergeti);
			orderPanel.tabs.setSelectedIndex(0);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * After the preorder check the user may drop the current client; if the client is kept and
	 * askDeliveryAddress is set, a delivery address is chosen. Either way a new order is then
	 * started.
	 */
	public void closeClient() {
		if(!checkPreorders()) {
			return;
		}


		// When getClient returns null the confirmation is skipped and the order starts with
		// idClient as it is.
		Client client = AccountService.getInstance().getClient(idClient);

		if(client != null) {

			if(Dialogs.confirmDialog(this, "Inchidem clientul " + client, Messages.atentie)) {
				// clearClient sets idClient to -1 and adresaLivrare to null, so the startOrder
				// call below attaches no caller.
				clearClient();	
				client = null;
			}
		}	

		if(client != null && AppSettings3.getInstance().askDeliveryAddress) {
			this.adresaLivrare = chooseAddress(client);
		}

		startOrder(idClient, adresaLivrare);	
	}

	/**
	 * Blocked by pending preorders; otherwise setClient(null, null) skips the history dialog,
	 * reloads the orders and hides the order panel, then the caller id is dropped.
	 */
	public final void clearClient() {
		if(!checkPreorders()) {
			return;
		}

		setClient(null, null);

		_callerId = "";

		this.updateWaiterLabel();
	}

	/**
	 * Creates an order on a device group built from the desk's locations, assigned to currentUser
	 * or -1, shows it and reloads the list with it selected.
	 */
	public final Order startOrder(int id, String address) {	
		Vector tempLocs = new Vector();
		if(locations.size() > 0) {
			// A copy is taken so the chooseLocation step below can clear it without emptying the
			// locations field.
			tempLocs.addAll(locations);
		} else {
			tempLocs = RestLogic.getInstance().getLocations(-1);
		}

		// optionally restrict the order to one chosen location
		if(AppSettings3.getInstance().chooseLocation) {
			Location2 location = (Location2) Dialogs.getItemChooserDialog(tempLocs, 4, false);
			tempLocs.clear();
			tempLocs.add(location);
		}

		table = logic.buildDeviceGroup(tempLocs);
		Order order = RestLogic.getInstance().createOrder(table, currentUser != null ? currentUser.id : -1);

		orderPanel.setOrder(table, currentUser, order);

		// Ids of 0 and below, including -1 for no client, attach no caller.
		if(id > 0) {
			RestLogic.getInstance().attachCaller(order, id, address);
		}

		refreshOrdersTable(order);

		return order;
	}



	/**
	 * Shows the client's data, two years of order history, addresses and notes in one dialog, then
	 * asks whether to accept the client and returns that answer; client must be non-null because
	 * its fields are read directly.
	 */
	public static boolean confirmClientHistory(Order order, Client client, Component parent, Vector<String> allRegisteredAddresses, String adresaLivrare, String alertText) {

		// The window runs from the start of the day 730 days before today to the end of today.
		Date end = DateUtilsNoarch.getEndOfDay(new Date());
		Date from = DateUtilsNoarch.getStartOfDay(DateUtilsNoarch.addDaysToDate(end, -730));

		double currentOrderValue = 0;

    	// The open order's total is added to the past sales in the shown value; without an order
    	// it adds 0.
    	if(order != null) {
    		currentOrderValue = RestLogic.getInstance().calculateTotal(order, -1);
    	}
    	
		double previousOrderValue = RestLogic.getInstance().sumClientSales(client, from, end);
		int noOrders = RestLogic.getInstance().countClientOrders(client, from, end);

		String dateRange = Formatters.DATE_FORMAT_RO.format(from) + " - " + Formatters.DATE_FORMAT_RO.format(end);

		Vector texts = new Vector();
		texts.add("<font color=\"blue\">DATE CLIENT: </font>");
		// alertText appears in red only when it passes Validators.correctString; setClient passes
		// null.
		if(Validators.correctString(alertText)) {
			texts.add("<font color=\"red\">" + alertText + "</font>");
		}

		texts.add("Nume : " + client);
		texts.add("Telefoane : " + client.getTelefoane(","));
		texts.add("Email : " + client.getEmail());
		texts.add("---");

		texts.add("<font color=\"blue\">ISTORIC COMENZI (" + AsciiText.toHtml(dateRange) + "): </font>");
		texts.add("Valoare : " + MoneyFormat.format(currentOrderValue + previousOrderValue));
		texts.add("Numar comenzi : " + noOrders);
		texts.add("---");

		texts.add("<font color=\"blue\">Adrese : </font>");
		for(int ixAddr = 0; ixAddr < allRegisteredAddresses.size(); ++ixAddr) {
			String s = (String)allRegisteredAddresses.elementAt(ixAddr);
			texts.add(s);
		}

		// A delivery address missing from the registered list is flagged in red as new; null adds
		// nothing.
		if(adresaLivrare != null && !allRegisteredAddresses.contains(adresaLivrare)) {
			texts.add("<font color=\"red\">" + "Adresa NOUA: " + adresaLivrare + "</font>");
		}

		texts.add("---");
		texts.add("<font color=\"blue\">Observatii : </font>");

		// Notes are fetched by client id and each one is shown in red.
		Vector waiterNotes = ClientNotes.getInstance().getNotes(client.getId());
		for(int ix=0; ix<waiterNotes.size();++ix){
			String line = (String) waiterNotes.elementAt(ix);
			texts.add("<font color=\"red\">" + line + "</font>");
		}


		String results = "Perioada : " + dateRange;
		String fullTitle = "Istoric comenzi pe 2 an/ani ; Observatii";
		String confirmTitle = Messages.confirmare;

		results = MoneyFormat.joinLines(results, "Nu exista inregistrari in istoric", texts);
		
		Dialogs.okDialog(parent, results, fullTitle);
		// The information dialog is closed first, then a separate yes/no decides the result.
		boolean userAccepted = Dialogs.confirmDialog(parent, "Acceptam clientul", confirmTitle);

		return userAccepted;
	}

	/**
	 * Sets or, with null, clears the selected client: updates the client button, idClient, the
	 * hang-up button and adresaLivrare, then reloads the orders for the new id.
	 */
	public final void setClient(Client c, String adresaLivrare2) {
		// The history dialog is shown first; a refused client leaves the desk as it was.
		if (c != null && !confirmClientHistory(orderPanel.order, c, this, c.getAdrese(), adresaLivrare2, null)) {
			return;
		}

		String text = "";

		String clientLabel = Messages.client;
		if(c != null) {
			String clientName = c.toString();
			clientLabel = "<font color=\"red\">" + clientName + "</font>";
		}

		// The button shows the client's name in red, or the plain client label when c is null.
		text = "<html><center>" + clientLabel + "</center></html>";

		clientButton.setText(text);
		if (c != null) {
			// Choosing an accepted client enables hang-up before the order list is reloaded.
			idClient = c.getId();
			hangUp.setEnabled(true);
		} else {
			idClient = -1;
			hangUp.setEnabled(false);
		}

		this.adresaLivrare = adresaLivrare2;

		// Passing null leaves the right side empty until an order is chosen.
		refreshOrdersTable(null);
	}

	@Override
	public void doStuff() {

		setLayout(new GridBagLayout());

		rebuildLayout();
	}

	/**
	 * Replaces everything in the frame with a fresh login panel built from the login settings;
	 * clearing loggedIn first stops phone pick-ups from touching the old waiter label. The frame
	 * stays hidden while its components are swapped.
	 */
	private void rebuildLayout() {
		loggedIn = false;
		this.setVisible(false);
		removeAll();
		LoginPanel loginPanel = new LoginPanel(this, autoLogin, AppSettings3.getInstance().loginFlags,
				AppSettings3.getInstance().loginTimeout,
				AppSettings3.getInstance().loginRetries,
				AppSettings3.getInstance().loginMask,
				AppSettings3.getInstance().labelFontSize);

		GridBagConstraints gbc_login = new GridBagConstraints();
		gbc_login.fill = GridBagConstraints.BOTH;
		gbc_login.anchor = GridBagConstraints.CENTER;
		gbc_login.insets = new Insets(1, 1, 1, 1);
		gbc_login.weightx = 1.0;
		gbc_login.weighty = 1.0;
		gbc_login.gridx = 0;
		gbc_login.gridy = 0;
		loginPanel.tipLocatie = 1;

		loginPanel.build();

		this.add(loginPanel, gbc_login);
		this.setVisible(true);
	}

	@Override
	public final void initialize() {
	}

	/**
	 * Reloads the list without a selected order, then clears the client, which reloads again for
	 * idClient -1 unless preorders block it.
	 */
	public final void resetView() {
		refreshOrdersTable(null);
		clearClient();	
	}

	/**
	 * Restyles the waiter label from whatToPrint, keeping family and size: 1 bold, 2 plain, 3
	 * italic. Any other value sets a null font, so the label takes its parent's font.
	 */
	private void applyWaiterNameFont() {
		Font font = waiterName.getFont();
		Font newFont = null;
		switch(whatToPrint) {
			case 1:
				newFont = new Font(font.getName(), Font.BOLD, font.getSize());
				break;
			case 2:
				newFont = new Font(font.getName(), Font.PLAIN, font.getSize());
				break;
			case 3:
				newFont = new Font(font.getName(), Font.ITALIC, font.getSize());
				break;
		}
		waiterName.setFont(newFont);
	}

	@Override
	public final void onLogin(Waiter loggedWaiter) {

		System.out.println("S-a logat: " + loggedWaiter);

		if (loggedWaiter != null) {
			final LivrariMainPanel panel = this;

			this.setVisible(false);

			removeAll();

			setLayout(new GridBagLayout());

			GridBagConstraints gbc_waitersPanel = new GridBagConstraints();
			gbc_waitersPanel.fill = GridBagConstraints.BOTH;
			gbc_waitersPanel.anchor = GridBagConstraints.CENTER;
			gbc_waitersPanel.insets = new Insets(1, 1, 1, 1);
			gbc_waitersPanel.weightx = 1.0;
			gbc_waitersPanel.weighty = 1.0;
			gbc_waitersPanel.gridx = 0;
			gbc_waitersPanel.gridy = 0;

			split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			split.setDividerLocation(0.25d);

			// A new order panel is created and registered with RestLogic as an OrderObserver on
			// each login; logoutPanel detaches it before returning to login.
			createOrderPanel();
			RestLogic.getInstance().addObserver((OrderObserver) orderPanel);

			split.setRightComponent(emptyPanel);
			JPanel leftPanel = new JPanel(new GridBagLayout());

			GridBagConstraints gbc_comboConstraints = new GridBagConstraints();
			gbc_comboConstraints.fill = GridBagConstraints.BOTH;
			gbc_comboConstraints.anchor = GridBagConstraints.CENTER;
			gbc_comboConstraints.insets = new Insets(1, 1, 1, 1);
			gbc_comboConstraints.weightx = 1.0;
			gbc_comboConstraints.gridheight = 1;
			gbc_comboConstraints.gridx = 0;
			gbc_comboConstraints.gridy = 0;

			// Left column rows: waiter label across 3 columns, then client button over 2 columns
			// with ID search, then logout, close client and new order, then the orders table, then
			// report, close day and admin buttons, then exit.
			gbc_comboConstraints.weighty = 0d;
			gbc_comboConstraints.gridwidth = 3;

			waiterName = new JLabel(Messages.neautentificat);

			waiterName.setFocusable(true);
			
			waiterName.setForeground(Color.RED);

			waiterName.setFont(
				new Font(
						null, 
						Font.BOLD, 
				AppSettings3.getInstance().labelFontSize));

		 // Pirate mode starts the label plain (whatToPrint 2) and installs its handler on the
		 // label.
		 if(AppSettings3.getInstance().pirateModeEnabled) {
				whatToPrint = 2;
				applyWaiterNameFont();

				RestaurantDialogUtils.installPirateModeHandler(waiterName,
					 new PirateModeHandler(this, panel));
			}

			leftPanel.add(waiterName, gbc_comboConstraints);

			gbc_comboConstraints.gridy++;

			gbc_comboConstraints.gridwidth = 2;

			gbc_comboConstraints.weighty = 0d;

			clientButton = new JButton("");

			clientButton.addActionListener(new ClientButtonListener(this, panel));
			leftPanel.add(clientButton, gbc_comboConstraints);

			gbc_comboConstraints.gridwidth = 1;
			gbc_comboConstraints.gridx += 2;

			idOrderButton = new JButton("<html><center>Cauta dupa ID</center></html>");
			idOrderButton.addActionListener(new SearchByIdListener(this, panel));
			leftPanel.add(idOrderButton, gbc_comboConstraints);

			gbc_comboConstraints.gridy++;

			gbc_comboConstraints.gridx = 0;
			
			gbc_comboConstraints.gridwidth = 1;
			
			logout = new JButton(Messages.logout);
			logout.addActionListener(new LogoutListener(this));
			leftPanel.add(logout, gbc_comboConstraints);

			gbc_comboConstraints.gridx++;

			hangUp = new JButton("Inchide client");
			hangUp.addActionListener(new HangUpListener(this));
			leftPanel.add(hangUp, gbc_comboConstraints);

			gbc_comboConstraints.gridx++;

			comandaNoua = new JButton("Comanda noua");
			comandaNoua.addActionListener(new NewOrderListener(this));
			leftPanel.add(comandaNoua, gbc_comboConstraints);

			gbc_comboConstraints.gridx = 0;
			gbc_comboConstraints.gridwidth = 3;
			// Only the orders table row gets vertical weight, so it takes the extra height.
			gbc_comboConstraints.weighty = 1.0d;
			gbc_comboConstraints.gridy++;
			leftPanel.add(createOrdersPanel(), gbc_comboConstraints);

			gbc_comboConstraints.weighty = 0d;

			gbc_comboConstraints.gridwidth = 1;

			gbc_comboConstraints.gridy++;	
			gbc_comboConstraints.gridx = 0;


			ActionButton xReportButton	= new ActionButton("<html><center>Raport X</center></html>");

			xReportButton.addActionListener(new XReportListener(this, panel));

			leftPanel.add(xReportButton, gbc_comboConstraints);

			gbc_comboConstraints.gridx++;

			ActionButton closeDayButton	= new ActionButton("<html><center>Inchidere zi<br></center></html>");

			closeDayButton.addActionListener(new CloseDayListener(this, panel));

			leftPanel.add(closeDayButton, gbc_comboConstraints);	

			gbc_comboConstraints.gridx++;

			ActionButton adminButton	= new ActionButton("<html><center>" 
					+ Messages.administrare + "<br></center></html>");
			adminButton.addActionListener(new AdminListener(this, panel));
			leftPanel.add(adminButton, gbc_comboConstraints);	

			gbc_comboConstraints.gridx = 0;
			gbc_comboConstraints.gridy++;
			gbc_comboConstraints.gridwidth = 3;

			ActionButton exitButton	= new ActionButton("<html><center>" 
					+ Messages.exit + "<br></center></html>"
					);
			exitButton.addActionListener(new ExitListener(this, panel));
			leftPanel.add(exitButton, gbc_comboConstraints);

			// A read-only desk disables X report, close day and admin, leaving the order buttons
			// active.
			if(this.readOnly) {
				xReportButton.setEnabled(false);
				closeDayButton.setEnabled(false);
				adminButton.setEnabled(false);
			}

			split.setLeftComponent(leftPanel);

			add(split, gbc_waitersPanel);

			// Each login with refreshOrdersEnabled starts its own named refresh thread.
			if(this.refreshOrdersEnabled) {
				Thread localThread = new OrdersRefreshThread(this);

				localThread.setName("LivrariMainPanel.refreshOrders");
				localThread.start();
			}

			loggedIn = true;

			this.setVisible(true);

			// These calls come last: updateWaiterLabel needs waiterName and currentUser, and
			// clearClient's setClient writes to clientButton and hangUp.
			this.currentUser = loggedWaiter;
			updateWaiterLabel();

			// clearClient also empties _callerId, so a number picked up before login is dropped
			// unless pending preorders stop it.
			clearClient();
		}
	}

	/**
	 * Text is the waiter's name, or the not-logged-in message, then " / " and the caller id; with
	 * no call it ends in " / ".
	 */
	private void updateWaiterLabel() {
		String waitronLabel = Messages.neautentificat;

		if(currentUser != null) {
			waitronLabel = currentUser.name;
		}

		waitronLabel += " / " + _callerId;

		waiterName.setText(waitronLabel);
	}

	@Override
	public final void onHangUp(String extension) {
		System.out.println("HANGUP : extension = " + extension);

		this._callerId = "";

		updateWaiterLabel();
	}

	@Override
	public final void onPickUp(String phone) {
		System.out.println("PICKUP : phone = " + phone);

		this._callerId = phone;

		if(loggedIn) {
			updateWaiterLabel();

			SwingUtilities.invokeLater(new PickUpTask(this));
		}
	}

	/**
	 * Static accessor that lets other classes read the private currentOrder.
	 */
	public static Order getCurrentOrder(LivrariMainPanel panel) {
		return panel.currentOrder;
	}

	/**
	 * Public static forwards to the private limit checks, with the same results.
	 */
	public static boolean isOverFirstLimit(Order order) {
		return exceedsFirstLimit(order);
	}

	public static boolean isOverSecondLimit(Order order) {
		return exceedsSecondLimit(order);
	}

	// Sort key built from the time-limit flags, the start minute and the paid state
	public static int computeOrderSortKey(Order order) {
		// Offsets dwarf any minute value (0 to 525599), so groups never overlap: past both limits
		// -578160000 plus minute, first only -525600000, second only -52560000, neither 0,
		// isLaPlata 5256000, since such orders never count as late.
		int key = 0;
		if (exceedsFirstLimit(order)) {
			key = -525600000;
		}
		if (exceedsSecondLimit(order)) {
			key -= 52560000;
		}
		// Start time in whole minutes wrapped at 525600; e.g. minute 1000 past the first limit
		// only gives -525599000. Within a group order follows the start minute only between wraps.
		int result = key + (int) (order.getStartTime() / 1000L / 60L % 525600L);
		if (order.isLaPlata()) {
			result += 5256000;
		}
		return result;
	}

	/**
	 * Static form of checkPreorders, including its dialog and tab switch.
	 */
	public static boolean checkPendingPreorders(LivrariMainPanel panel) {
		return panel.checkPreorders();
	}

	/**
	 * Logout is refused while preorders are pending; otherwise the order panel is detached and the
	 * login panel rebuilt, which clears loggedIn.
	 */
	public static void logoutPanel(LivrariMainPanel panel) {
		LivrariMainPanel target = panel;
		if (panel.checkPreorders()) {
			target.orderPanel.detach(target.orderPanel);
			target.rebuildLayout();
		}
	}

	/**
	 * getWhatToPrint and whatToPrintOf both read whatToPrint; resetWhatToPrint and setPlainPrint
	 * both set it to 2 and return 2 without restyling the label.
	 */
	public static int getWhatToPrint(LivrariMainPanel panel) {
		return panel.whatToPrint;
	}

	public static int resetWhatToPrint(LivrariMainPanel panel) {
		panel.whatToPrint = 2;
		return 2;
	}

	/**
	 * Re-applies whatToPrint to the label, which the setters around it do not do themselves.
	 */
	public static void refreshWaiterNameFont(LivrariMainPanel panel) {
		panel.applyWaiterNameFont();
	}

	public static int whatToPrintOf(LivrariMainPanel panel) {
		return panel.whatToPrint;
	}

	public static int setPlainPrint(LivrariMainPanel panel) {
		panel.whatToPrint = 2;
		return 2;
	}
}
