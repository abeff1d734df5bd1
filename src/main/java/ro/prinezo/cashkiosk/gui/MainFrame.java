/*
 * Builds and drives the kiosk's main screen: client identity, credit, balances and tax values on
 * the left, report and session buttons in a side column, a transaction list, and tabs for deposit
 * prompts and order details. Card-reader keystrokes land on an invisible focusable label. They
 * collect in a buffer until Enter and are then matched against a configured pattern, and the
 * extracted code goes to listeners as event 701. doStuff registers callbacks for other event codes
 * with ValidatorController. Those callbacks and listeners reach the frame's private state through
 * the static helpers, which take the frame as their first argument. Button states follow two
 * groups, deposit actions and reports, and both groups also switch the logout button.
 */
package ro.prinezo.cashkiosk.gui;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.restaurant.base.ImpozitComponents;
import ro.prinezo.utils.noarch.Logger;

import unnamed.AppBootstrap;
import unnamed.BaseFrame;
import unnamed.MoneyFormat;
import unnamed.AccesBase;
import unnamed.BillValue;
import unnamed.CardAccount;
import unnamed.LogoutTask;
import unnamed.SessionResetListener;
import unnamed.BarcodeKeyListener;
import unnamed.FocusLogger;
import unnamed.FocusKeeperThread;
import unnamed.SaleResultCallback;
import unnamed.LogoutCallback;
import unnamed.ProductCallback;
import unnamed.ClearCallback;
import unnamed.MessageCallback;
import unnamed.AsyncCallback;
import unnamed.CardCodeListener;
import unnamed.ClickCounterListener;
import unnamed.CumulativeReportListener;
import unnamed.ConsumReportListener;
import unnamed.LoadReportListener;
import unnamed.PasswordChangeListener;
import unnamed.ExitListener;
import unnamed.SessionEndListener;
import unnamed.SessionEndRefreshListener;
import unnamed.OrderDetailsPanel;
import unnamed.ClientTransactionsPanel;
import unnamed.ValidatorController;
import unnamed.UiText;
import unnamed.ReportType;
import unnamed.AppSettings;
import unnamed.RestaurantDialogUtils;

public class MainFrame extends BaseFrame {

	private JLabel casLabel;
	private JLabel numeprenlabel;
	private JLabel creditlabel;
	private JLabel soldislabel;
	private JLabel focusEaterLabel;
	private JLabel clientMessage;
	private OrderDetailsPanel detaliiOrderList;
	private ClientTransactionsPanel listaTranzactiiList;
	private JTabbedPane rightTabs;

	private JLabel addSumField;
	private JButton logoutButton;
	private JButton cancelButton;
	private JButton depositButton;
	private JButton depositLogoutButton;
	private JButton parolaOnline;

	/**
	 * Private, so they are read and written only through the static accessors at the end of the
	 * class.
	 */
	private long lastClickSessionStart = System.currentTimeMillis();
	private int clickSessionCount = 0;

	public SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
	private ReportType tipRaportLista = ReportType.RAPORT_CUMULAT;

	private JLabel impozitText;
	private JLabel impozitLabel = new JLabel();

	/**
	 * Holds the characters typed since the last submit; submitCode empties it whether or not the
	 * code matched.
	 */
	private StringBuffer codValue = new StringBuffer();

	/**
	 * processCode sends decoded card codes through this object, and doStuff registers it with
	 * ValidatorController.
	 */
	private AccesBase keyboardCardReaderEventGenerator = new AccesBase();

	private JButton cumulatButton;

	private JButton cheltuieliButton;

	private JButton incarcari;

	/**
	 * Used by submitTask to run LogoutTask off the calling thread; a cached pool creates threads
	 * as needed.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	public MainFrame() {
		super();
	
		setLayout(new MigLayout("insets 1",
				// Columns
				"[grow,fill] [grow,fill] [shrink 5]",
				// Rows
				"[] [grow] [shrink 5]"));

		JPanel infoPanel = new JPanel(new MigLayout("", "[shp 110] [grow] "));
		// Empty, focusable label that receives all key events from the card reader. Every other
		// component is made non-focusable so focus stays here, and the reset and detail methods
		// request it again.
		focusEaterLabel = new JLabel("");
		focusEaterLabel.setFocusable(true);
		focusEaterLabel.setFocusCycleRoot(true);
		focusEaterLabel.requestFocus();
		focusEaterLabel.requestFocusInWindow();
		focusEaterLabel.addKeyListener(new BarcodeKeyListener(this));
		focusEaterLabel.addFocusListener(new FocusLogger());
		infoPanel.add(focusEaterLabel, "wrap");
		// Started with the frame; its work on the frame's focus is in FocusKeeperThread.
		FocusKeeperThread focusKeeperThread = new FocusKeeperThread(this);
		focusKeeperThread.start();
		JLabel casLabelTitle = new JLabel(
				localize(UiText.INFO_PANEL_ID_LABEL));
		casLabelTitle.setFocusable(false);
		infoPanel.add(casLabelTitle);
		casLabel = new JLabel();
		casLabel.setFocusable(false);
		infoPanel.add(casLabel, "wrap,grow,left");

		JLabel numeconlabelTitle = new JLabel(
				localize(UiText.INFO_PANEL_NAME_LABEL));
		numeconlabelTitle.setFocusable(false);

		infoPanel.add(numeconlabelTitle);
		numeprenlabel = new JLabel();
		numeprenlabel.setFocusable(false);
		infoPanel.add(numeprenlabel, "wrap,grow,left");

		JLabel creditLabelTitle = new JLabel(
				localize(UiText.CREDIT_PANEL_CREDIT_LABEL));
		creditLabelTitle.setFocusable(false);
		infoPanel.add(creditLabelTitle);
		creditlabel = new JLabel();
		creditlabel.setForeground(Color.RED);
		creditlabel.setFocusable(false);
		infoPanel.add(creditlabel, "wrap,grow,left");

		JLabel soldIsLabelTitle = new JLabel(
				localize(UiText.CREDIT_PANEL_SOLD_LABEL));
		soldIsLabelTitle.setFocusable(false);
		infoPanel.add(soldIsLabelTitle);
		soldislabel = new JLabel();
		soldislabel.setFocusable(false);
		infoPanel.add(soldislabel, "wrap,grow,left");

		impozitText = new JLabel(
				localize(UiText.CREDIT_PANEL_IMPOZIT_LABEL));
		impozitText.setFocusable(false);
		infoPanel.add(impozitText);
		impozitLabel = new JLabel();
		impozitLabel.setForeground(Color.RED);
		impozitLabel.setFocusable(false);
		infoPanel.add(impozitLabel, "wrap,grow,left");
		// Hidden until updateImpozitLabel finds tax values for the current account.
		this.setImpozitVisible(false);

		add(infoPanel, "growy, growx, span 2");

		JPanel buttonPanel = new JPanel(new MigLayout(""));
		// The manual card button exists only in debug mode.
		if (ValidatorController.debugMode) {
			JButton cardButton = new JButton(
					localize(UiText.CARD_BTN));
			cardButton.addActionListener(new CardCodeListener(this));
			cardButton.setFocusable(false);
			buttonPanel.add(cardButton, "wrap,grow");
		}
		cumulatButton = new JButton(
				localize(UiText.RAPORT_CUMULAT_BTN));
		cumulatButton.addActionListener(new CumulativeReportListener(this));
		cumulatButton.setFocusable(false);
		buttonPanel.add(cumulatButton, "wrap,grow");

		cheltuieliButton = new JButton(
				localize(UiText.RAPORT_CHELTUIELI_BTN));
		cheltuieliButton.addActionListener(new ConsumReportListener(this));
		cheltuieliButton.setFocusable(false);
		buttonPanel.add(cheltuieliButton, "wrap,grow");

		incarcari = new JButton(
				localize(UiText.ISTORIC_INCARCARI_BTN));
		incarcari.addActionListener(new LoadReportListener(this));
		incarcari.setFocusable(false);
		buttonPanel.add(incarcari, "wrap,grow");
		
		// Optional, so parolaOnline stays null when the setting is off; setReportButtonsEnabled
		// checks for that.
		if (ValidatorController.getInstance().showPasswordButton) {
			parolaOnline = new JButton(
					localize(UiText.PAROLA_ACCES_BTN));
			parolaOnline
					.addActionListener(new PasswordChangeListener(this, this));
			parolaOnline.setFocusable(false);
			buttonPanel.add(parolaOnline, "wrap,grow");
		}

		logoutButton = new JButton();
		cancelButton = new JButton();
		depositButton = new JButton();
		depositLogoutButton = new JButton();

		// configureButton leaves every button disabled; the enable methods switch them on later.
		configureButton(logoutButton,
				new ExitListener(this), Color.GREEN,
				localize(UiText.LOGOUT_BTN));
		configureButton(depositButton,
				new SessionEndListener(this), Color.GREEN,
				localize(UiText.DEPUNE_BTN));
		configureButton(depositLogoutButton,
				new SessionEndRefreshListener(this), Color.GREEN,
				localize(UiText.DEPUNE_LOGOUT_BTN));
		configureButton(cancelButton,
				new SessionResetListener(this), Color.RED,
				localize(UiText.RENUNTA_BTN));

		// With escrow disabled, only logout is shown; cancel and the two deposit buttons are built
		// but never added.
		if (ValidatorController.escrowDisabled) {
			buttonPanel.add(logoutButton, "wrap,grow");
		} else {
			buttonPanel.add(cancelButton, "wrap,grow");
			buttonPanel.add(depositButton, "wrap,grow");
			buttonPanel.add(depositLogoutButton, "wrap,grow");
			buttonPanel.add(logoutButton, "wrap,grow");
		}
		// Reports stay off until showClientInfo enables them for a logged-in card.
		setReportButtonsEnabled(false);

		add(buttonPanel, "growy, wrap, spany 2");

		JPanel listaTranzactiiPanel = new JPanel(new MigLayout("", "fill,grow",
				"fill,grow"));
		listaTranzactiiList = new ClientTransactionsPanel(
				this);
		listaTranzactiiList.doStuff();
		listaTranzactiiList.setFocusable(false);
		listaTranzactiiPanel.add(listaTranzactiiList);

		add(listaTranzactiiPanel, "grow");

		rightTabs = new JTabbedPane();
		rightTabs.setFocusable(false);

		JPanel detaliiListaPanel;
		detaliiListaPanel = new JPanel();
		detaliiListaPanel.setLayout(new MigLayout(""));
		detaliiListaPanel.add(new JLabel(
				localize(UiText.ownerText)),
				"wrap, grow");
		JLabel instructLabel = new JLabel(
				localize(UiText.operatingInstructions1));
		detaliiListaPanel.add(instructLabel, "wrap, grow");
		// Clicks on the instructions text are counted through the click-session fields of this
		// frame.
		instructLabel.addMouseListener(new ClickCounterListener(this));
		addSumField = new JLabel();
		detaliiListaPanel.add(addSumField, "wrap, growx");

		clientMessage = new JLabel();
		detaliiListaPanel.add(clientMessage, "wrap,growx");

		rightTabs.addTab(localize(UiText.RIGHT_TAB_TITLE_INCARCARE),
				detaliiListaPanel);
		JLabel incarcareTitle = new JLabel(localize(UiText.RIGHT_TAB_TITLE_INCARCARE));
		incarcareTitle.setForeground(Color.RED);
		incarcareTitle.setFocusable(false);
		// Tab index 0 is the deposit tab and index 1 the order-details tab; showOrderDetails,
		// resetScreen and the message methods select them by these numbers.
		rightTabs.setTabComponentAt(0, incarcareTitle);

		JPanel detaliiPanel = new JPanel(new MigLayout("fill"));
		detaliiOrderList = new OrderDetailsPanel(this);
		detaliiOrderList.doStuff();
		detaliiOrderList.setFocusable(false);
		detaliiPanel.add(detaliiOrderList, "growx,growy");

		rightTabs.addTab(localize(UiText.RIGHT_TAB_TITLE_ORDER_DETAILS), detaliiPanel);
		JLabel orderDetailsTitle = new JLabel(localize(UiText.RIGHT_TAB_TITLE_ORDER_DETAILS));
		orderDetailsTitle.setForeground(Color.BLUE);
		orderDetailsTitle.setFocusable(false);
		rightTabs.setTabComponentAt(1, orderDetailsTitle);
		add(rightTabs, "wrap,grow");

	}

	/**
	 * Logout is enabled exactly when the deposit actions are not. With escrow on, true enables
	 * cancel and both deposit buttons and disables logout. With escrow disabled, the deposit
	 * actions stay off and logout stays on whatever is passed. When auto-stacking is set, enabling
	 * immediately clicks deposit, which runs its SessionEndListener on this call.
	 */
	private void setActionButtonsEnabled(boolean b) {
		depositButton.setEnabled(b && !ValidatorController.escrowDisabled);
		cancelButton.setEnabled(b && !ValidatorController.escrowDisabled);
		depositLogoutButton.setEnabled(b && !ValidatorController.escrowDisabled);
		logoutButton.setEnabled(!b || ValidatorController.escrowDisabled);
		if (b && !ValidatorController.escrowDisabled && ValidatorController.autoStackInEscrow) {
			depositButton.doClick(); //forteaza depunerea
		}
	}

	/**
	 * Also sets logout, so the later call wins: resetScreen calls this after
	 * setActionButtonsEnabled(false) so that logout ends up disabled.
	 */
	private void setReportButtonsEnabled(boolean b) {
		logoutButton.setEnabled(b);
		cumulatButton.setEnabled(b);
		incarcari.setEnabled(b);
		cheltuieliButton.setEnabled(b);
		// the password button exists only when enabled in the configuration
		if (parolaOnline != null) {
			parolaOnline.setEnabled(b);
		}
	}

	private void submitCode() {
		processCode(codValue.toString());
		codValue.setLength(0);
	}

	/**
	 * Every code counts as activity, even one that does not match. The pattern and group index are
	 * read from settings and compiled on each call. find() allows extra characters around the
	 * code. For example, a pattern C(\d+) with group 1 turns "XC123" into "123". Without a match
	 * nothing is notified.
	 */
	private void processCode(String mesaj) {
		ValidatorController.getInstance().touchActivity();
		String regex = AppSettings.getInstance().cardCodeRegex;
		int startContGroup = AppSettings.getInstance().cardCodeGroup;
		Pattern p = Pattern.compile(regex);
		Logger.logDebug(this, "Code completed: " + mesaj);
		Matcher m = p.matcher(mesaj);
		if (m.find()) {
			String group = m.group(startContGroup);
			keyboardCardReaderEventGenerator.notifyObjectListeners(
					701, group);
		}
	}

	private static String localize(UiText text, String... params) {
		return ValidatorController.getInstance().getText(text, params);
	}

	private void setImpozitVisible(boolean b) {
		impozitLabel.setVisible(b);
		impozitText.setVisible(b);
	}
	
	/**
	 * Adds three parameters per tax component (label, amount, currency) in the map's key order, so
	 * two components give six values for the format text. A null or empty map hides both tax
	 * labels.
	 */
	private void updateImpozitLabel(CardAccount account) {
		Map<ImpozitComponents, Double> impozitValues = account.impozitValues;
		if (impozitValues != null && impozitValues.size() >0) {
			List<String> vals = new ArrayList<String>();
			for (ImpozitComponents key:impozitValues.keySet()) {
				vals.add(key.getLabel());
				vals.add(MoneyFormat
						.format(impozitValues.get(key).doubleValue()));
				vals.add(localize(UiText.VALUTA));
			}
			
			impozitLabel.setText(localize(UiText.CREDIT_PANEL_IMPOZIT_VALUE,
					vals.toArray(new String[] {})));
			setImpozitVisible(true);
		} else {
			setImpozitVisible(false);
		}

	}
	
	/**
	 * Parameters are the "public" account and its balance, then an id and balance pair for each
	 * registered account, then the currency. A registered account with no balance shows 0.00. With
	 * two registered ids, that gives 2 + 4 + 1 = 7 values.
	 */
	private void updateSoldLabel(CardAccount account) {
		List<String> vals = new ArrayList<String>();
		vals.add("public"); //$NON-NLS-1$
		vals.add(MoneyFormat.format(account.getBalance("public").doubleValue())); //$NON-NLS-1$
		Double moneyAccount = null;
		double balance;
		for (String account_id:AppBootstrap.registry) {
			moneyAccount = account.getBalance(account_id);
			if (moneyAccount != null) {
				balance = moneyAccount.doubleValue();
			} else {
				balance = 0.00;
			}
			vals.add(account_id);
			vals.add(MoneyFormat
					.format(balance));
		}
		
		vals.add(localize(UiText.VALUTA));
		soldislabel.setText(localize(UiText.CREDIT_PANEL_SOLD_VALUE,
				vals.toArray(new String[] {})));
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see unnamed.BaseFrame#doStuff()
	 */
	@Override
	public void doStuff() {
		// Each callback is tied to the event code it follows; all of them hold this frame, so they
		// must be registered after construction.
		ValidatorController.getInstance().addObjectListener(new SaleResultCallback(this),
				702);
		ValidatorController.getInstance().addObjectListener(new LogoutCallback(this),
				707);
		ValidatorController.getInstance().addObjectListener(new ProductCallback(this),
				703);
		ValidatorController.getInstance().addObjectListener(new ClearCallback(this),
				709);
		ValidatorController.getInstance().addObjectListener(new MessageCallback(this),
				704);
		ValidatorController.getInstance().addObjectListener(new AsyncCallback(this),
				708);

		ValidatorController.getInstance().registerValidatorListener(keyboardCardReaderEventGenerator);

		if (!ValidatorController.debugMode) {
			RestaurantDialogUtils.enterFullScreen();
		}
	}

	/**
	 * Switches to the deposit tab first so the message is visible.
	 */
	private void showClientMessage(String mesaj) {
		if (rightTabs != null) {
			rightTabs.setSelectedIndex(0);
		}
		clientMessage.setText(mesaj);
	}

	private static void configureButton(JButton button,
			ActionListener listener, Color color, String text) {
		button.setText(text);
		button.addActionListener(listener);
		button.setBackground(color);
		button.setEnabled(false);
		button.setFocusable(false);
	}

	/**
	 * Clears the client's identity and balances, empties the details and transaction list by
	 * setting the client id to -1 before refreshing, and returns focus to the reader label. The
	 * button calls run in this order so logout ends disabled, and the last line disables it again
	 * after full-screen is entered.
	 */
	public static void resetScreen(MainFrame frame) {
		frame.logoutButton.setText(localize(UiText.LOGOUT_BTN, ""));
		frame.soldislabel.setText("");
		frame.setImpozitVisible(false);
		frame.soldislabel.setText("");
		frame.casLabel.setText("");
		frame.numeprenlabel.setText("");
		frame.creditlabel.setText("");
		frame.detaliiOrderList.refreshData();
		frame.rightTabs.setSelectedIndex(0);
		frame.listaTranzactiiList.idClient = -1;
		frame.listaTranzactiiList.refreshData();
		frame.focusEaterLabel.requestFocus();
		frame.focusEaterLabel.requestFocusInWindow();
		frame.setActionButtonsEnabled(false);
		frame.setReportButtonsEnabled(false);
		if (!ValidatorController.debugMode) {
			RestaurantDialogUtils.enterFullScreen();
		}
		frame.logoutButton.setEnabled(false);
	}

	public static void resetCardReader() {
		ValidatorController.getInstance().touchActivity();
	}

	public static String localizeArgs(UiText key, String[] params) {
		return localize(key, params);
	}

	public static void handleCode(MainFrame frame, String v) {
		frame.processCode(v);
	}

	public static ReportType setReportType(MainFrame frame, ReportType tipRaport) {
		frame.tipRaportLista = tipRaport;
		return frame.tipRaportLista;
	}

	public static ClientTransactionsPanel getTransactionsList(
			MainFrame frame) {
		return frame.listaTranzactiiList;
	}

	public static JLabel getFocusEaterLabel(MainFrame frame) {
		return frame.focusEaterLabel;
	}

	/**
	 * Disables the deposit actions before the task is queued, so they cannot be pressed again
	 * while LogoutTask runs on the pool.
	 */
	public static void submitTask(MainFrame frame) {
		frame.setActionButtonsEnabled(false);
		frame.executorService.submit(new LogoutTask(frame));
	}

	public static void disableActionButtons(MainFrame frame) {
		frame.setActionButtonsEnabled(false);
	}
	
	/**
	 * Backspace drops the last buffered character and does nothing on an empty buffer. Enter or a
	 * typed '\n' submits the buffer. Any other character is appended. Typing "1", "2", Backspace
	 * and Enter submits "1".
	 */
	public static void handleKeyTyped(MainFrame frame, int keyCode, char keyChar) {
		switch (keyCode) {
		case KeyEvent.VK_BACK_SPACE:
			Logger.logDebug(frame, frame.codValue.toString() + "VK_BACK_SPACE");
			int l = frame.codValue.length();
			if (l>0) {
				frame.codValue.setLength(l - 1);
			}
			break;
		case KeyEvent.VK_ENTER:
			Logger.logDebug(frame, frame.codValue.toString() + "VK_ENTER");
			frame.submitCode();
			break;
		default:
			if (keyChar == '\n') {
				Logger.logDebug(frame, frame.codValue.toString() + "\\n");
				frame.submitCode();
			}  else {
				frame.codValue.append(keyChar);
			}
			break;
		}

	}

	public static ReportType getReportType(MainFrame frame) {
		return frame.tipRaportLista;
	}

	/**
	 * A positive order id opens the details tab; zero or less shows the deposit tab. Focus goes
	 * back to the reader label so the next card scan is still captured.
	 */
	public static void showOrderDetails(MainFrame frame, int orderId) {
		frame.detaliiOrderList.idOrderForDetails = orderId;
		frame.detaliiOrderList.refreshData();
		if (orderId > 0) {
			frame.rightTabs.setSelectedIndex(1);
		} else {
			frame.rightTabs.setSelectedIndex(0);
		}
		frame.detaliiOrderList.setFocusable(false);
		frame.focusEaterLabel.requestFocus();
		frame.focusEaterLabel.requestFocusInWindow();
	}

	/**
	 * The id and name labels are first set to raw values and then overwritten with the localized
	 * text. The transaction list's client id is set here, but the list is not refreshed. Enabling
	 * reports also enables logout.
	 */
	public static void showClientInfo(MainFrame frame, CardAccount client) {
		frame.casLabel.setText("" + client.casCode);
		frame.numeprenlabel.setText(client.name);
		frame.clientMessage.setText(localize(UiText.INPUT_BANKNOTE_TEXT));
		frame.listaTranzactiiList.idClient = client.clientId;

		frame.casLabel.setText(localize(UiText.INFO_PANEL_ID_VALUE,
				"" + client.casCode));
		frame.numeprenlabel.setText(localize(UiText.INFO_PANEL_NAME_VALUE,
				client.name));
		String credit = MoneyFormat.format(client.credit);
		frame.creditlabel.setText(localize(UiText.CREDIT_PANEL_CREDIT_VALUE,
				credit));
		frame.updateImpozitLabel(client);
		frame.updateSoldLabel(client);

		frame.setReportButtonsEnabled(true);
	}

	/**
	 * A null bill disables the deposit actions and asks for a banknote. Otherwise it adds the
	 * bills already queued for the current card to the new one. With 10 and 50 queued and 100
	 * inserted, the text gets "10 + 50 + ", "100" and " = 160". Either way the activity timer is
	 * touched.
	 */
	public static void updateDepositSum(MainFrame frame, BillValue bill) {

		if (frame.rightTabs != null) {
			frame.rightTabs.setSelectedIndex(0);
		}
		if (bill == null) {
			frame.setActionButtonsEnabled(false);
			frame.showClientMessage(localize(UiText.introduBancnota));
			frame.addSumField.setText("");
		} else {
			frame.setActionButtonsEnabled(true);
			double sumaCurenta = 0;
			String formula = "";
			ValidatorController pContoller = ValidatorController.getInstance();
			CardAccount client = ValidatorController.getInstance()
					.getCurrentCard();
			List<Double> bills = pContoller.loadingQueue.getBillsForClientBean(client);
			for (Double aBill: bills) {
				sumaCurenta += aBill;
				formula += MoneyFormat.formatRounded(aBill.doubleValue(), 0)
						+ " + ";
			}
			Double currentBill = bill.value;
			double toateBancnotele = sumaCurenta + currentBill.doubleValue();

			frame.addSumField
					.setText(localize(
							UiText.incarcaAcum,
							formula,
							MoneyFormat.formatRounded(currentBill.doubleValue(),
									0),
							" = "
									+ MoneyFormat.formatRounded(
											toateBancnotele, 0),
							localize(UiText.VALUTA)));
		}
		ValidatorController.getInstance().touchActivity();
	}
	
	public static void lockActionButtons(MainFrame frame) {
		frame.setActionButtonsEnabled(false);
	}
	
	public static void showMessage(MainFrame frame, String mes) {
		frame.showClientMessage(mes);
	}

	public static JButton getLogoutButton(MainFrame frame) {
		return frame.logoutButton;
	}

	public static long getLastClickSessionStart(MainFrame frame) {
		return frame.lastClickSessionStart;
	}

	/**
	 * Stores the value and returns it, so callers can assign and use it in one expression.
	 */
	public static long setLastClickSessionStart(MainFrame frame,
			long lastClickSessionStart) {
		frame.lastClickSessionStart = lastClickSessionStart;
		return frame.lastClickSessionStart;
	}

	public static int setClickSessionCount(MainFrame frame, int clickSessionCount) {
		frame.clickSessionCount = clickSessionCount;
		return frame.clickSessionCount;
	}
	
	/**
	 * Post-increment returns the old count: with the count at 3, this returns 3 and leaves 4.
	 */
	public static int nextClickSessionCount(MainFrame frame) {
		return frame.clickSessionCount ++;
	}
	
	public static int getClickSessionCount(MainFrame frame) {
		return frame.clickSessionCount;
	}
}
