/*
 * Prepares eight statements on the given connection once, in the constructor, and reuses them for
 * every call until close(). The reads return settings ordered by name, with the description
 * falling back to the name through coalesce. They also return groups ordered by name, each with a
 * selected flag for one setting. Callers bind and run the three public statements themselves,
 * while the group-link writes go through the methods here. No method here commits; the callers
 * commit or roll back through the pool.
 */
package ro.ixsanix.utils.config.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.ConfigGroup;
import unnamed.SelectableItem;

/**
 * The settings editor's statements on one connection: the settings with their descriptions, the
 * settings groups and which settings each group holds. close() closes them.
 */
public class ConfigDao {

	/**
	 * Public so callers bind the description, then the id. After resetStatement every description
	 * is null, and getSettings shows the name in its place.
	 */
	public PreparedStatement renameStatement;
	public PreparedStatement resetStatement;
	public PreparedStatement insertGroupStatement;
	private PreparedStatement addToGroupStatement;
	private PreparedStatement removeFromGroupStatement;
	private PreparedStatement clearGroupsStatement;
	private PreparedStatement selectSettingsStatement;
	private PreparedStatement selectGroupsStatement;

	public ConfigDao(Connection connection) throws SQLException {
		renameStatement = connection.prepareStatement("update settings set description = ? where id = ?");
		resetStatement = connection.prepareStatement("update settings set description = null");
		insertGroupStatement = connection.prepareStatement("insert into settings_groups ( name ) values ( ? )");
		addToGroupStatement = connection.prepareStatement("insert into settings_groups_links ( id_setting, id_group ) values ( ?, ? )");
		removeFromGroupStatement = connection.prepareStatement("delete from settings_groups_links where id_setting = ? and id_group = ?");
		clearGroupsStatement = connection.prepareStatement("delete from settings_groups_links where id_setting = ?");
		selectSettingsStatement = connection.prepareStatement("select id, name, coalesce(description, name) as description from settings order by name");
		// toate grupurile; bifate cele care contin setarea data
		selectGroupsStatement = connection.prepareStatement("select id, name, exists (select 1 from settings_groups_links l where l.id_group = settings_groups.id and l.id_setting = ?) as selected from settings_groups order by name");
	}

	/**
	 * Deletes any existing link first, so calling this twice for setting 7 and group 2 leaves one
	 * link row, not two. Both statements run in the caller's transaction.
	 */
	public void addToGroup(int settingId, int groupId) throws SQLException {
		removeFromGroup(settingId, groupId);
		addToGroupStatement.setInt(1, settingId);
		addToGroupStatement.setInt(2, groupId);
		addToGroupStatement.execute();
	}

	public void removeFromGroup(int settingId, int groupId) throws SQLException {
		removeFromGroupStatement.setInt(1, settingId);
		removeFromGroupStatement.setInt(2, groupId);
		removeFromGroupStatement.execute();
	}

	/**
	 * Removes the setting from every group at once; for a setting with no links it changes
	 * nothing.
	 */
	public void clearGroups(int settingId) throws SQLException {
		clearGroupsStatement.setInt(1, settingId);
		clearGroupsStatement.execute();
	}

	/**
	 * Builds a ConfigGroup from the id, name and coalesced description of each row; an empty
	 * settings table gives an empty vector.
	 */
	public Vector<ConfigGroup> getSettings() throws SQLException {
		Vector<ConfigGroup> units = new Vector<ConfigGroup>();
		ResultSet rs = selectSettingsStatement.executeQuery();
		while (rs.next()) {
			units.add(new ConfigGroup(rs.getInt("id"), rs.getString("name"), rs.getString("description")));
		}
		rs.close();
		return units;
	}

	/**
	 * Binds settingId into the exists subquery, so every group comes back once and is ticked only
	 * when it holds that setting. An id with no links, such as -1, ticks none.
	 */
	public Vector<SelectableItem> getGroups(int settingId) throws SQLException {
		Vector<SelectableItem> groups = new Vector<SelectableItem>();
		selectGroupsStatement.setInt(1, settingId);
		ResultSet rs = selectGroupsStatement.executeQuery();
		while (rs.next()) {
			groups.add(new SelectableItem(rs.getInt("id"), rs.getString("name"), rs.getBoolean("selected")));
		}
		rs.close();
		return groups;
	}

	/**
	 * Closes all eight statements, after which the object must not be used; the connection itself
	 * is left open.
	 */
	public void close() throws SQLException {
		renameStatement.close();
		resetStatement.close();
		insertGroupStatement.close();
		addToGroupStatement.close();
		removeFromGroupStatement.close();
		clearGroupsStatement.close();
		selectSettingsStatement.close();
		selectGroupsStatement.close();
	}
}
