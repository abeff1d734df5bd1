/*
 * Shared, lazily created service that reads payment types from the database and builds a Swing row
 * of buttons and amount labels for them. The query and list methods throw SQLException and leave
 * the connection open. The find and Safe wrappers log errors, return null or an empty vector,
 * commit and release the pooled connection. buildButtonPanel must run before updateAmounts or
 * clearAmounts, because it fills labelsById and replaces restLabel. Labels from an earlier build
 * stay in the map unless a new build stores a label under the same id.
 */
package unnamed;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.utils.plati.db.TipPlataDao;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class TipPlataService {

	/**
	 * Buttons from the latest buildButtonPanel call, one for each payment type the filter
	 * accepted, in listing order.
	 */
	private JButton[] tipButtons;

	private static TipPlataService instance = null;

	/**
	 * Maps a payment type id, as an Integer, to the label next to its button; updateAmounts looks
	 * labels up by PaymentRequest.code.
	 */
	private Hashtable labelsById = new Hashtable();

	/**
	 * Shows the paid total minus the filter's total; each panel build that has at least one type
	 * replaces it.
	 */
	private JLabel restLabel = new JLabel();

	ConnectionPool dataManager;

	private TipPlataService() {
			dataManager = ConnectionPool.getInstance();
	}

	public static synchronized TipPlataService getInstance() {
		if (instance == null) {
			instance = new TipPlataService();
		}
		return instance;
	}

	/**
	 * Loops until the pool returns a statement set of this type for the current connection,
	 * registering one by class name when none exists yet.
	 */
	public final synchronized TipPlataDao getDao() {

		PooledConnection c = this.dataManager.getConnection();

		TipPlataDao dao = null;

		// the statements are registered on the connection on first use
		while (dao == null) {

			dao = (TipPlataDao) this.dataManager.getStatement(
					TipPlataDao.class, c);

			if (dao == null) {

				this.dataManager
						.registerStatement(TipPlataDao.class.getName(),
								c);

			}

		}

		return dao;

	}

	/**
	 * Returns null both when no row matches and when an SQLException is logged. The finally block
	 * commits on the pool's current connection, on either path, and then releases it.
	 */
	public final PaymentType findByCode(String code) {
		try {
			return queryByCode(code);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				this.dataManager.getConnection().connection.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.dataManager.releaseConnection();
		}
	}

	public final PaymentType queryByCode(String code)
			throws SQLException {
		ResultSet resultSet = null;

		PaymentType op = null;
		TipPlataDao dao = getDao();
		final String cod_nom = code;

		dao.selectByCode.setString(1, cod_nom);
		if ((resultSet = dao.selectByCode.executeQuery()).next()) {
			op = TipPlataDao.readPaymentType(resultSet);
		}

		resultSet.close();

		return op;
	}

	/**
	 * Follows the same flow as findByCode with the query written inline: it returns the first row
	 * matching the name or null, and commits and releases in finally.
	 */
	public final PaymentType findByName(String name) {
		try {
			ResultSet resultSet = null;

			PaymentType op = null;
			TipPlataDao dao = getDao();
			final String nume = name;

			dao.selectByName.setString(1, nume);
			if ((resultSet = dao.selectByName.executeQuery()).next()) {
				op = TipPlataDao.readPaymentType(resultSet);
			}

			resultSet.close();

			return op;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				this.dataManager.getConnection().connection.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.dataManager.releaseConnection();
		}
	}

	/**
	 * Commits only after a successful query; on an SQLException it logs and returns null, and it
	 * releases the connection on either path.
	 */
	public final PaymentType findById(
			int id) {
		PaymentType r = null;
		try {
			r = queryById(id);
			this.dataManager.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {

			this.dataManager.releaseConnection();

		}
		return r;
	}

	public final PaymentType queryById(int id)
			throws SQLException {
		ResultSet resultSet = null;

		PaymentType op = null;
		TipPlataDao dao = getDao();
		final int tip_id = id;

		dao.selectById.setInt(1, tip_id);
		if ((resultSet = dao.selectById.executeQuery()).next()) {
			op = TipPlataDao.readPaymentType(resultSet);
		}

		resultSet.close();

		return op;
	}

	/**
	 * The for header does all the work: each next() that returns true is followed by reading that
	 * row into the vector, so rows keep query order, and an empty result gives an empty vector.
	 * The connection stays open for the caller.
	 */
	public final Vector<PaymentType> listAll()
			throws SQLException {

		ResultSet resultSet = null;

		TipPlataDao dao = this.getDao();

		Vector<PaymentType> lt = new Vector<PaymentType>();

		for (resultSet = dao.selectAll.executeQuery(); resultSet
				.next(); lt.add(TipPlataDao.readPaymentType(resultSet)))
			;

		resultSet.close();

		return lt;
	}

	/**
	 * Never returns null: an SQLException gives an empty vector, so buildButtonPanel then shows no
	 * buttons.
	 */
	public final Vector<PaymentType> listAllSafe() {
		try {
			final Vector<PaymentType> r = this.listAll();
			this.dataManager.commit();
			return r;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<PaymentType>();
		} finally {
			this.dataManager.releaseConnection();
		}

	}

	/**
	 * Uses the DAO's own first-row query; like findByCode, it logs failures and returns null, then
	 * commits and releases in finally.
	 */
	public final PaymentType findFirst() {
		try {
			return getDao().selectFirst();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				this.dataManager
						.getConnection().connection.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.dataManager.releaseConnection();
		}
	}

	/**
	 * Places components left to right in one GridBag row by incrementing gridx. Its default is
	 * RELATIVE (-1), so the first increment puts the header label at column 0. With two accepted
	 * types the columns are 0 header, 1 label A, 2 button A, 3 label B, 4 button B, 5 Rest, 6 rest
	 * amount. With none, the panel is empty and restLabel stays as it was.
	 */
	public final JPanel buildButtonPanel(TipFilter tipFilter,
			TipSelectionListener tipSelectionListener) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 1.0d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 2, 2, 2);

		Vector<PaymentType> tipuri = getInstance().listAllSafe();
		Vector<PaymentType> filtered = new Vector<PaymentType>();
		for (PaymentType pt : tipuri) {
			if (tipFilter.accepts(pt)) {
				filtered.add(pt);
			}
		}
		tipButtons = new JButton[filtered.size()];
		if (filtered.size() > 0) {
			c.gridx++;
			JLabel dinCarePanel = new JLabel("din care: ");
			panel.add(dinCarePanel, c);
			int i = 0;
			for (Iterator<PaymentType> iterator = filtered.iterator(); iterator.hasNext();
					i++) {
				c.gridx++;
				PaymentType paymentType = (PaymentType) iterator.next();

				JLabel jLabel1 = new JLabel();
				jLabel1.setText("");
				panel.add(jLabel1, c);

				c.gridx++;
				// Font size comes from the touch2TipPlataFontSize setting, with 10 as the default;
				// style 0 is plain, and a null name uses the default family.
				JButton tipButton = new JButton(paymentType.label);
				tipButton.setFont(new Font(null, 0, AppSettings.getInstance().getInt(
						"touch2TipPlataFontSize", 10)));
				tipButton.setFocusable(false);
				tipButton.setMargin(new Insets(1, 1, 1, 1));

				this.tipButtons[i] = tipButton;

				// Stores the empty label next to this button under the type's id, so that
				// updateAmounts can write that type's amount into it.
				labelsById.put(new Integer(paymentType.id), jLabel1);

				tipButton.addActionListener(new TipButtonListener(
						tipSelectionListener, paymentType));
				panel.add(tipButton, c);

			}
			
			c.gridx++;
			JLabel l2 = new JLabel("Rest");
			panel.add(l2, c);
			
			c.gridx++;
			restLabel = new JLabel("");
			panel.add(restLabel, c);

		}

		return panel;
	}

	/**
	 * Blanks every known label, then adds each request amount to the label for its code, so
	 * requests sharing a code add up. The rest label shows total paid minus the filter total.
	 * Example: requests of 30 and 20 for code 2 with a total of 45 put 50 next to type 2 and 5 as
	 * the rest.
	 */
	public final void updateAmounts(Vector<PaymentRequest> amounts, TipFilter tipfilter) {
		double sum = 0;
		Iterator iter = labelsById.keySet().iterator();
		while (iter.hasNext()) {
			int id = ((Integer) iter.next()).intValue();
			JLabel label = (JLabel) labelsById.get(new Integer(id));
			label.setText("");
		}

		iter = amounts.iterator();
		while (iter.hasNext()) {
			PaymentRequest amount = (PaymentRequest) iter.next();
			JLabel label = (JLabel) labelsById.get(new Integer(amount.code));
			String labelValue = label.getText();
			// The label text serves as the running sum: text that passes the number validator is
			// parsed and the amount is added to it, and otherwise the amount replaces it.
			if (Validators.correctDouble(labelValue)) {
				double value = StringUtils.toDouble(labelValue);
				value += amount.amount;
				label.setText(MoneyFormat.format(value));
			} else {
				label.setText(MoneyFormat.format(amount.amount));
			}
			sum += amount.amount;
		}
		
		double rest = sum - tipfilter.getTotal();
		restLabel.setText(MoneyFormat.format(rest));

	}

	/**
	 * Blanks every amount label and the rest label, leaving the buttons as they are.
	 */
	public final void clearAmounts() {
		Iterator iter = labelsById.values().iterator();
		while (iter.hasNext()) {
			JLabel label = (JLabel) iter.next();
			label.setText("");
		}
		restLabel.setText("");
	}

	/**
	 * Splits the tipMappings setting on ';' into entries, splits each entry on '=' into a key and
	 * its destinations, and splits the destinations on '|'. Example: a=b|c;d=e gives a → [b, c]
	 * and d → [e], and a repeated key keeps its last entry.
	 */
	public static Map<String, Vector<String>> loadMappings() {
		Map<String, Vector<String>>  result = new Hashtable<String, Vector<String>>();
		String tipMappings = AppSettings3.getInstance().tipMappings;
		Vector<String> tipMapList = StringUtils.split(tipMappings, ';');
		for (String s : tipMapList) {
			Vector<String> tipMap = StringUtils.split(s, '=');
			String key = tipMap.get(0);
			Vector<String> destinations = StringUtils.split(tipMap.get(1), '|');
			result.put(key, destinations);
		}
		return result;
	}

}
