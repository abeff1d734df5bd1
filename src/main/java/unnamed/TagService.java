package unnamed;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.tags.db.TagsImpl;
import ro.prinezo.utils.noarch.Logger;

/**
 * The tags: read and written through TagsImpl on the calling thread's pooled connection.
 */
public final class TagService {

	private static TagService instance;
	public ConnectionPool pool = ConnectionPool.getInstance();

	private TagService() {
	}

	public static synchronized TagService getInstance() {
		if (instance == null) {
			instance = new TagService();
		}
		return instance;
	}

	public synchronized TagsImpl getTags() {
		TagsImpl tags;
		PooledConnection pcon = pool.getConnection();
		// Registers the statements on this connection until the pool returns them for it.
		while ((tags = (TagsImpl) pool.getStatement(TagsImpl.class, pcon)) == null) {
			pool.registerStatement(TagsImpl.class.getName(), pcon);
		}
		return tags;
	}

	// the work, committed; an SQL error is logged and rolled back, giving onError; the connection is released
	private <T> T write(T onError, DbTransaction.Work<T> work) {
		try {
			T result = work.run();
			pool.commit();
			return result;
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			pool.rollback();
			// getAll gets an empty Vector on failure; add ignores the result.
			return onError;
		} finally {
			pool.releaseConnection();
		}
	}

	public Vector getAll() {
		// A read also goes through write, so it too is committed and releases the connection.
		return write(new Vector<StockTag>(), () -> DbTransaction.rows(getTags().selectAllTagsStatement, TagsImpl::toTag));
	}

	public void add(String label) {
		write(null, () -> {
			TagsImpl tags = getTags();
			tags.insertTagStatement.setString(1, label);
			tags.insertTagStatement.execute();
			return null;
		});
	}
}
