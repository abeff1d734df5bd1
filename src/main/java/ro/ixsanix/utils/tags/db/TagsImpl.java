/*
 * Wraps one JDBC connection with precompiled SQL for tags and for the links between stocks and
 * tags. The constructor prepares every statement once and keeps them in fields, so every later
 * call reuses the same statement objects and overwrites the parameters bound by the previous call.
 * getTagsByStock binds a stock id, runs the join from stocks_tags to tags, and turns each row into
 * a StockTag through toTag.
 */
package ro.ixsanix.utils.tags.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.StatementSet;
import unnamed.StockTag;

public class TagsImpl implements StatementSet {
  //Prepared Statement
  public PreparedStatement insertTagStatement;
  public PreparedStatement deleteTagStatement;
  public PreparedStatement selectAllTagsStatement;
  public PreparedStatement selectTagsByLabelStatement;
  public PreparedStatement insertStockTagStatement;
  private PreparedStatement selectTagsByStockStatement;
  public PreparedStatement deleteStockTagStatement;
  private Connection connection;

  /**
   * Statements are prepared during construction, so a broken connection or bad SQL surfaces here
   * as an SQLException rather than on first use.
   */
  public TagsImpl(Connection connection) throws SQLException {
    this.connection = connection;
    buildPreparedStatements();
  }

  @Override
  public void buildPreparedStatements() throws SQLException {
    insertTagStatement = connection.prepareStatement("insert into tags (label) VALUES (?)");
    deleteTagStatement = connection.prepareStatement("delete from tags where id = ?");
    connection.prepareStatement("update tags set label = ? where id = ?");
    selectAllTagsStatement = connection.prepareStatement("select * from tags");
    connection.prepareStatement("select * from tags where id = ?");
    selectTagsByLabelStatement = connection.prepareStatement("select * from tags where label = ?");
    insertStockTagStatement = connection.prepareStatement("insert into stocks_tags (id_stock, id_tag) VALUES (?, ?)");
    selectTagsByStockStatement = connection.prepareStatement("select tags.* from stocks_tags inner join tags on tags.id = stocks_tags.id_tag where stocks_tags.id_stock = ?");
    deleteStockTagStatement = connection.prepareStatement("delete from stocks_tags where id_stock = ? and id_tag = ?");
  }

  /**
   * Reads the id and label columns of the row under the cursor, so the caller must already have
   * moved onto a row with next().
   */
  public static StockTag toTag(ResultSet resultSet) throws SQLException {
    int id = resultSet.getInt("id");
    String label = resultSet.getString("label");
    StockTag tag = new StockTag(id, label);
    return tag;
  }

  public final Vector<StockTag> getTagsByStock(int idStock) throws SQLException {
    Vector<StockTag> tags = new Vector<StockTag>();
    // Rebinding parameter 1 replaces the stock id left from any earlier call on this shared
    // statement.
    selectTagsByStockStatement.setInt(1, idStock);
    ResultSet resultSet = selectTagsByStockStatement.executeQuery();
    while (resultSet.next()) {
      StockTag tag = toTag(resultSet);
      tags.add(tag);
    }
    // Only the result set is closed; the statement stays open for reuse, and a stock with no tags
    // yields an empty vector.
    resultSet.close();
    return tags;
  }
}
