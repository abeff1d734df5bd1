/*
 * Holds precompiled SQL for measurement units, whose display labels are localized. The three
 * select queries join units to keys and then to messages filtered by a language id, and map their
 * rows through toUnit. Units and messages each store an id_key, so a keys row is what ties a unit
 * to its labels in each language. Removal is a status change, not a delete: deactivation sets
 * status 2, the list and by-label queries keep only status 1, and the by-id query applies no
 * status filter.
 */
package ro.ixsanix.utils.units.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.Modification;
import unnamed.StatementSet;

public class UnitsImpl implements StatementSet {
  public PreparedStatement selectUnitsByLangStatement;
  public PreparedStatement selectUnitByIdStatement;
  public PreparedStatement selectUnitsByLabelStatement;
  public PreparedStatement insertUnitStatement;
  public PreparedStatement insertKeyStatement;
  public PreparedStatement insertMessageStatement;
  public PreparedStatement deactivateUnitStatement;
  private Connection connection;

  public UnitsImpl(Connection connection) throws SQLException {
    this.connection = connection;
    // Statements are prepared as soon as the object exists, so SQL or connection errors are raised
    // from the constructor.
    buildPreparedStatements();
  }

  @Override
  public void buildPreparedStatements() throws SQLException {
    // Parameter 1 is the exact label and parameter 2 the language id, and only active units match.
    selectUnitsByLabelStatement = connection.prepareStatement("select units.id as id, messages.label as label from units inner join keys on units.id_key = keys.id inner join messages on keys.id = messages.id_key where messages.label = ? and messages.id_lang = ? and units.status = 1");
    // Without a status filter this still resolves a unit after it has been deactivated.
    selectUnitByIdStatement = connection.prepareStatement("select units.id as id, messages.label as label from units inner join keys on units.id_key = keys.id inner join messages on keys.id = messages.id_key where units.id = ? and messages.id_lang = ?");
    selectUnitsByLangStatement = connection.prepareStatement("select units.id as id, messages.label as label from units inner join keys on units.id_key = keys.id inner join messages on keys.id = messages.id_key where messages.id_lang = ? and units.status = 1");
    insertKeyStatement = connection.prepareStatement("insert into keys ( label ) values ( ? )");
    insertMessageStatement = connection.prepareStatement("insert into messages ( id_key, id_lang, label ) values ( ?, ?, ? )");
    insertUnitStatement = connection.prepareStatement("insert into units ( id_key ) values ( ? )");
    // The row is kept with status 2, so it drops out of the active lists while its id stays valid.
    deactivateUnitStatement = connection.prepareStatement("update units set status = 2 where id = ?");
  }

  /**
   * Relies on the id and label aliases that each unit select query defines.
   */
  public static Modification toUnit(ResultSet resultSet) throws SQLException {
    Modification unit = new Modification();
    unit.id = resultSet.getInt("id");
    unit.label = resultSet.getString("label");
    return unit;
  }
}
