package unnamed;

import java.sql.ResultSet;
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
		TagsImpl tags = null;
		PooledConnection pcon = pool.getConnection();
		while (tags == null) {
			tags = (TagsImpl) pool.getStatement(TagsImpl.class, pcon);
			if (tags == null) {
				pool.registerStatement(TagsImpl.class.getName(), pcon);
			}
		}
		return tags;
	}

	public Vector getAll() {
		Vector<StockTagFilter> tags = new Vector<StockTagFilter>();
		try {
			ResultSet rs = getTags().selectAllTagsStatement.executeQuery();
			while (rs.next()) {
				tags.add(TagsImpl.toTag(rs));
			}
			rs.close();
			pool.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			pool.rollback();
		} finally {
			pool.releaseConnection();
		}
		return tags;
	}

	public void add(String label) {
		try {
			TagsImpl tags = getTags();
			tags.insertTagStatement.setString(1, label);
			tags.insertTagStatement.execute();
			pool.commit();
		} catch (SQLException ex) {
			Logger.logException(this, ex);
			pool.rollback();
		} finally {
			pool.releaseConnection();
		}
	}
}
