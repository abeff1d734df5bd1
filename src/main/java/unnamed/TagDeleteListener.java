/*
 * After confirmation, casts the row object to StockTag, deletes the tag by its id through the tags
 * delete statement, and commits. On an SQL error it logs and rolls back. The pool connection is
 * released in finally. The tags model is then refreshed and StockLogic listeners get TAGS_CHANGED,
 * even when the delete failed.
 */
package unnamed;


import java.sql.SQLException;

import ro.ixsanix.restaurant.gui.ModificationsPanel;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.tags.db.TagsImpl;
import ro.prinezo.utils.noarch.Logger;

public final class TagDeleteListener implements ActionHandler
{
	private ModificationsPanel panel;

	public TagDeleteListener(ModificationsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void handle(Object o)
	{
		if (Dialogs.confirmDialog(MainWindow.frame, Messages.tagStergem, Messages.confirmare))
		{
			TagService tagService = TagService.getInstance();
			StockTag stockTag = (StockTag) o;
			try
			{
				TagsImpl tagsImpl = tagService.getTags();
				tagsImpl.deleteTagStatement.setInt(1, stockTag.id);
				tagsImpl.deleteTagStatement.execute();
				tagService.pool.commit();
			}
			catch (SQLException ex)
			{
				Logger.logException(tagService, ex);
				try
				{
					if (false) throw (SQLException) null;
					// A rollback failure is logged as well, so the release in finally still runs.
					tagService.pool.rollback();
				}
				catch (SQLException ex1)
				{
					Logger.logException(tagService, ex1);
				}
			}
			finally
			{
				tagService.pool.releaseConnection();
			}
			ModificationsPanel.getTagsModel(panel).refresh();

			StockLogic.getInstance().notifyListeners(SmsStatus.TAGS_CHANGED);
		}
	}

	@Override
	public final void handle(Object o, Object object, int column)
	{
	}

}
