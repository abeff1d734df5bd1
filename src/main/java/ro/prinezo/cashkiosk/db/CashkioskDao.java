/*
 * Reads a client's transaction history for a date range from the database and turns each row into
 * a TransactionRecord. The constructor stores the connection and prepares all three statements
 * once. loadTransactions binds the transaction query again on each call, reads the rows in date
 * order and sorts each row into a load, an order note or a value correction. It then re-sorts the
 * list with TransactionComparator. The password and order-detail statements are public and are
 * only prepared here.
 */
package ro.prinezo.cashkiosk.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.StatementSet;
import unnamed.TransactionRecord;
import unnamed.TransactionComparator;

public class CashkioskDao implements StatementSet {

	private Connection connection;

	/**
	 * Prepared once in buildPreparedStatements and reused; every loadTransactions call binds all
	 * seven of its parameters again.
	 */
	private PreparedStatement transactionsStatement;
	public PreparedStatement orderDetailsStatement;
	public PreparedStatement changePasswordStatement;

	public CashkioskDao(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}

	@Override
	public void buildPreparedStatements() throws SQLException {

		changePasswordStatement = connection
				.prepareStatement("update persoane_fizice set password = ? where id = ?");
		// The first branch gives one row per order and payment type. The order's sales total,
		// leaving out the product bound as parameter 1, is split by that type's share of the
		// order's payments of at least 0.01, and then negated. For an order of 100 paid 60 by card
		// and 40 in cash, the rows are -60 and -40. The union adds account rows that are positive
		// or have no order.
		transactionsStatement = connection
				.prepareStatement("select orders.id as id_order, orders.closedate as data, cont_client.detalii ,-max(st.total)*sum(ri.suma)/max(rt.total) as valoare, tip_plata.name as nume_tip_plata from orders "
						+ "inner join"
						+ " (select sales.id_order, sum(sales.ppu*sales.quantity_float) as total from sales where not (sales.id_product = ? ) group by sales.id_order) st on st.id_order = orders.id "
						+ "inner join rest_incasari ri on (ri.id_order = orders.id and ri.suma >= 0.01)"
						+ "inner join (select id_order, sum(suma) as total from rest_incasari where suma >= 0.01 group by id_order) rt on rt.id_order = orders.id "
						+ "inner join tip_plata on tip_plata.id = ri.id_tip_plata "
						+ "left outer join"
						+ " cont_client on cont_client.id_order = orders.id where orders.id_client = ? and orders.closedate is not null and orders.closedate >= ? and orders.closedate <= ? group by orders.id, orders.closedate, cont_client.detalii, tip_plata.name "
						+ "union select coalesce(cont_client.id_order,-1), data, detalii, valoare, 'incarcare_sau_corectie' as nume_tip_plata from cont_client where id_client = ? and (valoare > 0 or cont_client.id_order is null) and cont_client.data >= ? and cont_client.data <= ?"
						+ " order by data");
		orderDetailsStatement = connection
				.prepareStatement("select sales.*, products.label from sales inner join products on products.id = sales.id_product where sales.id_order = ?");
	}

	public final List<TransactionRecord> loadTransactions(int idClient, Timestamp startDate,
			Timestamp endDate, int prodId) throws SQLException {
		ArrayList<TransactionRecord> transList = new ArrayList<TransactionRecord>();
		// Client id and dates are bound twice, at 2–4 and 5–7, because each branch of the union
		// filters on its own copies.
		transactionsStatement.setInt(1, prodId);
		transactionsStatement.setInt(2, idClient);
		transactionsStatement.setTimestamp(3, startDate);
		transactionsStatement.setTimestamp(4, endDate);
		transactionsStatement.setInt(5, idClient);
		transactionsStatement.setTimestamp(6, startDate);
		transactionsStatement.setTimestamp(7, endDate);
		ResultSet rs = transactionsStatement.executeQuery();
		while (rs.next()) {
			Timestamp tr_date = rs.getTimestamp("data");
			Double value = rs.getDouble("valoare");
			String mesaj = rs.getString("detalii");
			String type = rs.getString("nume_tip_plata");
			// account rows without an order come as -1 (coalesce): value corrections
			Integer id = rs.getInt("id_order");
			TransactionRecord trans = new TransactionRecord();
			trans.entryId = Integer.valueOf(id);
			trans.amount = value;
			trans.description = mesaj;
			trans.date = tr_date;
			// Order rows with a positive value become loads, other order rows take "Nota" plus the
			// order number as description, and rows with an id of zero or less, such as the -1
			// from coalesce, become value corrections.
			if (id > 0) {
				if (value > 0) {
					type = "Incarcare";
				} else {
					trans.description = "Nota " + id;
				}
			} else {
				type = "Corectie Valorica";
			}
			trans.type = type;
			transList.add(trans);
		}
		rs.close();
		Collections.sort(transList, new TransactionComparator());
		return transList;
	}

}
