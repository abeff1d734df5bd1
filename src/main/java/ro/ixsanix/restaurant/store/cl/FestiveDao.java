/*
 * Prepares statements for the festive, festive_date, festive_intrari and festive_feluri tables. A
 * festive row belongs to a client and an event date. Each festive_date row links a festive row to
 * a product, with a festive price and an effective quantity. Each festive_intrari row holds a
 * quantity for one fel under one festive_date row. The finders map rows into Festive or
 * FestiveDate objects, the insert methods bind their arguments and execute, and the remaining
 * statements are public fields for callers.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import unnamed.Festive;
import unnamed.FestiveDate;
import unnamed.StatementSet;

public class FestiveDao implements StatementSet {

    private Connection connection;
    public PreparedStatement insertFestiveStmt;
    private PreparedStatement insertDateStmt;
    private PreparedStatement insertIntrareStmt;
    public PreparedStatement selectFeluri;
    public PreparedStatement updateDatePriceStmt;
    private PreparedStatement selectFestivesByPeriod;
    private PreparedStatement selectIntrareQuantity;
    public PreparedStatement deleteIntrareStmt;
    private PreparedStatement selectDateByProduct;
    public PreparedStatement updateDateEffective;

    public FestiveDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        insertFestiveStmt = connection.prepareStatement("insert into festive (id_client, eventdate, total, profit, aprovizionare) values ( ?, ?, ?, ?, ? ) ");
        insertDateStmt = connection.prepareStatement("insert into festive_date (id_festive, id_product, pret_festiv ) values ( ?, ?, ? ) ");
        insertIntrareStmt = connection.prepareStatement("insert into festive_intrari ( id_fel, id_date, cantitate ) values ( ?, ?, ? ) ");
        connection.prepareStatement("update festive set id_client = ?, eventdate = ?, total = ?, profit = ?, aprovizionare = ? where id = ?");
        updateDatePriceStmt = connection.prepareStatement("update festive_date set pret_festiv = ? where id = ?");
        connection.prepareStatement("update festive_intrari set cantitate = ? where id = ?");
        connection.prepareStatement("delete from festive_date where id = ?");
        selectFeluri = connection.prepareStatement("select * from festive_feluri");
        // A client of -1 turns off the client filter; the period is half-open, so rows with
        // eventdate equal to the second timestamp are excluded.
        selectFestivesByPeriod = connection.prepareStatement("select festive.* from festive where (id_client = ? or ? = -1) and eventdate >= ? and eventdate < ?");
        // Finds a quantity by product, event and fel through the join, without needing the
        // festive_date id.
        selectIntrareQuantity = connection.prepareStatement("select festive_intrari.cantitate from festive_date inner join festive_intrari on festive_date.id = festive_intrari.id_date where id_product = ? and id_festive = ? and id_fel = ?");
        deleteIntrareStmt = connection.prepareStatement("delete from festive_intrari where id_date = ? and id_fel = ?");
        selectDateByProduct = connection.prepareStatement("select * from festive_date where id_product = ? and id_festive = ?");
        updateDatePriceStmt = connection.prepareStatement("update festive_date set pret_festiv = ? where id = ?");
        updateDateEffective = connection.prepareStatement("update festive_date set cant_efectiva = ? where id = ?");
    }

    /**
     * Returns null when no row matches; if several match, only the first one is mapped.
     */
    public final FestiveDate findFestiveDate(final int idProd, final int idFestive) throws SQLException {
        FestiveDate d = null;

        selectDateByProduct.setInt(1, idProd);
        selectDateByProduct.setInt(2, idFestive);
        final ResultSet rs = selectDateByProduct.executeQuery();
        if (rs.next()) {
            d = new FestiveDate();
            d.id = rs.getInt("id");
            rs.getInt("id_festive");
            rs.getInt("id_product");
            d.festivePrice = rs.getDouble("pret_festiv");
            d.effectiveQuantity = rs.getDouble("cant_efectiva");
        }
        rs.close();
        return d;
    }

    /**
     * The first argument is bound to id_product; 0 is returned when no row exists, so a missing
     * entry and a zero quantity look the same.
     */
    public final double getQuantity(final int id_date, final int idFestive, final int fel) throws SQLException {
        double q = 0;

        selectIntrareQuantity.setInt(1, id_date);
        selectIntrareQuantity.setInt(2, idFestive);
        selectIntrareQuantity.setInt(3, fel);
        final ResultSet rs = selectIntrareQuantity.executeQuery();
        if (rs.next()) {
            q = rs.getDouble("cantitate");
        }
        rs.close();
        return q;
    }

    /**
     * Pass -1 as client to get events of all clients, e.g. -1 with the start of two consecutive
     * months returns every event in the first month.
     */
    public final Vector findFestives(final int client, final Timestamp du, final Timestamp duto) throws SQLException {
        final Vector r = new Vector();
        Festive c;

        selectFestivesByPeriod.setInt(1, client);
        selectFestivesByPeriod.setInt(2, client);
        selectFestivesByPeriod.setTimestamp(3, du);
        selectFestivesByPeriod.setTimestamp(4, duto);
        final ResultSet rs = selectFestivesByPeriod.executeQuery();
        while (rs.next()) {
            c = new Festive();
            c.supply = rs.getDouble("aprovizionare");
            c.eventDate = rs.getTimestamp("eventdate");
            c.profit = rs.getDouble("profit");
            c.total = rs.getDouble("total");
            c.idClient = rs.getInt("id_client");
            c.id = rs.getInt("id");
            r.add(c);
        }
        rs.close();
        return r;
    }

    /**
     * Binds i to id_festive, p to id_product and pp to pret_festiv.
     */
    public final void insertFestiveDate(final int i, final int p, final double pp) throws SQLException {
        insertDateStmt.setInt(1, i);
        insertDateStmt.setInt(2, p);
        insertDateStmt.setDouble(3, pp);
        insertDateStmt.execute();
    }

    /**
     * The argument order differs from the column order, e.g. (2, 1.5, 10) inserts id_fel 2,
     * id_date 10, cantitate 1.5.
     */
    public final void insertFestiveIntrare(final int f, final double q, final int i) throws SQLException {
        insertIntrareStmt.setInt(1, f);
        insertIntrareStmt.setInt(2, i);
        insertIntrareStmt.setDouble(3, q);
        insertIntrareStmt.execute();
    }

}
