/*
 * Keeps one shared store that runs insert, select, update and delete statements from a pooled
 * JocuriDao. It also tracks one TaskThread per started entry, keyed by the entry's start price as
 * text. Each database method gets the DAO, runs its statement, commits and releases the pool's
 * connection. On SQLException it logs and returns a failure value: -1, null or an empty vector.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.jocuri.db.JocuriDao;
import ro.prinezo.utils.noarch.Logger;

public final class RecordStore extends AccesBase {
	/**
	 * Created lazily by the synchronized getInstance, so at most one instance is made.
	 */
	private static RecordStore instance = null;
	public ConnectionPool pool = ConnectionPool.getInstance();
	/**
	 * Maps a start price as a String to its TaskThread; Hashtable methods are synchronized.
	 */
	public Hashtable runningTasks;

	private RecordStore() {
		runningTasks = new Hashtable();
	}

	public synchronized static RecordStore getInstance() {
		if (instance == null) {
			instance = new RecordStore();
		}
		return instance;
	}

	/**
	 * When the pool has no JocuriDao for this connection, registers the DAO class on it and asks
	 * again; the loop ends only when a DAO comes back.
	 */
	public final synchronized JocuriDao getDao() {
		PooledConnection pooledConn = pool.getConnection();
		for (;;) {
			JocuriDao dao = (JocuriDao) pool.getStatement(JocuriDao.class, pooledConn);
			if (dao != null) {
				return dao;
			}
			pool.registerStatement(JocuriDao.class.getName(), pooledConn);
		}
	}

	public final Vector getAllEntries() {
		try {
			JocuriDao dao = getDao();
			Vector results = new Vector();
			
			ResultSet rs = dao.selectAllStatement.executeQuery();
			while (rs.next()) {
				RecordEntry entry = JocuriDao.readEntry(rs);
				results.add(entry);
			}
			rs.close();
			
			//return the result
			pool.getConnection().commit();
			pool.releaseConnection();
			return results;
		}
		catch (SQLException sqle) {
			Logger.logException(this, sqle);
			return new Vector();
		}
	}

	/**
	 * Inserts a row with the incrementer, current price and start price, then starts a TaskThread
	 * for it. Returns current price plus incrementer, so 100 and 5 give 105.
	 */
	public final long addEntry(int startPrice, long crtPrice, long incrementer, TextCallback sender) {
		try {
			JocuriDao dao = getDao();
			dao.insertStatement.setLong(1, incrementer);
			dao.insertStatement.setLong(2, crtPrice);
			dao.insertStatement.setInt(3, startPrice);
			dao.insertStatement.execute();
			
			TaskThread thread = new TaskThread(this, startPrice, sender);
			thread.start();
			// A second entry with the same start price replaces the map reference; the earlier
			// thread is not cancelled here.
			runningTasks.put(String.valueOf(startPrice), thread);
			
			//return the result
			pool.getConnection().commit();
			pool.releaseConnection();
			return crtPrice + incrementer;
		}
		catch (SQLException sqle) {
			Logger.logException(this, sqle);
			return -1;
		}
	}

	/**
	 * Updates the amount for the row with this start price, then rereads the row so the returned
	 * amount is the stored one. findEntry runs its own commit and release before this method's
	 * commit.
	 */
	public final long getAmount(int startPrice, long amount) {
		try {
			JocuriDao dao = getDao();
			dao.updateStatement.setLong(1, amount);
			dao.updateStatement.setInt(2, startPrice);
			dao.updateStatement.execute();
			RecordEntry entry = findEntry(startPrice);
			
			//return the result
			pool.getConnection().commit();
			pool.releaseConnection();
			// Returns -1 on error or if no row matches.
			return entry == null ? -1 : entry.amount;
		}
		catch (SQLException sqle) {
			Logger.logException(this, sqle);
			return -1;
		}
	}
	
	public final void cancelTask(int startPrice) {
		try {
			JocuriDao dao = getDao();
			dao.deleteStatement.setInt(1, startPrice);
			dao.deleteStatement.execute();
			TaskThread t = (TaskThread) runningTasks.get(String.valueOf(startPrice));
			if (t != null) {
				// Only sets the cancelled flag and drops the map entry; the thread is not
				// interrupted or joined here.
				t.cancelled = true;
				runningTasks.remove(String.valueOf(startPrice));		
			}
			pool.getConnection().commit();
			pool.releaseConnection();
		}
		catch (SQLException sqle) {
			Logger.logException(this, sqle);
		}
	}
	
	public final RecordEntry findEntry(int startPrice) {
		try {
			JocuriDao dao = getDao();
			dao.selectStatement.setInt(1, startPrice);

			RecordEntry result = null;
			ResultSet rs = dao.selectStatement.executeQuery();
			// Only the first matching row is read; null means no row matched.
			if (rs.next()) {
				result = JocuriDao.readEntry(rs);
			}
			rs.close();

			//return the result
			pool.getConnection().commit();
			pool.releaseConnection();
			return result;
		}
		catch (SQLException sqle) {
			Logger.logException(this, sqle);
			return null;
		}
	}
}
