/*
 * Keeps one shared set of database connections and binds at most one of them to each thread. Each
 * connection has its own table of prepared statement sets, keyed by class name. getConnection,
 * also used by commit and rollback, returns the thread's bound connection or binds a free one; it
 * opens a new connection when none is free and waits when none can be opened. releaseConnection
 * unbinds the thread and wakes waiters. createInstance must run before getInstance returns a pool,
 * and the synchronized methods share the pool's monitor with wait and notifyAll.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Set;

import ro.prinezo.utils.noarch.Logger;

public final class ConnectionPool {
	/**
	 * Maps each open PooledConnection to a Hashtable from statement class name to its
	 * StatementSet. Its key set is the list of pooled connections.
	 */
	private Hashtable statementsByConnection;
	/**
	 * Maps each thread to the connection bound to it. A connection is busy while it appears here
	 * as a value.
	 */
	private Hashtable busyConnections;
	private static ConnectionPool instance = null;
	
	/**
	 * Number of connections initPool tries to open. It is read on each init, so a change applies
	 * on the next refreshPool.
	 */
	public static int poolSize = 5;
	
	/***
	 * Opening a pool of connections
	 * @throws SQLException
	 */
	private ConnectionPool() throws SQLException {
		// Fails if any of the initial connections could not be opened.
		if (!initPool()) {
			throw new SQLException("The connection has been terminated.");
		}
	}

	/**
	 * Replaces both tables with empty ones, then opens up to poolSize connections and stops at the
	 * first failure. With poolSize 5 and the third open failing, two connections stay pooled and
	 * false is returned. Threads bound before a refresh lose their binding, since busyConnections
	 * is new.
	 */
	private boolean initPool() {
		boolean success = true;
		statementsByConnection = new Hashtable();
		busyConnections = new Hashtable();
		for(int i = 0; i < poolSize && success; i++) {
			PooledConnection newConnection = openConnection();
			if(newConnection != null) {
				statementsByConnection.put(newConnection, new Hashtable());
			} else {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Builds a StatementSet by reflection: the named class must have a public constructor taking a
	 * java.sql.Connection. The set is built on this connection's raw Connection, its statements
	 * are prepared, and it is stored under the class name. Any listed failure is logged and
	 * nothing is stored.
	 */
	public final void registerStatement(String className, PooledConnection conn) {
		try {
			Object[] params = new Object[1];
			params[0] = conn.connection;
			Class[] classes = new Class[1];
			classes[0] = Connection.class;
			Class<?> statementClass= Class.forName(className);
			Constructor c = statementClass.getConstructor(classes);
			StatementSet ss = (StatementSet) c.newInstance(params);
			ss.buildPreparedStatements();
			((Hashtable)statementsByConnection.get(conn)).put(className, ss);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} catch (InvocationTargetException e) {
			Logger.logException(this, e);
		} catch (NoSuchMethodException e) {
			Logger.logException(this, e);
		} catch (InstantiationException e) {
			Logger.logException(this, e);
		} catch (IllegalAccessException e) {
			Logger.logException(this, e);
		} catch (ClassNotFoundException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Each call builds a new pool and replaces the shared instance. If construction throws, the
	 * assignment never happens and the old instance stays.
	 */
	public static synchronized ConnectionPool createInstance() throws SQLException {
		instance = new ConnectionPool();
		return instance;
	}

	public static synchronized ConnectionPool getInstance() {
		return instance;
	}

	/***
	 * Reinitialize the pool with newly opened connections
	 */
	public final synchronized boolean refreshPool() {
		return initPool();
	}

	public final synchronized  PooledConnection getConnection() {
		final Thread currentThread = Thread.currentThread();
		// A thread that already holds a connection gets the same one back. So commit or rollback
		// inside a unit of work act on the connection that work used.
		PooledConnection conn = (PooledConnection) busyConnections.get(currentThread);
		if (conn == null) {
			PooledConnection pooled = null;
			// look for a free connection, opening more connections for the pool if none is free and
			// waiting for a release while none can be opened
			while(pooled == null) {
				Set<PooledConnection> conns = statementsByConnection.keySet();
				for (PooledConnection pc : conns) {
					// Hashtable.contains checks values, so this asks whether any thread currently
					// holds pc.
					if(!busyConnections.contains(pc)) {
						pooled = pc;
						break;
					}
				}
				if(pooled == null) {
					// No free connection, so the pool grows by one. The new connection is found
					// free on the next pass of the while loop.
					PooledConnection conn2 = openConnection();
					if(conn2 != null) {
						statementsByConnection.put(conn2, new Hashtable());
					} else {
						Logger.logError(this, "FATALITY: Am ramas fara conexiuni valide");
						try {
							// lets other threads release their connection meanwhile
							wait(1000);
						} catch (InterruptedException e) {
							Logger.logException(this, e);
						}
					}
				}
			}
			
			conn = pooled;
		}
		
		// register current connection
		busyConnections.put(currentThread, conn);
		
		// update last used time
		conn.lastUsed = TimeUtils.now();
		
		return conn;
	}

	public final synchronized void rollback() {
		// If this thread had no connection, getConnection binds one here, and it stays bound until
		// releaseConnection.
		PooledConnection conn = getConnection();
		conn.rollback();
	}

	public final synchronized void commit() {
		// Same binding rule as rollback: the connection committed is the thread's bound one, or a
		// newly bound free one.
		PooledConnection conn = getConnection();
		conn.commit();
	}
	
	/**
	 * Unbinds the thread and wakes the threads waiting for a free connection; the connection stays
	 * open for reuse.
	 */
	public final synchronized void releaseConnection() {
		final Thread currentThread = Thread.currentThread();
		busyConnections.remove(currentThread);
		notifyAll();
	}
	
	/**
	 * Returns the StatementSet registered for this connection under statementClass's name. It
	 * returns null when the connection is not pooled or nothing was registered under that name.
	 */
	public final synchronized Object getStatement(Class statementClass, PooledConnection conn) {
        Hashtable statements = ((Hashtable)statementsByConnection.get(conn));
        Object stat = null;
        if (statements != null) {
	        stat = statements.get(statementClass.getName());
        }
		return stat;
	}

	/**
	 * Asks ConnectionFactory for a connection with argument 10 and wraps it. It returns null when
	 * the factory gives null or when one of the listed exceptions is caught and logged.
	 */
	private PooledConnection openConnection() {
		try {
			// createConnection does not declare the exceptions caught below
			if (false) {
				throw (InstantiationException) null;
			}
			if (false) {
				throw (IllegalAccessException) null;
			}
			if (false) {
				throw (ClassNotFoundException) null;
			}
			Connection conn = ConnectionFactory.getInstance().createConnection(10);
			PooledConnection c;
			if (conn != null) {
				// The PooledConnection constructor prepares a statement, so it can throw the
				// SQLException caught below.
				c = new PooledConnection(conn);
			} else {
				return null;
			}
			return c;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} catch (InstantiationException e) {
			Logger.logException(this, e);
		} catch (IllegalAccessException e) {
			Logger.logException(this, e);
		} catch (ClassNotFoundException e) {
			Logger.logException(this, e);
		}
		return null;
	}
}
