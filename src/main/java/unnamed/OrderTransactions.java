/*
 * Reads an order's payments through RestLogic's payment statement, one PaymentRequest per result
 * row, on the shared database connection, which is committed on success and closed in every case.
 * One lazily created instance serves all callers.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.store.cl.PaymentImpl;
import ro.prinezo.utils.noarch.Logger;

/**
 * The payments made on an order (rest_incasari), summed per payment type and comment.
 */
public final class OrderTransactions {
    private static OrderTransactions instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OrderTransactions getInstance() {
        if (instance == null) {
            instance = new OrderTransactions();
        }
        return instance;
    }

    /** A clientIndex of -1 takes the payments of every client of the order. */
    public Vector<PaymentRequest> listForOrder(int orderId, int clientIndex) {
        Vector<PaymentRequest> v = new Vector<PaymentRequest>();
        RestLogic logic = RestLogic.getInstance();
        try {
            PaymentImpl dao = logic.getPaymentImpl();
            dao.sumPaymentsByOrder.setInt(1, orderId);
            // clientIndex fills both the second and the third parameter, so the statement compares
            // it twice.
            dao.sumPaymentsByOrder.setInt(2, clientIndex);
            dao.sumPaymentsByOrder.setInt(3, clientIndex);
            ResultSet rs = dao.sumPaymentsByOrder.executeQuery();
            while (rs.next()) {
                v.add(new PaymentRequest(rs.getInt("idTipPlata"), rs.getDouble("suma"), rs.getString("map_ecr"),
                        rs.getString("name"), rs.getString("comment"), rs.getInt("client_index")));
            }
            rs.close();
            logic.db.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            // Closing runs after a failure too, so the connection is never left open.
            logic.db.close();
        }
        return v;
    }

    public Vector<PaymentRequest> getPayments(int orderId, int clientIndex) {
        return listForOrder(orderId, clientIndex);
    }
}
