/*
 * Prepares the statements for the bons and bon_entries tables once, on the connection given to the
 * constructor. Most are exposed as fields for callers to bind and run. findEntryTexts is the one
 * query executed here, and it reuses its statement on every call.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.StatementSet;

public class BonImpl implements StatementSet {

    public PreparedStatement insertBon;
    public PreparedStatement deleteBons;
    public PreparedStatement maxNrBonStatement;
    public PreparedStatement insertEntry;
    public PreparedStatement deleteEntries;
    public PreparedStatement selectReport;
    private PreparedStatement selectEntriesByBon;
    private Connection connection;

    /**
     * All statements are prepared at construction, so the connection must already be open; an
     * SQLException from preparing propagates to the caller.
     */
    public BonImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        // Looks only at status-1 bons of one category; it returns one row holding NULL when none
        // match.
        maxNrBonStatement = connection.prepareStatement("select max(nrbon) from bons where id_category = ? and status = 1");
        insertBon = connection.prepareStatement("insert into bons ( nrbon, date, id_waiter, id_category, status, human_receiptid ) values ( ?, ?, ?, ?, ?, ?)");
        deleteBons = connection.prepareStatement("delete from bons");
        deleteEntries = connection.prepareStatement("delete from bon_entries");
        insertEntry = connection.prepareStatement("insert into bon_entries( text, id_bon) values ( ? , ? )");

        // The inner joins drop bons without entries and bons whose waiter or category row is
        // missing; rows come ordered by date, then login, then entry id.
        selectReport = connection.prepareStatement("select "
                + " users.login as login, "
                + " categories.label as categorie, "
                + " bons.nrbon, "
                + " bons.date as data, "
                + " bon_entries.text, "
                + " id_bon, "
                + " human_receiptid "
                + " from bons "
                + " inner join bon_entries on bons.id = bon_entries.id_bon "
                + " inner join users on bons.id_waiter = users.id "
                + " inner join categories on bons.id_category = categories.id "
                + " order by data, login, bon_entries.id");


        // The subquery picks the highest bon id with that number and category, so when a number
        // repeats only the newest bon's entries are returned.
        selectEntriesByBon = connection.prepareStatement("select text from bon_entries where id_bon = ( select max(id) from bons where nrbon = ? and id_category = ?) ");
    }

    /**
     * Returns an empty vector when no bon matches, because the subquery then yields NULL and no
     * entry has a NULL id_bon.
     */
    public final Vector<String> findEntryTexts(final int nrBon, final int idCategory) throws SQLException {
        Vector<String> entries = new Vector<String>();
        selectEntriesByBon.setInt(1, nrBon);
        selectEntriesByBon.setInt(2, idCategory);
        final ResultSet rs = selectEntriesByBon.executeQuery();
        while (rs.next()) {
            final String text = rs.getString(1);
            entries.add(text);
        }
        return entries;
    }
}
