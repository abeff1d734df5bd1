/*
 * Prepares the statements for payment rows in rest_incasari, fiscal receipt numbers in
 * bonfiscal_numbers and the link from a sale to its payment, all on the connection given to the
 * constructor. addPayment is the one method that binds and runs a statement itself.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import unnamed.StatementSet;

public class PaymentImpl implements StatementSet {

	private PreparedStatement insertPayment;
	private Connection connection;
	public PreparedStatement deleteUnfiscalPayments;
	public PreparedStatement setSalePayment;
	public PreparedStatement deletePaymentsByOrder;
	public PreparedStatement sumPaymentsByOrder;
	public PreparedStatement insertBonFiscal;

	public PaymentImpl(Connection conn) throws SQLException {
		this.connection = conn;
		buildPreparedStatements();
	}

	@Override
	public void buildPreparedStatements() throws SQLException {

		insertBonFiscal
				= connection.prepareStatement("insert into bonfiscal_numbers(id_order,nr_casa,nr_z,nr_bon,cod_oper)"+" values ( ?, ?, ?, ?, ?)");
		setSalePayment
				= connection.prepareStatement("update sales set id_plata = ?"+" where id = ?");
		// Its subquery reads orders, so it must run before OrdersImpl.deleteUnfiscalFinished
		// removes those same orders, or it matches nothing.
		deleteUnfiscalPayments 
            = connection
            .prepareStatement("delete from rest_incasari where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) ");
        insertPayment 
            = connection
        	.prepareStatement("insert into rest_incasari (id_order, id_tip_plata, suma, comment, client_index ) values ( ?, ?, ?, ?, ? )");
        // Bind the order id, then client_index twice and id_tip_plata twice. A -1 in either pair
        // deletes across all values of that column.
        deletePaymentsByOrder 
            = connection
            .prepareStatement("delete from rest_incasari where id_order = ? and (client_index = ? or ? = -1) and (id_tip_plata = ? or ? = -1)");
		connection.prepareStatement("delete from rest_incasari");
		// Bind the order id, then client_index twice. Sums suma per comment, client index and
		// payment type, ordered by the type's is_default.
		sumPaymentsByOrder = connection
				.prepareStatement("select sum(rest_incasari.suma) as suma, rest_incasari.comment as comment, tip_plata.id as idTipPlata, tip_plata.map_ecr, tip_plata.name, rest_incasari.client_index from rest_incasari inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where id_order = ? and (client_index = ? or ? = -1) group by rest_incasari.comment, rest_incasari.client_index, tip_plata.id, tip_plata.map_ecr, tip_plata.name, tip_plata.is_default order by tip_plata.is_default");
	}

	/**
	 * Inserts one row. Any SQLException is rethrown unchanged but unchecked, so callers get it
	 * without a throws clause.
	 */
	public final void addPayment(int order_id
			, int id_tip_plata
			, double suma
			, String comment
			, int client_index) {
		try {
			insertPayment.setInt(1, order_id);
			insertPayment.setInt(2, id_tip_plata);
			insertPayment.setDouble(3, suma);
			insertPayment.setString(4, comment);
			insertPayment.setInt(5, client_index);
			insertPayment.execute();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call, so the checked exception passes the
		// compiler and is thrown as it is.
		throw (T) thrown;
	}
}
