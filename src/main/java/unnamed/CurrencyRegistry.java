/*
 * Reads, lists and deletes currencies with the ValuteImpl statements bound to the calling thread's
 * pooled connection, through one lazily created instance. Each operation opens the statements with
 * openDao, runs them, commits through dao and closes dao in finally; an SQL error is logged and
 * the pool rolled back. getDefaultCurrency and getName each reload the whole list through getAll
 * and scan it.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.valute.ValuteImpl;
import ro.prinezo.utils.noarch.Logger;

/**
 * The currencies, read and written through ValuteImpl on the thread's pooled connection; dao is
 * that connection's unit of work.
 */
public final class CurrencyRegistry {

	private static CurrencyRegistry instance;
	private final ConnectionPool pool = ConnectionPool.getInstance();
	public DbTransaction dao = new DbTransaction();

	private CurrencyRegistry() {
	}

	public static synchronized CurrencyRegistry getInstance() {
		if (instance == null) {
			instance = new CurrencyRegistry();
		}
		return instance;
	}

	/**
	 * Asks the pool for the ValuteImpl set on the thread's connection, registering the class by
	 * name and asking again while none is returned.
	 */
	public synchronized ValuteImpl openDao() {
		ValuteImpl impl = null;
		PooledConnection pcon = pool.getConnection();
		while (impl == null) {
			impl = (ValuteImpl) pool.getStatement(ValuteImpl.class, pcon);
			if (impl == null) {
				pool.registerStatement(ValuteImpl.class.getName(), pcon);
			}
		}
		return impl;
	}

	public Vector getAll() {
		Vector<Currency> currencies = new Vector<Currency>();
		try {
			ResultSet rs = openDao().selectAllStatement.executeQuery();
			while (rs.next()) {
				currencies.add(ValuteImpl.toCurrency(rs));
			}
			rs.close();
			dao.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			pool.rollback();
		} finally {
			dao.close();
		}
		return currencies;
	}

	public void deleteCurrencies(Vector currencies) {
		try {
			ValuteImpl impl = openDao();
			for (Object o : currencies) {
				impl.deleteStatement.setInt(1, ((Currency) o).id);
				impl.deleteStatement.execute();
			}
			dao.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			pool.rollback();
		} finally {
			dao.close();
		}
	}

	// valuta bifata ca implicita, sau null
	public Currency getDefaultCurrency() {
		// Each call reads the table afresh; when several currencies are marked selected, the first
		// in query order wins.
		for (Object o : getAll()) {
			if (((Currency) o).selected) {
				return (Currency) o;
			}
		}
		return null;
	}

	// numele valutei cu acest id, "" daca nu exista
	public String getName(int id) {
		for (Object o : getAll()) {
			if (((Currency) o).id == id) {
				return ((Currency) o).name;
			}
		}
		return "";
	}
}
