/*
 * Data access for users, their groups, their per-panel GUI permissions and their activity log, all
 * over a single JDBC connection. Every statement is prepared once in the constructor and kept as a
 * field, and each method binds its parameters, executes, and maps the rows with the static
 * converters toUser, toPanel and toGroup. Localized names for groups, panels and permissions come
 * from joining keys to messages filtered by a language id, which is why most lookups take idLang.
 * Users are soft-deleted with status 2; the login and list queries keep only status 1, while
 * getUserById applies no status filter. Because the statements are shared fields, each call
 * rebinds the parameters left by the previous one.
 */
package ro.ixsanix.utils.users.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import lombok.SneakyThrows;

import ro.prinezo.utils.noarch.Formatters;

import unnamed.Group;
import unnamed.GuiPanel;
import unnamed.GuiPermission;
import unnamed.LogRecord;
import unnamed.StatementSet;
import unnamed.Waiter;

/**
 * Functions regarding User related operations
 * 
 */
public class UsersImpl implements StatementSet {
  private PreparedStatement selectUsersByVirtualStatement;
  private PreparedStatement selectUserByIdStatement;
  public PreparedStatement selectUserByLoginStatement;
  public PreparedStatement updateUserStatement;
  private PreparedStatement insertUserStatement;
  public PreparedStatement deactivateUserStatement;
  public PreparedStatement selectUsersByGroupLabelStatement;
  public PreparedStatement selectPanelsByParentStatement;
  public PreparedStatement selectPanelsByLabelStatement;
  public PreparedStatement selectAllPanelsStatement;
  public PreparedStatement selectPanelPermissionsStatement;
  private PreparedStatement selectUserPermissionsStatement;
  public PreparedStatement selectAllPermissionsStatement;
  private PreparedStatement selectUserGroupsStatement;
  public PreparedStatement selectAllGroupsStatement;
  private PreparedStatement insertUserGroupStatement;
  public PreparedStatement deleteUserGroupsStatement;

  public PreparedStatement findUserByLoginStatement;

  private PreparedStatement selectPanelNameStatement;
  private PreparedStatement selectPermissionNameStatement;
  public PreparedStatement deleteUserPermissionsStatement;
  public PreparedStatement insertPermissionStatement;
  private PreparedStatement insertLogStatement;
  private PreparedStatement selectLogsStatement;
  public PreparedStatement selectGroupsByLabelStatement;
  public PreparedStatement countLogsStatement;
  public PreparedStatement deleteLogsStatement;
  private Connection connection;

  /**
   * Preparing every statement here means a missing table or column is reported from construction,
   * before any method runs.
   */
  public UsersImpl(Connection connection) throws SQLException {
    this.connection = connection;
    buildPreparedStatements();
  }

  @Override
  public void buildPreparedStatements() throws SQLException {
    // Has no where clause, so executing it empties user_log entirely.
    deleteLogsStatement = connection.prepareStatement("delete from user_log");
    countLogsStatement = connection.prepareStatement("select count(id) from user_log");
    insertLogStatement = connection.prepareStatement("insert into user_log ( id_user, text ) values ( ?, ? )");
    // Parameters, in order: end date as an exclusive upper bound, start date as an inclusive lower
    // bound, the user id twice so that -1 matches every user, and a LIKE pattern on the text; rows
    // come back ordered by dateadd.
    selectLogsStatement = connection.prepareStatement(
            "select user_log.*, users.login from user_log inner join users on user_log.id_user = users.id " + " where dateadd < ? and dateadd >= ? and ( id_user = ? or ? = -1"
            + " ) and text like ? order by dateadd");
    deleteUserPermissionsStatement = connection.prepareStatement("delete from gui_permissions where id_user = ?");
    insertPermissionStatement = connection.prepareStatement("insert into gui_permissions (id_user, id_panel, id_permission) values (?, ?, ?)");
    selectUserByLoginStatement = connection.prepareStatement("select * from users where login = ? and status = 1");
    // The same value goes into both placeholders, so passing -1 makes the second clause true for
    // every active user.
    selectUsersByVirtualStatement = connection.prepareStatement("select * from users where status = 1 and (virtual = ? or ? = -1"
                                                                + " )");
    selectUserByIdStatement = connection.prepareStatement("select * from users where id = ?");
    // The user id is the last parameter (7), after the six column values, in the order password,
    // language, login, name, cod_autentificare, cod_unic.
    updateUserStatement = connection.prepareStatement("update users set password = ?, id_language = ?, login = ?, name = ?, cod_autentificare = ?, cod_unic = ? where id= ?");
    // Status is fixed at 1 and last_updated is set by the database; only the seven placeholders
    // come from the caller.
    insertUserStatement = connection.prepareStatement("insert into users (name, password, login, id_language, cod_autentificare, cod_unic, status, virtual, last_updated) values "
                                                      + "( ? , ?, ?, ?, ?, ?, 1, ?, CURRENT_TIMESTAMP )");
    // Soft delete: the row is kept, and last_updated is stamped at the moment of deactivation.
    deactivateUserStatement = connection.prepareStatement("update users set status = 2 , last_updated = CURRENT_TIMESTAMP where id = ?");
    // Because of the inner joins through users_groups, a user belonging to several matching groups
    // appears once per group.
    String selectUsersQuery = "select users.id as id, users.name as name, password, login, cod_autentificare, cod_unic, id_language, is_god, virtual, last_updated from users inner join users_groups on users.id = users_groups.id_user " +
                          " inner join groups on users_groups.id_group = groups.id inner join keys on groups.id_key = keys.id";
    // LIKE lets the caller pass wildcards in the group key label; results are active users sorted
    // by login.
    selectUsersByGroupLabelStatement = connection.prepareStatement(selectUsersQuery + " where keys.label like ? and users.status = 1 order by login");
    connection.prepareStatement(selectUsersQuery + " where groups.id = ? and users.status = 1 order by login");
    // The panel name is the message for the panel's key in the given language, so a panel with no
    // message in that language is not returned.
    selectPanelsByParentStatement = connection.prepareStatement("select messages.label as name, gui_panels.id as id, classname, id_parent " + "from gui_panels inner join keys on "
                                                                    + "gui_panels.id_key = keys.id inner join messages on messages.id_key = keys.id where id_parent = ? and messages.id_lang = ?");
    selectPanelsByLabelStatement = connection.prepareStatement("select messages.label as name, gui_panels.id as id, classname, id_parent from gui_panels inner join keys on "
                                                                    + "gui_panels.id_key = keys.id inner join messages on messages.id_key = keys.id where keys.label = ? and messages.id_lang = ?");
    selectAllPanelsStatement = connection.prepareStatement("select messages.label as name, gui_panels.id as id, classname, id_parent from gui_panels inner join keys on "
                                                                    + "gui_panels.id_key = keys.id inner join messages on messages.id_key = keys.id where messages.id_lang = ?");
    // Returns the permission key label rather than its translation; the messages join with id_lang
    // only keeps permissions that have a message in that language.
    selectPanelPermissionsStatement = connection.prepareStatement(
            "select keys.label as permission from gui_panels inner join gui_permissions on gui_panels.id = gui_permissions.id_panel inner join permissions on " +
            "gui_permissions.id_permission = permissions.id inner join keys on permissions.id_key = keys.id inner join messages on messages.id_key = keys.id " + 
            "where gui_panels.id = ? and gui_permissions.id_user = ? and messages.id_lang = ?");
    // Returns raw panel and permission ids plus the class name; getPermissionsByUser resolves the
    // localized names separately.
    selectUserPermissionsStatement = connection.prepareStatement("select gui_permissions.id_panel as panel, gui_permissions.id_permission as permission, gui_panels.classname as " +
                 "classname from users inner join gui_permissions on users.id = gui_permissions.id_user inner join gui_panels on gui_permissions.id_panel = gui_panels.id" +
                 " where users.id = ?");
    selectUserGroupsStatement = connection.prepareStatement("select messages.label as name, groups.id as id from keys inner join groups " + "on groups.id_key = keys.id inner"
                                                                    + " join users_groups on groups.id = users_groups.id_group inner " + "join users on users_groups.id_user = users.id inner join messages on messages.id_key = keys.id where users.id = ? and messages.id_lang = ?");
    selectAllPermissionsStatement = connection.prepareStatement("select messages.label as permission, permissions.id as id from permissions inner join " +
             "keys on permissions.id_key = keys.id inner join messages on messages.id_key = keys.id where messages.id_lang = ?");
    // The base query already ends with the language condition, which lets the next line append a
    // label filter; for that statement parameter 1 is the language id and parameter 2 the key
    // label.
    String groupsQuery = "select messages.label as name, groups.id as id from groups inner join keys on groups.id_key = keys.id"
                                                                    + " inner join messages on messages.id_key = keys.id where messages.id_lang = ?";
    selectAllGroupsStatement = connection.prepareStatement(groupsQuery);
    selectGroupsByLabelStatement = connection.prepareStatement(groupsQuery + " and keys.label = ?");
    insertUserGroupStatement = connection.prepareStatement("insert into users_groups (id_user, id_group) values (?, ?)");
    deleteUserGroupsStatement = connection.prepareStatement("delete from users_groups where id_user = ?");
    findUserByLoginStatement = connection.prepareStatement("select * from users where login = ? and status = 1");
    selectPanelNameStatement = connection.prepareStatement("select messages.label as name, gui_panels.id as id from gui_panels inner join keys on "
                                                                    + "gui_panels.id_key = keys.id inner join messages on messages.id_key = keys.id where gui_panels.id = ? and messages.id_lang = ?");
    selectPermissionNameStatement = connection.prepareStatement("select messages.label as name, permissions.id as id from permissions inner join keys "
                                                                    + "on permissions.id_key = keys.id inner join messages on messages.id_key = keys.id where permissions.id = ? and messages.id_lang = ?");
  }

  /**
   * Adds a new user
   * 
   * @param user
   * @throws SQLException
   */
  public final void addUser(Waiter user) throws SQLException {
    // Parameter positions follow the insert column list: name, password, login, id_language,
    // cod_autentificare, cod_unic, then virtual.
    insertUserStatement.setString(1, user.name);
    insertUserStatement.setString(2, user.password);
    insertUserStatement.setString(3, user.login);
    insertUserStatement.setInt(4, user.idLanguage);
    insertUserStatement.setString(5, user.codAutentificare);
    insertUserStatement.setString(6, user.codUnic);
    // The flag is stored as 1 or 0, matching toUser, which treats only 1 as true.
    insertUserStatement.setInt(7, user.virtual ? 1 : 0);
    insertUserStatement.execute();
  }
  /**
   * Retrieves a User for the specified id
   * 
   * @param id
   * @return User for the query
   */
  @SneakyThrows
  public final Waiter getUserById(int id) {
    // Stays null when no row has this id; only the first row is read, and deactivated users are
    // returned too.
    Waiter user = null;
    selectUserByIdStatement.setInt(1, id);
    // Lombok's @SneakyThrows lets an SQLException escape from here without appearing in the method
    // signature.
    ResultSet resultSet = selectUserByIdStatement.executeQuery();
    if (resultSet.next()) {
      user = toUser(resultSet);
    }
    resultSet.close();
    return user;
  }

  /**
   * Converts a resultSet to a User
   * 
   * @param resultSet
   * @return The converted User
   * @throws SQLException
   */
  public static Waiter toUser(ResultSet resultSet) throws SQLException {
    // Needs the columns id, login, password, name, id_language, cod_autentificare, cod_unic,
    // virtual and last_updated; selectUsersQuery aliases id and name so its rows also fit. Any
    // virtual value other than 1 becomes false.
    Waiter user = new Waiter(resultSet.getInt("id"), resultSet.getString("login"), resultSet.getString("password"), resultSet.getString("name"), resultSet.getInt("id_language"), resultSet.getString("cod_autentificare"), resultSet.getString("cod_unic"), resultSet.getInt("virtual") == 1);
    user.lastUpdated = resultSet.getTimestamp("last_updated");
    return user;
  }

  /**
   * Searches for User matching the specified criteria
   * 
   * @param virtual Virtual flag to match, or -1 for all users
   * @return Vector with the selected users
   * @throws SQLException
   */
  public final Vector findUsersByVirtual(int virtual) throws SQLException {
    Vector<Waiter> users = new Vector<Waiter>();
    // With virtual = 0 the condition reads virtual = 0 or 0 = -1, so only non-virtual users match;
    // with -1 the second clause is always true and all active users are returned.
    selectUsersByVirtualStatement.setInt(1, virtual);
    selectUsersByVirtualStatement.setInt(2, virtual);
    ResultSet resultSet = selectUsersByVirtualStatement.executeQuery();
    while (resultSet.next()) {
      users.add(toUser(resultSet));
    }
    resultSet.close();
    return users;
  }

  /**
   * Converts a ResultSet to a GuiPanel
   * 
   * @param resultSet
   * @return The GuiPanel for the ResultSet
   * @throws SQLException
   */
  public static GuiPanel toPanel(ResultSet resultSet) throws SQLException {
    // Needs the classname, id and name columns, which the panel select statements provide by
    // aliasing the message label as name.
    return new GuiPanel(resultSet.getString("classname"), resultSet.getInt("id"), resultSet.getString("name"));
  }

  /**
   * Returns all user groups for the specified user id
   * 
   * @param idUser The user id
   * @return Vector with the user groups
   * @throws SQLException
   */
  public final Vector getGroupsByUser(int idUser, int idLang) throws SQLException {
    Vector<Group> groups = new Vector<Group>();
    // Parameter order is the user id, then the language id for the group names.
    selectUserGroupsStatement.setInt(1, idUser);
    selectUserGroupsStatement.setInt(2, idLang);
    ResultSet resultSet = selectUserGroupsStatement.executeQuery();
    while (resultSet.next()) {
      groups.add(toGroup(resultSet));
    }
    resultSet.close();
    return groups;
  }

  /**
   * Converts a ResultSet to a Group
   * 
   * @param set
   * @return The converted Group
   * @throws SQLException
   */
  public static Group toGroup(ResultSet set) throws SQLException {
    // Needs id and name columns, as produced by the group queries that alias the message label as
    // name.
    return new Group(set.getInt("id"), set.getString("name"));
  }

  /**
   * Adds a User-Group association
   * 
   * @param idUser
   * @param idGroup
   * @throws SQLException
   */
  public final void addUserToGroup(int idUser, int idGroup) throws SQLException {
    // Inserts a single link row; this code performs no check for an existing association.
    insertUserGroupStatement.setInt(1, idUser);
    insertUserGroupStatement.setInt(2, idGroup);
    insertUserGroupStatement.execute();
  }

  /**
   * Retrieves the permissions for the specified user's id
   * 
   * @param idUser The user id
   * @return Vector with the permissions
   * @throws SQLException
   */
  public final Vector getPermissionsByUser(int idUser, int idLang) throws SQLException {
    // Runs one outer query and then two lookups per row, so a user with n permissions costs 2n + 1
    // queries. The lookups use separate statements, so executing them does not close the outer
    // result set.
    Vector<GuiPermission> permissions = new Vector<GuiPermission>();
    selectUserPermissionsStatement.setInt(1, idUser);
    ResultSet resultSet = selectUserPermissionsStatement.executeQuery();
    while (resultSet.next()) {
      int idPanel = resultSet.getInt("panel");
      int idPermission = resultSet.getInt("permission");
      String className = resultSet.getString("classname");
      // Stays null when the panel has no message in the requested language, and the permission is
      // still added with a null name.
      String panelName = null;
      selectPanelNameStatement.setInt(1, idPanel);
      selectPanelNameStatement.setInt(2, idLang);
      ResultSet panelSet = selectPanelNameStatement.executeQuery();
      if (panelSet.next()) {
        panelName = panelSet.getString("name");
      }
      panelSet.close();
      String permissionName = null;
      selectPermissionNameStatement.setInt(1, idPermission);
      selectPermissionNameStatement.setInt(2, idLang);
      ResultSet permissionSet = selectPermissionNameStatement.executeQuery();
      if (permissionSet.next()) {
        permissionName = permissionSet.getString("name");
      }
      permissionSet.close();
      GuiPermission guiPermission = new GuiPermission(panelName, permissionName, idPanel, idPermission, className);
      permissions.add(guiPermission);
    }
    resultSet.close();
    return permissions;
  }

  /**
   * Logs an action from a user
   * 
   * @param idUser The user id
   * @param text Text to be logged
   * @throws SQLException
   */
  public final void addLog(int idUser, String text) throws SQLException {
    insertLogStatement.setInt(1, idUser);
    insertLogStatement.setString(2, text);
    insertLogStatement.execute();
  }

  /**
   * Retrieves a user's logs for the specified data
   * 
   * @param startDate Start date
   * @param endDate End date
   * @param idUser User id
   * @param text Text to be searched for
   * @return Vector with the log records for the query
   * @throws SQLException
   */
  public final Vector getLogs(Timestamp startDate, Timestamp endDate, int idUser, String text) throws SQLException {
    Vector<LogRecord> logs = new Vector<LogRecord>();
    // The SQL lists the upper bound first, so endDate is bound to parameter 1; the range is start
    // inclusive, end exclusive, so a log written exactly at endDate is left out.
    selectLogsStatement.setTimestamp(1, endDate);
    selectLogsStatement.setTimestamp(2, startDate);
    selectLogsStatement.setInt(3, idUser);
    selectLogsStatement.setInt(4, idUser);
    // Turns the text into a prefix match: "login" matches "login failed", and an empty text
    // matches every row. A null text becomes the literal pattern null%.
    String orText = text + "%";
    selectLogsStatement.setString(5, orText);
    ResultSet resultSet = selectLogsStatement.executeQuery();
    while (resultSet.next()) {
      LogRecord record = new LogRecord();
      resultSet.getInt("id_user");
      // The timestamp is stored on the record as text already formatted by
      // Formatters.DATE_TIME_AND_SECONDS_FORMAT.
      record.date = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(resultSet.getTimestamp("dateadd"));
      record.text = resultSet.getString("text");
      record.login = resultSet.getString("login");
      logs.add(record);
    }
    resultSet.close();
    return logs;
  }
}
