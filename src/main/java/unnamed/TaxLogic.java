package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.db.TvaDao;
import ro.prinezo.utils.noarch.Logger;

/**
 *     gestioneaza TVA
 */
public final class TaxLogic extends AccesBase {
	ConnectionPool pool = ConnectionPool.getInstance();
	public double tvaPercent; // procentul TVA
	private static TaxLogic instance = null;

	final synchronized TvaDao getDao() {

		TvaDao tva = null;

		PooledConnection pcon = pool.getConnection();
		while (tva == null) {
			// cauta un Statement existent
			tva = (TvaDao) pool.getStatement(TvaDao.class, pcon);
			// daca nu il gaseste, unul nou
			if (tva == null) {
				pool.registerStatement(TvaDao.class.getName(), pcon);
			}
		}
		return tva;
	}

	private TaxLogic() {
		tvaPercent = AppSettings.getInstance().getDouble("tvaProcent");
		Logger.logDebug(this, "Cota Tva NOI : " + tvaPercent);
	}

	public static synchronized TaxLogic getInstance() {
		if (instance == null)
			instance = new TaxLogic();
		return instance;
	}

	// valoarea fara TVA, din valoarea cu TVA
	public static double addVat(double value, double cotaTva) {
		return value / (1.0 + cotaTva);
	}

	// suma TVA inclusa in valoarea cu TVA
	public static double removeVat(double price, double vat) {
		return price * (vat * 100.0) / (vat * 100.0 + 100.0);
	}

	public final Vector<ModificationRecord> getAll() {
		Vector<ModificationRecord> u = new Vector<ModificationRecord>();

		try {
			u = queryAll();

		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			try {
				// commit does not declare the SQLException it may throw
				if (false) throw (SQLException) null;
				pool.commit();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}

			pool.releaseConnection();
		}

		return u;
	}

	public final Vector<ModificationRecord> queryAll() throws SQLException {
		TvaDao tva = getDao();
		Vector<ModificationRecord> tvaArray = new Vector<ModificationRecord>();

		ResultSet rs = tva.selectAllStatement.executeQuery();

		while (rs.next() == true) {

			ModificationRecord t = TvaDao.fromResultSet(rs);
			tvaArray.add(t);
		}

		rs.close();
		return tvaArray;
	}

	public final ModificationRecord findById(int id) throws SQLException {
		ModificationRecord t = null;

		TvaDao tva = getDao();
		tva.selectByIdStatement.setInt(1, id);

		ResultSet rs = tva.selectByIdStatement.executeQuery();

		if (rs.next() == true) {
			t = TvaDao.fromResultSet(rs);
		}

		rs.close();
		return t;
	}

	public final ModificationRecord findByIdQuietly(int id) {
		ModificationRecord ret = null;

		try {
			ret = findById(id);
		} catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			try {
				// commit does not declare the SQLException it may throw
				if (false) throw (SQLException) null;
				pool.commit();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}

			pool.releaseConnection();
		}

		return ret;
	}

	public final ModificationRecord findByRate(double percent) {
		ModificationRecord t = null;

		try {

			TvaDao tva = getDao();

			double px1 = percent - 0.0001;
			double px2 = percent + 0.0001;

			tva.selectByRangeStatement.setDouble(1, px1);
			tva.selectByRangeStatement.setDouble(2, px2);

			ResultSet rs = tva.selectByRangeStatement.executeQuery();

			if (rs.next() == true) {
				t = TvaDao.fromResultSet(rs);
			}

			rs.close();
		}

		catch (SQLException ex) {
			Logger.logException(this, ex);
		} finally {
			try {
				// commit does not declare the SQLException it may throw
				if (false) throw (SQLException) null;
				pool.commit();
			} catch (SQLException ex2) {
				Logger.logException(this, ex2);
			}

			pool.releaseConnection();
		}

		return t;
	}

}
