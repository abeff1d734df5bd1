/*
 * Prepares four queries over tip_plata once, in the constructor, and maps a row to a PaymentType
 * through readPaymentType. The by-code, by-name and all queries keep only rows with status 1,
 * while selectById reads any row by its id.
 */
package ro.ixsanix.utils.plati.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import unnamed.PaymentType;
import unnamed.StatementSet;

/**
 * The payment types (tip_plata), active ones only, the default type first.
 */
public class TipPlataDao implements StatementSet {
    private final Connection connection;
    public PreparedStatement selectByCode;
    public PreparedStatement selectByName;
    public PreparedStatement selectById;
    public PreparedStatement selectAll;

    public TipPlataDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    public void buildPreparedStatements() throws SQLException {
        String all = "select * from tip_plata where status = 1";
        selectByCode = connection.prepareStatement(all + " and map_ecr = ?");
        selectByName = connection.prepareStatement(all + " and name = ?");
        selectById = connection.prepareStatement("select * from tip_plata where id = ?");
        selectAll = connection.prepareStatement(all + " order by is_default desc, id");
    }

    /**
     * Each flag is true only when its column holds 1. A SQL null reads as 0 through getInt, so it
     * gives false or an id of 0.
     */
    public static PaymentType readPaymentType(ResultSet rs) throws SQLException {
        PaymentType t = new PaymentType();
        t.id = rs.getInt("id");
        t.label = rs.getString("name");
        t.ecrMapping = rs.getString("map_ecr");
        t.idTipCont = rs.getInt("id_tip_cont");
        t.idPromo = rs.getInt("id_promo");
        t.requestPassword = rs.getInt("request_password") == 1;
        t.requestComment = rs.getInt("request_comment") == 1;
        return t;
    }

    /** The default payment type, or null when there is none. */
    public PaymentType selectFirst() throws SQLException {
        // Rows come is_default first, then by id. So this is the flagged type when one exists,
        // otherwise the active type with the lowest id; only an empty result gives null.
        ResultSet rs = selectAll.executeQuery();
        PaymentType t = rs.next() ? readPaymentType(rs) : null;
        rs.close();
        return t;
    }
}
