/*
 * Singleton controller for the cash kiosk. It loads configuration, tracks the logged-in card and
 * the pending bill, and authenticates cards reported by the reader. It starts three threads:
 * statistics, auto-logoff and account feeding. Accepted bills are put into a persistent
 * loadingQueue, and FeedAccountThread turns them into account loads when woken. stackingLock and
 * stackingInProgress let finishSession wait for acceptBill. Views are told about changes through
 * numeric events: 702 authenticated card, 703 account loaded, 704 message, 707 session ended, 708
 * seconds left.
 */
package unnamed;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.prinezo.cashkiosk.PersistentAccountLoadingQueue;
import ro.prinezo.cashkiosk.ValidatorStateBean;
import ro.prinezo.cashkiosk.db.CashkioskDao;
import ro.prinezo.utils.noarch.DateUtilsNoarch;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

public class ValidatorController extends AccesBase
{
	/**
	 * Created on the first getInstance call.
	 */
	private static ValidatorController instance = null;

	/**
	 * Read and written only through the static pending-message accessors.
	 */
	String pendingMessage = "";

	public boolean showPasswordButton;

	// the salt of the online access passwords (property passwordSalt)
	public String passwordSalt;

	String channel;
	public ConnectionPool transactionManager;

	// odata cu fiecare login, se salveaza momentul autentificarii
	private Long lastActivityTime = System.currentTimeMillis();

	/**
	 * null means no session. AutoLogoffThread reads this field directly to decide whether to count
	 * down.
	 */
	CardAccount currentCard;

	/**
	 * Set through setCurrentBillOf; acceptBill uses it and then clears it.
	 */
	BillValue currentBill;

	public String unlockCode = "CHANGE_ME";

	/**
	 * While true, authenticateCard rejects new cards. Guarded by the instance monitor through its
	 * synchronized accessors.
	 */
	private Boolean stackingAllowed = new Boolean(false);

	// depunerile introduse in validator care asteapta alimentarea contului
	public PersistentAccountLoadingQueue loadingQueue;

	/**
	 * Monitor for stackingInProgress. finishSession waits on it and acceptBill notifies it.
	 */
	private Object stackingLock = new Object();

	private boolean stackingInProgress = false;

	/**
	 * Static and loaded by the constructor. getText and FeedAccountThread both read it, so the
	 * controller must be created before either of them is used.
	 */
	static Properties properties;

	public ValidatorPoller validator;

	ValidatorStateBean validatorState;

	public int logoutSeconds = 15;

	public static boolean debugMode;

	/**
	 * The inverse of the useEscrow property. When true, acceptBill wakes the feed thread directly
	 * and finishSession skips waiting for stacking.
	 */
	public static boolean escrowDisabled;

	public static boolean autoStackInEscrow;

	public final synchronized void setStackingAllowed(Boolean stackingAllowed)
	{
		this.stackingAllowed = stackingAllowed;
	}

	private synchronized Boolean getStackingAllowed()
	{
		return stackingAllowed;
	}

	/**
	 * Formats the property text for the key. For example, a pattern "Sold {0}" with params
	 * ["60.0"] gives "Sold 60.0". Single quotes in the pattern act as MessageFormat escapes.
	 */
	public static String getText(UiText key, String... params)
	{
		String proprietate = key.name();
		String str = properties.getProperty(proprietate);

		MessageFormat mf = new MessageFormat(str);
		String result = mf.format(params);
		return result;
	}

	/**
	 * The order matters: properties are loaded before the text check and before the services read
	 * them, and the threads start last because they read fields set here. A missing config file
	 * exits the program; an IOException is only printed, so the property defaults are used.
	 */
	private ValidatorController()
	{
		String currentDir = FileUtils.getCurrentDir();
		String loadingQueueFilename = currentDir + File.separator + "queue.json";
		// The deposit queue is persisted in queue.json in the current directory.
		loadingQueue = new PersistentAccountLoadingQueue(new File(loadingQueueFilename));
		try
		{
			properties = new Properties();
			String fileName = "conf/validator.properties";
			File configFile = new File(fileName);
			if (!configFile.exists())
			{
				System.err.println("Missing properties file. Exiting");
				System.exit(0);
			}
			InputStream inputStream = new FileInputStream(configFile);
			properties.load(inputStream);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		 // A non-numeric value makes parseInt throw from the constructor.
		 this.logoutSeconds =
		 Integer.parseInt(properties.getProperty("logoutSeconds", "15"));
		 // Every UiText constant must have a property; a missing key shows an error dialog and
		 // ends the program, since getText would otherwise build a MessageFormat
		 // from null.
		 for (final UiText key : UiText.values()) {
		 final String value = properties.getProperty(key.name());
		 if (value == null) {
		 Dialogs.errorDialog(MainWindow.frame,
		 "CONFIGURARE ERONATA : LIPSA " + key.name() +
		 " din conf/validator.properties",
		 Messages.eroare);
		 AppControl.exit();
		 }
		 }
		 Boolean.parseBoolean(properties.getProperty("dumpStackTraceAtNewConnection",
		 "false"));
		 String validatorStateJsonfileName =
		 properties.getProperty("validatorstatejson", "validatorstate.json");
		 validatorState = new ValidatorStateBean(validatorStateJsonfileName);
		 channel = properties.getProperty("channel");
		transactionManager = ConnectionPool.getInstance();
		String validatorPort = properties.getProperty("validatorPort");
		final String ueStr = properties.getProperty("useEscrow", "false");
		// Only a string that TextUtils.isBooleanValue accepts changes escrowDisabled; any other
		// value leaves the static field as it was.
		if (TextUtils.isBooleanValue(ueStr))
		{
			escrowDisabled = !Boolean.parseBoolean(ueStr);
		}
		final String asimStr = properties.getProperty("autoStackInEscrowMode", "true");
		if (TextUtils.isBooleanValue(asimStr))
		{
			this.autoStackInEscrow = Boolean.parseBoolean(asimStr);
		}
		// The port has to be set before the validator service is started.
		ValidatorService.getInstance().port = validatorPort;
		validator = ValidatorService.getInstance();
		validator.logger = new ResponseLogger(this);
		ValidatorService.getInstance().start();
		// If the reader is null, no card listener is registered.
		registerValidatorListener(RestLogic.getInstance().cardReader);
		final String debugModeStr = properties.getProperty("debugModeOn", "false");
		this.debugMode = Boolean.valueOf(debugModeStr);
		final String showPasswordButtonProperty =
		properties.getProperty("showPasswordButton", "false");
		showPasswordButton = Boolean.valueOf(showPasswordButtonProperty);
		passwordSalt = properties.getProperty("passwordSalt");
		final StatisticsThread statisticsThread = new StatisticsThread(this);
		statisticsThread.setName("Send Statistics");
		statisticsThread.start();
		// Starts the idle clock before the auto-logoff thread can read it.
		this.touchActivity();
		// Thread-ul care asigura "autologoff-ul" after X de secunde
		final AutoLogoffThread autoLogoffThread = new AutoLogoffThread(this);
		autoLogoffThread.setName("Autologoff");
		autoLogoffThread.start();
		final FeedAccountThread feedAccountThread = new FeedAccountThread(this);
		feedAccountThread.setName("AlimentareContSiBonFiscalThread");
		feedAccountThread.start();
	}

	/**
	 * Subscribes to event 701 so that every card read ends up in authenticateCard.
	 */
	public final void registerValidatorListener(final AccesBase cardReader)
	{
		if (cardReader == null)
		{
			return;
		}
		cardReader.addObjectListener(new CardReadListener(this), 701);
	}

	/**
	 * With a logged-in card, the current bill is stacked for that card; without one, the session
	 * is closed.
	 */
	public final void finishCurrentOperation()
	{
		final CardAccount card = this.getCurrentCard();
		if (card != null)
		{
			this.startStacking(card);
		}
		else
		{
			this.setCurrentCard((CardAccount) null);
			this.finishSession();
		}
	}

	/**
	 * Sets stackingInProgress before asking the validator to stack, so that finishSession waits
	 * until acceptBill clears it.
	 */
	public final void startStacking(final CardAccount card)
	{
		this.setStackingAllowed(false);
		synchronized (this.stackingLock)
		{
			this.stackingInProgress = true;
			System.out.println("setting stacking operation !!");
		}
		this.validator.stackBill(card);
	}

	/**
	 * Stores the message with a timestamp prefix and an expiry of now plus timeoutMillis; for
	 * example, 3600*1000 keeps it for one hour. Returns false after a rollback on SQLException.
	 * The connection is released in every case.
	 */
	boolean saveTimedMessage(final String message, final long timeoutMillis)
	{
		final String otherMessage = Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new Date());
		final String messageToSave = otherMessage + " : " + message;
		try
		{
			Statistics.getInstance().addEntry(this.channel, messageToSave,
			System.currentTimeMillis() + timeoutMillis);
			transactionManager.commit();
		}
		catch (final SQLException e)
		{
			Logger.logException(this, e);
			try
			{
				transactionManager.rollback();
				return false;
			}
			catch (final Exception e1)
			{
				Logger.logException(this, e);
				return false;
			}
		}
		finally
		{
			transactionManager.releaseConnection();
		}
		return true;
	}

	private synchronized void setCurrentCard(final CardAccount currentCard)
	{
		this.currentCard = currentCard;
	}

	public final synchronized CardAccount getCurrentCard()
	{
		return this.currentCard;
	}

	/**
	 * Runs under the controller monitor, so only one card is authenticated at a time. If any SQL
	 * step fails, the pool is refreshed and currentCard stays null.
	 */
	public final synchronized void authenticateCard(final String codCard)
	{
		// A card read during a load transaction only gets the "transaction in progress" message;
		// the current session is left unchanged.
		Boolean stackingAllowed = this.getStackingAllowed();
		if (stackingAllowed)
		{
			// s-a citit un card in timp ce se executa o tranzactie de incarcare
			this.notifyObjectListeners(704,
			getText(UiText.tranzactieInLucru, new String[] {}));
			return;
		}
		CardAccount card;
		final CardAccount oldCard = this.currentCard;
		// The session is cleared first, so a card that is not found, or a database error, leaves
		// no one logged in.
		this.setCurrentCard((CardAccount) null);
		try
		{
			PromotionManager.refresh();
			if ((card = this.findAccount(codCard, "public")) != null)
			{
				/*
				 * Daca vechiul cont nu corespunde cu noul
				 */
				if (oldCard != null && !card.equals(oldCard))
				{
					synchronized (this.loadingQueue)
					{
						loadingQueue.notifyAll();
					}
				}
				this.touchActivity();
				// Copies the balance from each log schema onto the card. A schema with no matching
				// account leaves that balance unset.
				for (final String schema : LogCategory.categories)
				{
					final CardAccount schemaAccount = this.findAccount(codCard, schema);
					if (schemaAccount == null)
					{
					}
					else
					{
						final double data = schemaAccount.getBalance(schema).doubleValue();
						card.setBalance(schema, data);
					}
				}
			}
			else
			{
				Logger.logWarning(this, "Card not found in DB : " + codCard);
				this.showMessage(getText(UiText.cardNegasit, new String[] {}));
			}
			if (card != null)
			{
				card.cardCode = codCard;
				final Client client = ClientLogic.getInstance().getClient(card.clientId);
				final List items = RestLogic.getInstance().getClientItems(client, new Vector());
				card.clientItems = items;
				final String clientInfo = RestLogic.getInstance().getClientInfo(client);
				card.clientInfo = clientInfo;
				// The card becomes current only after its client items and info have loaded.
				this.setCurrentCard(card);
				Logger.logDebug(this, "S-a autentificat : " + card.name + " CAS " + card.casCode
				+ " card " + codCard);
				/*
				 * Notifica viewuri
				 */
				this.notifyObjectListeners(702, card);
				// Afiseaza mesajul de introducere a bancnotei
				this.showMessage(getText(UiText.introduBancnota, new String[] {}));
			}
			transactionManager.commit();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			try
			{
				transactionManager.rollback();
			}
			catch (final Exception e1)
			{
				e1.printStackTrace();
			}
			// reconnect
			transactionManager.refreshPool();
		}
		finally
		{
			transactionManager.releaseConnection();
		}
	}

	/**
	 * Logs the text and sends it to listeners as event 704.
	 */
	void showMessage(final String message)
	{
		Logger.logDebug(this, message);
		this.notifyObjectListeners(704, message);
	}

	/**
	 * The first call builds the controller, which reads configuration and starts the threads.
	 */
	public static ValidatorController getInstance()
	{
		if (ValidatorController.instance == null)
		{
			ValidatorController.instance = new ValidatorController();
		}
		return ValidatorController.instance;
	}

	/**
	 * The schema name is inserted as text, while the card code is bound as a parameter. The quoted
	 * placeholder is replaced first so that no quotes remain around the "?". For example, a
	 * template with '%%card%%' and %%card%% gets two "?" marks, and the loop binds codCard at
	 * indexes 1 and 2. If no rows match, it returns null; if several match, the last one wins.
	 */
	private CardAccount findAccount(final String codCard, final String schemaName)
	throws SQLException
	{
		CardAccount card = null;
		final String sql0 = SqlTemplates.accountQuery;
		final String withSchema = sql0.replace("%%schema%%", schemaName);
		final String sql = withSchema.replace("'%%card%%'", "?").replace("%%card%%", "?");
		Logger.logDebug(this, sql + " [card=" + codCard + "]");
		final PreparedStatement statement =
		transactionManager.getConnection().connection.prepareStatement(sql);
		int parameterIndex = 1;
		int position = withSchema.indexOf("%%card%%");
		while (position >= 0)
		{
			statement.setString(parameterIndex++, codCard);
			position = withSchema.indexOf("%%card%%", position + "%%card%%".length());
		}
		final ResultSet resultSet = statement.executeQuery();
		while (resultSet.next())
		{
			card = new CardAccount();
			card.clientId = resultSet.getInt("ID_CLIENT__");
			card.pfId = resultSet.getInt("ID_PF__");
			card.name = resultSet.getString("NUME_PERSOANA__");
			card.casCode = resultSet.getString("COD_CAS__");
			Double valoare_cont = Double.valueOf(resultSet.getDouble("VALOARE_CONT__"));
			// new BigDecimal(double) keeps the exact binary value, so 2.675 (stored as 2.67499…)
			// rounds to 2.67.
			final BigDecimal decimalVc = new BigDecimal(valoare_cont.doubleValue());
			valoare_cont = decimalVc.setScale(2, RoundingMode.HALF_UP).doubleValue();
			card.setBalance(schemaName, valoare_cont);
		}
		resultSet.close();
		statement.close();
		return card;
	}

	/**
	 * Waits at most once, for up to 10 s, for a stacking operation in progress. It then wakes the
	 * feed thread, clears the card and sends event 707.
	 */
	final void finishSession()
	{
		this.setStackingAllowed(false);
		if (!escrowDisabled)
		{
			synchronized (this.stackingLock)
			{
				if (this.stackingInProgress)
				{
					System.out.println("WAIT FOR STACKING OPERATION TO FINISH");
					try
					{
						stackingLock.wait(10000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					System.out.println("NO ACTIVE STACKING OPERATION");
				}
			}
			synchronized (this.loadingQueue)
			{
				loadingQueue.notifyAll();
			}
		}
		this.setCurrentCard((CardAccount) null);
		this.notifyObjectListeners(707, null);
	}

	/**
	 * Queues the bill value for the card's account and persists the validator tally; always returns true,
	 * even when no bill was pending.
	 */
	boolean acceptBill(final Double value, final CardAccount card)
	{
		if (this.currentBill != null)
		{
			Double vl = currentBill.value;
			// If the escrow value and the stacking value differ, the value passed in is queued.
			// For example, a pending bill of 10.0 with value 50.0 queues 50.0.
			if (!vl.equals(value))
			{
				Logger.logWarning(this, "ERROR: VALUE FROM ESCROW (" + value + ") DIFFERS FROM VALUE FROM STACKING ("
				+ currentBill.value + ") . Will use value from stacking ( " + value + ") ");
				vl = value;
			}
			try
			{
				this.loadingQueue.put(card, vl.doubleValue());
				this.validatorState.addBill(value);
			}
			catch (final IOException e)
			{
				Logger.logException(this, e);
			}
			if (this.escrowDisabled)
			{
				synchronized (this.loadingQueue)
				{
					this.loadingQueue.notifyAll();
				}
			}
			else
			{
				synchronized (this.stackingLock)
				{
					System.out.println("CLEARING STACKING OPERATION BIT AND NOTIFY ALL");
					this.stackingInProgress = false;
					this.stackingLock.notifyAll();
				}
			}
			// Cleared so that a repeated call only logs "BILL IS NULL".
			this.currentBill = null;
		}
		else
		{
			Logger.logWarning(this, "BILL IS NULL");
		}
		return true;
	}

	/**
	 * RAPORT_CUMULAT keeps every row. RAPORT_CONSUM keeps negative rounded amounts whose type is
	 * not "Corectie Valorica". RAPORT_INCARCARI keeps positive amounts plus every "Corectie
	 * Valorica" row. For example, -5.0 "Corectie Valorica" is left out of consumption but kept in
	 * loads.
	 */
	private static List<TransactionRecord> filterReport(
	final List<TransactionRecord> fromTransactions, final ReportType reportType)
	{
		final List<TransactionRecord> filtered = new ArrayList<TransactionRecord>();
		for (final TransactionRecord transactionRecord : fromTransactions)
		{
			switch (reportType)
			{
				case RAPORT_CUMULAT:
				{
					filtered.add(transactionRecord);
					break;
				}
				case RAPORT_CONSUM:
				{
					if (transactionRecord.getRoundedAmount().doubleValue() < 0.0
					&& !transactionRecord.type.equals("Corectie Valorica"))
					{
						filtered.add(transactionRecord);
						break;
					}
					break;
				}
				case RAPORT_INCARCARI:
				{
					if (!(transactionRecord.getRoundedAmount().doubleValue() > 0.0)
					&& !transactionRecord.type.equals("Corectie Valorica"))
					{
						break;
					}
					filtered.add(transactionRecord);
					break;
				}
			}
		}
		return filtered;
	}

	public static boolean isDebugMode()
	{
		return debugMode;
	}

	/**
	 * Retries until a CashkioskDao exists for the pooled connection, registering one whenever the
	 * lookup returns null.
	 */
	public final synchronized CashkioskDao getDao()
	{
		final PooledConnection pooledConnection = transactionManager.getConnection();
		CashkioskDao dao = null;
		while (dao == null)
		{
			dao = (CashkioskDao) transactionManager.getStatement(CashkioskDao.class,
			pooledConnection);
			if (dao == null)
			{
				transactionManager.registerStatement(CashkioskDao.class.getName(),
				pooledConnection);
			}
		}
		return dao;
	}

	/**
	 * Covers the period from the start of the day 40 days ago until now, for the first account
	 * that ClientLogic returns. The caller must check for null, which is returned when the query
	 * fails before any transactions load.
	 */
	public final List<TransactionRecord> getReport(final int n1, final ReportType reportType)
	{
		final Date today = new Date();
		final Date begin = DateUtilsNoarch.getStartOfDay(DateUtilsNoarch.addDaysToDate(today, -40));
		final Timestamp startToDate = new Timestamp(begin.getTime());
		final Timestamp endToDate = new Timestamp(today.getTime());
		List<TransactionRecord> txns = null;
		try
		{
			final List accounts = ClientLogic.getInstance().getAccounts();
			final AccountRef ar = (AccountRef) accounts.get(0);
			final int clientId = ar.produs;
			txns = this.getDao().loadTransactions(n1, startToDate, endToDate, clientId);
			txns = filterReport(txns, reportType);

			/*
			 * Daca se doreste afisare cumulat, atunci se adauga un rand pe care se afiseaza
			 * soldul de la inceputul intervalului.
			 */
			if (reportType.equals(ReportType.RAPORT_CUMULAT))
			{
				// The opening "Sold anterior" row holds the previous balance for n1, or 0.0 if
				// there is none.
				Double a = 0.0;
				final Map m = ClientLogic.getInstance().getPreviousBalances(n1, ar.id,
				startToDate);
				final Double value = (Double) m.get(n1);
				if (value != null)
				{
					a += value;
				}
				final TransactionRecord rec = new TransactionRecord();
				rec.entryId = -1;
				rec.amount = a;
				rec.description = "Sold anterior";
				rec.date = new Timestamp(begin.getTime());
				rec.type = ar.label;
				txns.add(0, rec);
				Double tot = 0.0;
				// The running balance is computed in load order, with the opening row first,
				// before the sort. Only the listed types add to the total. For example, opening
				// 100.0 followed by an "Incarcare" of 50.0 gives 150.0, and a row of another type
				// then also shows 150.0.
				for (final TransactionRecord ts : txns)
				{
					if (ts.type.equals(ar.label) || ts.type.equals("incarcare_sau_corectie")
					|| ts.type.equals("Corectie Valorica") || ts.type.equals("Incarcare"))
					{
						tot += ts.getRoundedAmount();
					}
					ts.runningBalance = tot;
				}
			}
			// The rows are returned newest first.
			Collections.sort((List) txns, (Comparator) new TransactionDateComparator());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				transactionManager.commit();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
			transactionManager.releaseConnection();
		}
		return txns;
	}

	/**
	 * Maps each order line: quantity goes into total, ppu into balance, ppu_original into cashOut
	 * and discount into cashIn. JDBC getDouble returns 0 for SQL NULL. On SQLException it returns
	 * an empty list.
	 */
	public final List<TransactionTotals> getOrderItems(final Integer n)
	{
		try
		{
			final CashkioskDao dao = this.getDao();
			final Integer idOrder = n;
			final CashkioskDao x = dao;
			final Integer orderId = idOrder;
			final List items = new ArrayList();
			x.orderDetailsStatement.setInt(1, orderId.intValue());
			final ResultSet r = x.orderDetailsStatement.executeQuery();
			while (r.next())
			{
				final int orderIdValue = r.getInt("id_order");
				final int productId = r.getInt("id_product");
				final int id_promotion = r.getInt("id_promotion");
				final Double quantity = r.getDouble("quantity_float");
				final Double ppu = r.getDouble("ppu");
				final Double ppuOriginal = r.getDouble("ppu_original");
				final Double discount = r.getDouble("discount");
				final String label = r.getString("label");
				final TransactionTotals tt = new TransactionTotals();
				Integer.valueOf(orderIdValue);
				Integer.valueOf(productId);
				Integer.valueOf(id_promotion);
				tt.total = quantity;
				tt.balance = ppu;
				tt.cashOut = ppuOriginal;
				tt.cashIn = discount;
				tt.label = label;
				items.add(tt);
			}
			r.close();
			return items;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return new Vector<TransactionTotals>();
		}
		finally
		{
			try
			{
				transactionManager.commit();
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
			transactionManager.releaseConnection();
		}
	}

	public final synchronized void setLastActivityTime(final long lastActivityTime)
	{
		this.lastActivityTime = lastActivityTime;
	}

	/**
	 * Restarts the idle countdown that AutoLogoffThread checks.
	 */
	public final synchronized void touchActivity()
	{
		this.setLastActivityTime(System.currentTimeMillis());
	}

	final synchronized long getLastActivityTime()
	{
		return this.lastActivityTime;
	}
	/**
	 * The static accessors from here on delegate to the given controller. The bill, message, state
	 * and validator accessors use the fields directly without taking its monitor.
	 */
	static boolean acceptBillOf(final ValidatorController vc, final double value, final CardAccount card)
	{
		return vc.acceptBill(value, card);
	}

	static CardAccount getCurrentCardOf(final ValidatorController vc)
	{
		return vc.getCurrentCard();
	}

	static void info(final ValidatorController vc, final String message)
	{
		vc.showMessage(message);
	}

	static BillValue getCurrentBillOf(final ValidatorController vc)
	{
		return vc.currentBill;
	}

	static void setCurrentBillOf(final ValidatorController vc, final BillValue bill)
	{
		vc.currentBill = bill;
	}

	static ValidatorStateBean getValidatorStateOf(final ValidatorController vc)
	{
		return vc.validatorState;
	}

	static String getPendingMessageOf(final ValidatorController vc)
	{
		return vc.pendingMessage;
	}

	static void setPendingMessageOf(final ValidatorController vc, final String message)
	{
		vc.pendingMessage = message;
	}

	static ValidatorPoller getValidatorOf(final ValidatorController vc)
	{
		return vc.validator;
	}

	/**
	 * Returns false when the statistics entry could not be committed.
	 */
	static boolean saveTimedMessageFor(final ValidatorController vc, final String message, final long timeoutMillis)
	{
		return vc.saveTimedMessage(message, timeoutMillis);
	}
}
