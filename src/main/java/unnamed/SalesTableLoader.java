package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * First pass over a recipe table (product code|ingredient|unit|quantity): finds the recipe of
 * each product, by the code the menu import gave it.
 */
public class SalesTableLoader implements TableLoader {

    @Override
    public void load(ImportContext context, Vector<String> fields) throws SQLException {
        String code = fields.get(0).trim();
        if (context.recipes.containsKey(code)) {
            return;
        }
        java.sql.PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                "select id from products where cod_sync = ? and status = 1");
        ps.setString(1, code);
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            context.recipes.put(code, RestLogic.getInstance().getRestProducts().findRecipeIdByProduct(rs.getInt(1)));
        }
        rs.close();
        ps.close();
    }
}
