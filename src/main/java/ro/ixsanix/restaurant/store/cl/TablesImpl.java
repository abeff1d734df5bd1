/*
 * Provides the SQL for restaurant tables. It creates, edits and soft-deletes tables, flags them as
 * defective or dirty, assigns authentication codes, and looks tables up by id, label, location,
 * location type or code. deleteTableStatement only sets status 2, and every lookup here keeps
 * status 1, so deleted tables drop out of results while their rows remain. mapTable turns query
 * rows into DeviceGroup objects for both finder methods.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.StatementSet;
import unnamed.DeviceGroup;

public class TablesImpl implements StatementSet {
    private PreparedStatement selectTablesByLocationTypeStatement;

    public PreparedStatement selectTableByIdStatement;
    public PreparedStatement deleteTableStatement;
    public PreparedStatement insertTableStatement;
    public PreparedStatement selectTablesByLocationStatement;
    public PreparedStatement selectTableByLabelStatement;
    private PreparedStatement selectFreeTableStatement;
    public PreparedStatement updateTableStatement;
    public PreparedStatement updateAuthCodeStatement;
    public PreparedStatement selectTableByAuthCodeStatement;
    public PreparedStatement selectAuthCodesStatement;
    public PreparedStatement updateDefectiveStatement;
    public PreparedStatement updateDirtyStatement;

    private Connection connection;

    public TablesImpl(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        updateDefectiveStatement = connection.prepareStatement("update tables set defecta = ? where id = ?");
        updateDirtyStatement = connection.prepareStatement("update tables set murdara = ? where id = ?");

        updateTableStatement = connection.prepareStatement("update tables set label = ?, scaune = ?, virtuala = ?, full_details = ? where id = ?");
        connection.prepareStatement("delete from tables");
        // The filter is on locations.tip, a location type, and -1 bound in both slots returns
        // active tables of every type.
        selectTablesByLocationTypeStatement = connection.prepareStatement("select * from tables where status = 1 and id_locatie in (select id from locations where tip = ? or ? = -1 )");
        selectTableByIdStatement = connection.prepareStatement("select * from tables where id =?");
        deleteTableStatement = connection.prepareStatement("update tables set status = 2 where id = ?");
        // New tables are inserted with status 1, so the lookups see them straight away.
        insertTableStatement = connection.prepareStatement("insert into tables (label, id_locatie, scaune, virtuala, full_details, status) values ( ?, ?, ?, ?, ?, 1 )");
        selectTablesByLocationStatement = connection.prepareStatement("select * from tables where id_locatie = ? and status = 1");
        selectTableByLabelStatement = connection.prepareStatement("select * from tables where id_locatie = ? and status = 1 and label = ?");
        // A table counts as free when it is active, belongs to the given location (or to any
        // location when -1 is bound), and is not referenced by an order whose closedate is null.
        selectFreeTableStatement = connection.prepareStatement("select * from tables where status = 1 and (id_locatie = ? or ? = -1) and id not in ( select id_table from orders where closedate IS NULL )");
        updateAuthCodeStatement = connection.prepareStatement("update tables set cod_autentificare = ? where id = ?");
        selectTableByAuthCodeStatement = connection.prepareStatement("select * from tables where cod_autentificare = ? and status = 1");
        selectAuthCodesStatement = connection.prepareStatement("select tables.label as nume_masa, locations.name as nume_locatie, cod_autentificare from tables inner join locations on tables.id_locatie = locations.id where locations.status = 1 and tables.status = 1 order by locations.name, tables.label");
    }


    /**
     * Returneaza prima masa libera din locatia data
     *
     * @param id_locatie
     * @throws java.sql.SQLException
     */
    public final DeviceGroup findAvailableTable(int id_locatie) throws SQLException {
        selectFreeTableStatement.setInt(1, id_locatie);
        selectFreeTableStatement.setInt(2, id_locatie);
        ResultSet rs = selectFreeTableStatement.executeQuery();
        DeviceGroup di = null;
        // Only the first row is mapped. With no ORDER BY, the database decides which free table
        // comes first, and null is returned when none is free.
        if (rs.next()) {
            di = mapTable(rs);
        }
        rs.close();
        return di;
    }

    /**
     * Returneaza un vector cu mesele.
     *
     * @param id_locatie = location type
     * @throws java.sql.SQLException
     * @return
     */
    public final Vector<DeviceGroup> getTablesByLocationType(int id_locatie) throws SQLException {
        // The argument is compared with the location type, not with a location id.
        Vector<DeviceGroup> v = new Vector<DeviceGroup>();
        selectTablesByLocationTypeStatement.setInt(1, id_locatie);
        selectTablesByLocationTypeStatement.setInt(2, id_locatie);
        ResultSet rs = selectTablesByLocationTypeStatement.executeQuery();
        while (rs.next()) {
            v.add(mapTable(rs));
        }
        rs.close();
        return v;
    }


    /**
     * Maps the current row without moving the cursor. It also reads id_promotie_automata and
     * id_produs_automat, so it fits rows from the select * queries but not from
     * selectAuthCodesStatement, whose columns are renamed.
     */
    public static DeviceGroup mapTable(ResultSet rs) throws SQLException {
        DeviceGroup di = new DeviceGroup(new Integer(rs.getInt("id")), rs.getString("label"), rs.getInt("id_locatie"), rs.getInt("scaune"), (rs.getInt("virtuala") == 1), rs.getString("full_details"));
        // Flags are stored as integers and only 1 means true, so 0, NULL (read as 0) or any other
        // value gives false.
        boolean defecta = rs.getInt("defecta") == 1;
        boolean murdara = rs.getInt("murdara") == 1;

        di.defecta = defecta;
        di.murdara = murdara;

        di.promotionAutoId = rs.getInt("id_promotie_automata");
        di.productAutoId = rs.getInt("id_produs_automat");
        return di;
    }


}
