/*
 * Hands out sequential numbers for registers stored in the database, through one lazily created
 * shared instance. allocateNumber finds or creates the register row by its unique key and locks
 * the numbers table. It then either resets the register to a number the caller supplies or takes
 * the highest stored number plus one, and it may store the result. nextNumberSafe wraps this in
 * commit, rollback on SQL errors and connection release, while nextNumber and allocateNumber leave
 * transaction handling to the caller. Every statement comes from getDao, which works on the pool's
 * current connection.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

import ro.ixsanix.utils.registre.RegistreDao;
import ro.prinezo.utils.noarch.Logger;

public final class RegistreNumberService {

	private static RegistreNumberService instance = null;

	ConnectionPool dataManager;

	private RegistreNumberService() {
			this.dataManager = ConnectionPool.getInstance();
	}

	public static synchronized RegistreNumberService getInstance() {
		if (instance == null) {
			instance = new RegistreNumberService();
		}
		return instance;
	}

	/**
	 * Synchronized together with the public methods, so fetching or registering the statement set
	 * is not interleaved on this instance.
	 */
	private synchronized RegistreDao getDao() {

		PooledConnection c = this.dataManager.getConnection();

		RegistreDao dao = null;

		// the statements are registered on the connection on first use
		while (dao == null) {

			dao = (RegistreDao) this.dataManager.getStatement(
					RegistreDao.class, c);

			if (dao == null) {

				this.dataManager
						.registerStatement(RegistreDao.class.getName(),
								c);

			}

		}

		return dao;

	}

	/**
	 * Returns -1 when an SQLException occurs, after logging it and rolling back; a rollback that
	 * fails is only logged. The connection is released in the finally block on every path.
	 */
	public final synchronized int nextNumberSafe( String uniqueKey, String registerName) {
		int rsp = -1;
		try {
			rsp = nextNumber(uniqueKey, registerName);
			this.dataManager.commit();
		} catch (SQLException e) {
		Logger.logException(this, e);
			try {
				this.dataManager.rollback();
			} catch (Exception e1) {
			Logger.logException(this, e1);
			}
		} finally {
			this.dataManager.releaseConnection();
		}
		return rsp;
	}

	/**
	 * Always asks for the stored last number plus one and stores it. SQLException propagates, and
	 * nothing is committed or released here.
	 */
	public final synchronized int nextNumber( String uniqueKey, String registerName)
			throws SQLException {
		return this.allocateNumber( uniqueKey, registerName, true, -1);
	}

	/**
	 * If increment is false and yourNumber is 0 or less, the next number is only read and not
	 * saved; a positive yourNumber is always saved, whatever increment says. Example: with 41 as
	 * the last stored number the result is 42, while yourNumber 100 runs the reset statement for
	 * the register and then stores and returns 100.
	 */
	public final synchronized int allocateNumber( String uniqueKey, String registerName, boolean increment,int yourNumber) 
			throws SQLException {
		RegistreRecord reg = null;
		final String uniqueKeyl_ = uniqueKey;
		final String register_names =  registerName;
		
		// Limits the find-or-create loop to three passes; after an insert, the next pass reads the
		// new row back.
		int nrReq = 3;
		
		// looks the register up, creating it when missing, at most three times
		while (reg == null && nrReq > 0) {
			
			final String uniqueKeyl = uniqueKeyl_;
			
			RegistreDao dao = getDao();
			
			ResultSet result = null;
			RegistreRecord registre = null;
			dao.selectByKey.setString(1, uniqueKeyl);
			if ((result = dao.selectByKey.executeQuery()).next()) {
				ResultSet rs = result;
				final RegistreRecord s_reg = new RegistreRecord();
				rs.getString("uniquekey");
				s_reg.id = rs.getInt("id");
				rs.getString("nume_registru");
				registre = s_reg;
			}
			result.close();

			reg = registre;
			// The register is missing, so it is inserted with the given name and key; reg stays
			// null, which makes the loop select it again on the next pass.
			if (reg == null) {
				String howlp = register_names;
				
				final String nlp = howlp;
				
				dao = getDao();
				dao.insertRegister.setString(1, nlp);
				dao.insertRegister.setString(2, uniqueKeyl);
				dao.insertRegister.execute();

			}
			
			nrReq--;
		}

		final RegistreRecord reg1 = reg;
		final int yourNumber_ = yourNumber;
		boolean increment_ = increment;

			RegistreDao dao = getDao();

			// The exclusive table lock is taken before the last number is read, so other
			// allocators cannot read the same value; the lock is held until the caller's
			// transaction commits or rolls back.
			final String query = "lock table registre_numere in "
					+ "EXCLUSIVE" + " MODE";
			QueryRunner.execute(query, dao.connection);

			int nr;
			// A number supplied by the caller takes the place of the sequence: the reset statement
			// runs for this register, and increment is forced on so that the number is stored.
			if (yourNumber_ > 0) {

				dao = getDao();

				dao.resetNumbers.setInt(1, reg1.id);
				dao.resetNumbers.execute();

				nr = yourNumber_;
				increment_ = true;
			} else {
				
				dao = getDao();

				ResultSet lastCur = null;
				int last = 0;
				dao.selectLastNumber.setInt(1, reg1.id);
				// If no number is stored yet, last stays 0 and the first number handed out is 1.
				if ((lastCur = dao.selectLastNumber.executeQuery()).next()) {
					ResultSet rslc = lastCur;
					last = rslc.getInt(1);
				}
				lastCur.close();
				nr = last + 1;
			}
			if (increment_) {

				dao = getDao();

				dao.insertNumber.setInt(1, reg1.id);
				dao.insertNumber.setInt(2, nr);
				dao.insertNumber.execute();

			}
			return nr;

	}

}
