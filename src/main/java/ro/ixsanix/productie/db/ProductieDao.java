/*
 * Reads and updates the productie table, which holds work items tied to a section, subcategory,
 * product, user, tray and order, joined to category, subcategory and product labels for display.
 * Fixed queries are prepared once against the constructor's connection. listProductie and
 * listTotals assemble their SQL as text on each call and run it on another connection: one from
 * ConnectionPool, or the one passed in. Most reads keep only rows whose status is in statusList.
 * readRow and the loop in listTotals map result rows to ProductieRow. In grouped results a
 * comma-joined id list is turned back into productieIds.
 */
package ro.ixsanix.productie.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Vector;

import ro.ixsanix.productie.ProductieType;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

import unnamed.ConnectionPool;
import unnamed.MoneyFormat;
import unnamed.ProductieRow;
import unnamed.ProductionLogic;
import unnamed.QueryRunner;
import unnamed.StatementSet;
import unnamed.StringUtils;
import unnamed.TableOrder;

public class ProductieDao implements StatementSet {

	public PreparedStatement insertStatement;
	public PreparedStatement updateStatusStatement;
	private PreparedStatement selectByIdStatement;
	public PreparedStatement deleteAllStatement;

	private PreparedStatement selectViewStatement;
	private PreparedStatement selectFree2Statement;

	public PreparedStatement updateViewedStatement;
	
	/**
	 * This is spliced as literal text into the prepared selects when they are built, and into the
	 * listProductie and listTotals queries on each call.
	 */
	private String statusList = "1,7,6,5";

	private Connection connection;

	public PreparedStatement updateStatusByProductStatement;
	private PreparedStatement selectByProductStatement;
	public PreparedStatement updateDataStatement;
	public PreparedStatement updateParentStatement;

	public ProductieDao(Connection c) throws SQLException {
		connection = c;
		buildPreparedStatements();
	}

	@Override
	public void buildPreparedStatements() throws SQLException {
		// ProductionLogic settings are read once here, so the sort direction of
		// selectViewStatement is fixed for the life of this object.
		updateParentStatement = connection.prepareStatement(
				"update productie set id_parent = ? where id = ?");
		
		updateDataStatement = connection.prepareStatement(
				"update productie set data = ? where id_order = ?");
		
		// This moves rows from viewed 1, the value every insert writes, to 9 for one free1 value
		// within either of two sections.
		updateViewedStatement = connection.prepareStatement(
				"update productie set viewed = 9 where viewed = 1 and ( id_sectie = ? OR id_sectie = ? ) and free1 = ?");
		selectFree2Statement = connection.prepareStatement(
				"select distinct free2 from productie where free1 = ? and status in ("
				+ statusList
				+ ") order by free2 ");
		selectViewStatement = connection.prepareStatement(
				"select free1, login, productie.viewed as vazut, productie.status as stare, "
				+ "users.name as nume_user, coalesce(orders.id, -1) as id_order_ , "
				+ "coalesce(orders.human_orderid, -1) as human_orderid_ "
				+ "from productie inner join users on id_user = users.id "
				+ "right outer join orders on productie.id_order = orders.id "
				+ "where productie.status in ("
				+ statusList
				+ ") and ( productie.id_Sectie = ? OR productie.id_sectie = ?)  and productie.data <= ? order by data "
				+ (ProductionLogic.getSettings().descending ? "desc" : "")
				+ ", free1");
		// Status and viewed are fixed at 1. Callers bind 11 values in column order, from free1
		// through data, skipping status and viewed.
		insertStatement = connection
				.prepareStatement(
						"insert into productie(free1, free2, id_user, id_sectie, id_subcategorie, "
								+ "id_produs, id_platou, cantitate, detalii, status, viewed, valoare, "
								+ "id_order, data) "
								+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 1, ?, ?, ?)");
		// This shared select and join text is reused by the by-id query below.
		String q = "select productie.*, categories.label as categorie, subcategories.label as subcategorie, "
				+ "products.sectie_label as nume_produs,  productie.id_parent as parentproductie_ "
				+ "from productie inner join categories on productie.id_sectie = categories.id "
				+ "inner join subcategories on productie.id_subcategorie = subcategories.id "
				+ "inner join products on productie.id_produs = products.id";
		connection.prepareStatement(q
				+ " where productie.status in ("
				+ statusList
				+ ") and ( id_sectie = ? OR id_sectie = ? ) and free1 = ? and free2 = ? and productie.data <= ? "
				+ "order by productie.id_platou, parentproductie_, productie.data, productie.id");
		selectByIdStatement = connection.prepareStatement(q + " where productie.id = ?");

		selectByProductStatement = connection
				.prepareStatement("select * from productie where id_produs = ? and detalii = ? and status = ?");

		connection.prepareStatement("update productie set status = 3 where status != 2");

		// Each filter appears as a pair, so the same value is bound twice, and -1 switches that
		// filter off. For example, binding 3, then -1 and -1, then 5 and 5, then -1 and -1 sets
		// status 3 on every row of user 5.
		updateStatusStatement = connection.prepareStatement(
				"update productie set status = ? "
				+ " where (id = ? or ? = -1) and (id_user = ? or ? = -1) "
				+ "and (status = ? or ? = -1)");
		deleteAllStatement = connection.prepareStatement("delete from productie");

		// Bind the new status, product id, details and current status. Matching rows are also
		// marked viewed 9.
		updateStatusByProductStatement = connection
				.prepareStatement(
						"update productie set status = ?, viewed = 9 where id_produs = ? and detalii = ? and status = ?");
	}

	/**
	 * This returns null when no row has the id. Because readRow is called in non-grouped mode,
	 * per-row fields such as time and order id are filled.
	 */
	public final ProductieRow findById(int id) throws SQLException {
		selectByIdStatement.setInt(1, id);
		ResultSet rs = selectByIdStatement.executeQuery();
		ProductieRow ret = null;
		if (rs.next()) {
			ret = readRow(rs, false);
		}
		rs.close();
		return ret;
	}
	
	/**
	 * An idUser of 0 or below drops the user filter. Both section ids are always applied, so
	 * passing the same id twice selects a single section.
	 */
	public final Vector<ProductieRow> listProductie(int idUser, int idSectieA,
			int idSectieB, boolean group,
			boolean orderBySubcategory, boolean byParent) throws SQLException {
		Vector<ProductieRow> ret = new Vector();
		String select = "select";
		if (!group) {
			select += " productie.free1, productie.id_user, ";
		}
		select += (" productie.id_sectie"
				+ ", productie.id_subcategorie, productie."
				+ "id_produs, productie.valoare,");
		if (!group) {
			select += " productie.id_platou"
					+ ", productie.id_order, ";
		}
		// In group mode, rows that share section, subcategory, product, details, status and value
		// collapse into one. For example, ids 4 and 9 with quantities 1 and 2 yield cantitate 3
		// and productieids_ "4,9".
		if (group) {
			select += " sum(productie.cantitate"
					+ ") as cantitate, string_agg(productie.id::text, ',') as productieids_ , ";
		} else {
			select += " productie.cantitate,";
		}

		select += " productie.detalii, productie."
				+ "status,";
		if (byParent) {
			select += " productie.id_parent"
					+ " as parentproductie_,";
		}
		if (!group) {
			select += " productie.data"
					+ ", productie.id,";
		}
		select += " categories.label as categorie, subcategories.label as subcategorie, products.sectie_label as nume_produs"
				+ " from productie"
				+ " inner join categories on productie."
				+ "id_sectie"
				+ " = categories.id"
				+ " inner join subcategories on productie."
				+ "id_subcategorie"
				+ " = subcategories.id"
				+ " inner join products on productie."
				+ "id_produs"
				+ " = products.id where 1=1 ";
		if (idUser > 0) {
			select += " and id_user = " + idUser;
		}

		select += (" and ( id_sectie = " + idSectieA + " OR "
				+ "id_sectie = " + idSectieB + " )");
		select += (" and productie.status in ( " + statusList + " ) ");
		if (group) {
			select += " group by id_sectie, "
					+ "id_subcategorie, id_produs, "
					+ "detalii, " + "productie.status"
					+ ", categories.label, subcategories.label, "
					+ "products.sectie_label, productie.valoare";

			if (byParent) {
				select += ", productie.id_parent";
			}
			// When grouping without orderBySubcategory or byParent, no order by is added, so the
			// database decides the row order.
			if (orderBySubcategory) {
				select += " " + "order by categories.label, "
						+ "subcategorie, products.sectie_label ";

			} else {
				if (byParent) {
					select += " order by parentproductie_ ";
				}
			}

		} else {
			if (orderBySubcategory) {
				select += " order by categories.label, "
						+ "subcategorie, products.sectie_label ";
			} else {
				select += " order by ";
				if (byParent) {
					select += " parentproductie_, ";
				}
				select += " productie.data, productie.id";
			}
		}
		// This runs on a pool connection rather than the one held in connection.
		ResultSet rs = QueryRunner.executeQuery(select, ConnectionPool
				.getInstance().getConnection().connection);
		while (rs.next()) {
			ret.add(readRow(rs, group));
		}
		rs.close();
		return ret;
	}

	/**
	 * In group mode the per-row columns (free1, tray, user, time, id and order) are not in the
	 * result, so free1 stays empty and the rest keep their defaults. The optional aliases are read
	 * only when hasColumn finds them.
	 */
	private static ProductieRow readRow(ResultSet rs, boolean group)
			throws SQLException {
		ProductieRow ret = new ProductieRow();
		ret.free1 = "";
		if (!group) {
			ret.free1 = rs.getString("free1");
			ret.platou = rs.getInt("id_platou");
			ret.userId = rs.getInt("id_user");
			java.sql.Timestamp ts = rs.getTimestamp("data");
			ret.timeText = Formatters.TIME_FORMAT.format(ts);
			ret.timestamp = ts;
			if (ret.platou > 0 && ret.platou == -2) {
				ret.timeText = "        ";
			}
			ret.id = rs.getInt("id");
			ret.orderId = rs.getInt("id_order");

		}
		ret.sectionId = rs.getInt("id_sectie");
		ret.subcategoryId = rs.getInt("id_subcategorie");
		ret.productId = rs.getInt("id_produs");
		ret.quantity = rs.getDouble("cantitate");
		ret.details = rs.getString("detalii");
		ret.status = rs.getInt("status");
		rs.getString("subcategorie");
		ret.productName = rs.getString("nume_produs");
		ret.value = rs.getDouble("valoare");
		
		if(QueryRunner.hasColumn(rs, "parentproductie_")) {
			rs.getInt("parentproductie_");
		}
		
		if(QueryRunner.hasColumn(rs, "productieids_")) {
			String ida = rs.getString("productieids_");
			Vector<String> idin = StringUtils.split(ida, ',');
			Vector<Integer> idout = new Vector();
			// Each piece must parse as an int, otherwise Integer.parseInt throws
			// NumberFormatException.
			for(String s : idin) {
				idout.add(Integer.parseInt(s));
			}
			ret.productieIds = idout;
		}
		
		return ret;
	}

	/**
	 * The free1 column is bound to idUser, free2 to idText, and data must be at or before date.
	 * MAGAZIN buckets time by day and leaves out id_platou. Other types bucket by minute, and
	 * PIZZA also groups by id_parent.
	 */
	public final Vector<ProductieRow> listTotals(final Vector<Integer> sectii, final String idUser,
			final String idText,
			final java.sql.Timestamp date, Connection conn, ProductieType type) throws SQLException {
		Vector<ProductieRow> ret = new Vector();
		String select, table, groupBy, orderBy;
		boolean magazin = type == ProductieType.MAGAZIN;
		boolean pizza = type == ProductieType.PIZZA;
				
		String groupingPeriod = "minute";
		if(magazin) {
			groupingPeriod = "day";
		}
		
		// to_char with FM drops padding, so the ids split into clean numbers in the loop below.
		select = "select sum(cantitate) as cantitate_, "
				+ "string_agg(to_char(productie.id,'FM999999999999999999'),',') as productieids_, " 
				+ " productie.status,"
				+ " date_trunc('" + groupingPeriod + "', productie.data) as "
				+ "data_,"
				+ " productie.free1, productie.free2"
				+ ", ";
		
		if(!magazin) {
			select += "productie.id_platou, ";
		}
		
				 	table = " sum(productie.valoare"
				+ ") as valoare_, "
				+ "categories.label as categorie, subcategories.label as subcategorie, "
				+ "products.sectie_label as nume_produs,  productie."
				+ "id_order, productie.id_sectie, productie."
				+ "id_subcategorie, productie.id_produs"
				+ ", productie.detalii" +
				(pizza ? ", productie.id_parent as parentproductie_" : "")+
				" from productie "
				+ "inner join categories on productie.id_sectie = categories.id "
				+ "inner join subcategories on productie.id_subcategorie = subcategories.id "
				+ "inner join products on productie.id_produs"
				+ " = products.id where productie.status in (" 
				+ statusList + ")";

		// A null or empty sectii list leaves sections unfiltered.
		if (sectii != null && sectii.size() > 0) {
			String sectii_ = MoneyFormat.toSqlList(sectii);
			table += " and id_sectie in " + sectii_;
		}
		
		table += " and free1 = ? and free2 = ?"
				+ " and productie.data <= ?";
		// Grouping on id_user keeps each user's rows apart even though that column is not
		// selected.
		groupBy = " group by productie.free1"
				+ ", productie.free2," 
				+ (magazin ? "" : "productie.id_platou, ")
				+ "productie.id_user"
				+ ", date_trunc('" + groupingPeriod + "', productie.data)"
				+ ", productie.id_sectie"
				+ ", productie.id_subcategorie"
				+ ", productie.id_produs, products." + "sectie_label,"
				+ "productie.detalii, productie.status"
				+ ", categories.label, subcategories.label, productie."
				+ "id_order" +
				(pizza ? ", productie.id_parent" : "");
		orderBy = (magazin) ? "" : " order by productie.id_order"
				+ ", productie.id_platou, " +
						(pizza ? "productie.id_parent," : "")
				+ "date_trunc('" + groupingPeriod + "', productie."
				+ "data), products.sectie_label";

	if(magazin) {
		orderBy = " order by categories.label, products.sectie_label, "
				+ "date_trunc('" + groupingPeriod +"', productie.data)";
	}		
		String aux = select + table + groupBy + orderBy;
		Logger.logDebugVerbose(this, "Query 2 run : " + aux);

		// The statement is prepared per call because its text varies with type and sectii, and it
		// is closed before returning.
		PreparedStatement ps = conn.prepareStatement(aux);
		ps.setString(1, idUser);
		ps.setString(2, idText);
		ps.setTimestamp(3, date);
		ResultSet rs = ps.executeQuery();
		// platouLalt and lalt hold the previous row's tray and row. Traced for trays 2, 2, 5 and
		// -1: the first row starts a group and the second continues it. At the third, 5 differs
		// from 2, so the second row ends its group and the third starts one. At the fourth, -1
		// follows, so the third row ends its group.
		int platouLalt = -1;
		ProductieRow lalt = null;
		while (rs.next()) {
			ProductieRow ret_ = new ProductieRow();
			ret_.free1 = "";
			ret_.free1 = rs.getString("free1");
			
			int idPlatou = -1;
			if(QueryRunner.hasColumn(rs, "id_platou")) {
				idPlatou = rs.getInt("id_platou");
			}
			
			ret_.platou = idPlatou;
			if(QueryRunner.hasColumn(rs, "id_user")) {
				ret_.userId = rs.getInt("id_user");
			}
			
			// MAGAZIN rows show a short date, and the others show a time of day.
			Timestamp ts = rs.getTimestamp("data_");
			SimpleDateFormat sdf = Formatters.TIME_FORMAT;
			if(magazin) {
				sdf = Formatters.REALLY_SHORT_DATE_FORMAT_RO;
			}
			ret_.timeText = sdf.format(ts);
			ret_.timestamp = ts;
			ret_.orderId = rs.getInt("id_order");
			ret_.sectionId = rs.getInt("id_sectie");
			ret_.subcategoryId = rs.getInt("id_subcategorie");
			ret_.productId = rs.getInt("id_produs");
			ret_.quantity = rs.getDouble("cantitate_");
			ret_.details = rs.getString("detalii");
			ret_.status = rs.getInt("status");
			rs.getString("subcategorie");
			ret_.productName = rs.getString("nume_produs");
			ret_.value = rs.getDouble("valoare_");
			if(QueryRunner.hasColumn(rs, "parentproductie_")) {
				rs.getInt("parentproductie_");
			}
			if(QueryRunner.hasColumn(rs, "productieids_")) {
				String ida = rs.getString("productieids_");
				Vector<String> idin = StringUtils.split(ida, ',');
				Vector<Integer> idout = new Vector();
				for(String s : idin) {
					idout.add(Integer.parseInt(s));
				}
				ret_.productieIds = idout;
			}
			
				
			ret.add(ret_);

			// A row with id_platou >= 0 starts a group after a row without one, or when its platou
			// differs from the previous row's. In the second case, or when a row with a negative
			// platou follows, the previous row is marked as ending its group. Rows with a negative
			// platou get no flags.
			if (platouLalt < 0 && idPlatou >= 0) {
				// new platou
				ret_.startsGroup = true;
			} else {
				if (platouLalt >= 0 && idPlatou >= 0) {
					if (platouLalt == idPlatou) {
						// in group
						ret_.continuesGroup = true;
					} else {
						// ended a platou, started another
						lalt.endsGroup = true;
						ret_.startsGroup = true;
					}
				} else if (platouLalt >= 0) {
					// ended a platou
					lalt.endsGroup = true;
				}
			}
			
			platouLalt = ret_.platou;
			lalt = ret_;

		}
		rs.close();
		ps.close();

		// The last row closes its group here, because no later row can mark it.
		if (lalt != null && lalt.platou >= 0) {
			lalt.endsGroup = true;
		}
		return ret;
	}

	/**
	 * The first two elements of params must be Integer section ids. statuses is applied in Java
	 * after the SQL filter, so a status missing from statusList is never returned even when it is
	 * listed here.
	 */
	public final Vector<TableOrder> listProductieViews(Vector params, Vector<Integer> statuses, 
			Timestamp ts) throws SQLException {
		Vector<TableOrder> ret = new Vector();
		selectViewStatement.setInt(1, (Integer) params.get(0));
		selectViewStatement.setInt(2, (Integer) params.get(1));
		selectViewStatement.setTimestamp(3, ts);
		ResultSet rs = this.selectViewStatement.executeQuery();
		TableOrder t;
		while (rs.next()) {
			
			int status = rs.getInt("stare");
			if(!statuses.contains(status)) {
				continue;
			}
			
			t = new TableOrder();
			t.free1 = rs.getString("free1");
			t.login = rs.getString("login");
			t.userName = rs.getString("nume_user");
			
			int orderId = rs.getInt("id_order_");
			int humanId = rs.getInt("human_orderid_");
			t.humanOrderId = humanId;
			t.orderId = orderId;
			
			// Only viewed 1 counts as viewed, so rows already moved to 9 keep viewed false.
			boolean viewed = rs.getInt("vazut") == 1;
			if (viewed) {
				t.viewed = true;
			}
			
			t.status = status;
			ret.add(t);
		}
		rs.close();
		return ret;
	}

	/**
	 * This returns the distinct free2 values for one free1, sorted, among rows whose status is in
	 * statusList.
	 */
	public final Vector listFree2(String free1) throws SQLException {
		Vector ret = new Vector();
		this.selectFree2Statement.setString(1, free1);
		ResultSet rs = this.selectFree2Statement.executeQuery();
		while (rs.next()) {
			ret.add(rs.getString(1));
		}
		rs.close();
		return ret;
	}

	/**
	 * Each row's first column comes from select *, so the result follows the column order of the
	 * productie table.
	 */
	public final Vector<Integer> listIdsByProduct(int idProdus, String details, int status)
			throws SQLException {
		Vector ret = new Vector();
		this.selectByProductStatement.setInt(1, idProdus);
		this.selectByProductStatement.setString(2, details);
		this.selectByProductStatement.setInt(3, status);
		ResultSet rs = this.selectByProductStatement.executeQuery();
		while (rs.next()) {
			int id = rs.getInt(1);
			ret.add(id);
		}
		rs.close();
		return ret;
	}
}
