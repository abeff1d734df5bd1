/*
 * Reads and updates restaurant orders and their sale lines over one JDBC connection, and maps the
 * rows into Order and Item2 objects. The constructor prepares the statements once through
 * buildPreparedStatements. The public statement fields can also be bound and executed from
 * outside, so each use overwrites the parameters of a shared statement. Order rows go through
 * mapOrder and sale rows through mapSale, and the sale loaders can merge matching lines with a
 * SaleMatcher. Several queries treat -1 as "no filter", either as a "(col = ? or ? = -1)" pair or
 * by leaving a clause out of the built SQL.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.users.db.UsersImpl;

import unnamed.Waiter;
import unnamed.MoneyFormat;
import unnamed.StatementSet;
import unnamed.QueryRunner;
import unnamed.AmountEntry;
import unnamed.Item2;
import unnamed.SaleLine;
import unnamed.SaleMatcher;

public class OrdersImpl implements StatementSet {
	/**
	 * Every statement below is prepared on this connection, so it must be usable when the
	 * constructor runs and stay open while any of them is used.
	 */
	public Connection connection;
	public PreparedStatement orderById;
    private PreparedStatement filteredOrdersStatement;
    public PreparedStatement openOrdersByTable;
    private PreparedStatement openOrdersByUser;

    public PreparedStatement insertOrder;
    private PreparedStatement deleteOrder;
    public PreparedStatement closeOrder;

	public PreparedStatement setStatusFive;
    public PreparedStatement resetStatusFourToThree;
    public PreparedStatement setFiscal;
	private PreparedStatement userByOrder;
    public PreparedStatement deleteSalesByOrder;
    public PreparedStatement maxPlatouByOrder;
    private PreparedStatement ordersClosedAfter;
    private PreparedStatement setClient;
    public PreparedStatement setPromotion;
    public PreparedStatement setProtocol;
    public PreparedStatement setDetalii;

	public PreparedStatement setBarcode;
	public PreparedStatement setUser;
	public PreparedStatement setPersons;
	public PreparedStatement selectPersons;
	public PreparedStatement setCloseDate;
	public PreparedStatement selectCloseDate;
    public PreparedStatement deleteUnfiscalFinished;

    public PreparedStatement setExternalId;
    private PreparedStatement setDeliveryAddress;
    public PreparedStatement maxClientIndexByOrder;
    public PreparedStatement ordersByExternalId;
    public PreparedStatement ordersByPaymentName;
    public PreparedStatement setOpenDate;
    public PreparedStatement distinctClientIndexByOrder;
    public PreparedStatement setTable;
    public PreparedStatement setOrderType;
    public PreparedStatement bonFiscalByOrder;
    public PreparedStatement setDiscountAndPoints;
    public PreparedStatement setFiscalCode;
    // the order's sales lose their discounts (the order screen, when its client changes)
    public PreparedStatement orderStatement;

    public OrdersImpl(Connection conn) throws SQLException {
        this.connection = conn;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        bonFiscalByOrder = connection
			.prepareStatement("select * from bonfiscal_numbers"+" where id_order = ?");
        setOrderType = connection
			.prepareStatement("update orders set tip_order = ? where id = ?");
    	setTable
        	= connection
        	.prepareStatement("update orders set id_table = ? where id = ?");
		setExternalId =
				connection.prepareStatement("update orders set external_id = ?"+" where id = ?");
		ordersByExternalId =
			connection.prepareStatement("select * from orders where external_id = ?");
		setPersons
				= connection
				.prepareStatement("update orders set nr_persoane = ?"+" where id = ?");
        setUser
            = connection
            .prepareStatement("update orders set id_user = ?"+" where id = ?");

		connection.prepareStatement("select * from orders where status = ? order by closedate desc");
		connection.prepareStatement("select * from orders where status = ? and opendate >= ? and closedate <= ?");
    	// Each filter value is bound twice, so "(col = ? or ? = -1)" drops that condition when the
    	// value is -1. Only orders with status 1 or 5, at tables whose location has tip 1, come
    	// back.
    	filteredOrdersStatement = connection
        	.prepareStatement("select * from orders inner join tables on orders.id_table = tables.id inner join locations on tables.id_locatie = locations.id where locations.tip = 1 and (orders.status in (1,5) ) and (orders.id_client = ? or ? = -1) and (orders.id_user = ? or ? = -1) and (tables.id_locatie = ? or ? = -1)");
    	openOrdersByTable
    		= connection
        	.prepareStatement("select * from orders where (status = 1 OR status = 5) AND id_table = ? order by opendate");
    	setOpenDate = connection
    		.prepareStatement("update orders set opendate = ?"+" where id = ?");
    	openOrdersByUser 
        	= connection
        	.prepareStatement("select * from orders where (status = 1 OR status = 5) AND id_user = ?");
    	orderById 
        	= connection
        	.prepareStatement("select * from orders where id = ?");
    	// The new row starts with status 1 and the database's current time as opendate. The
    	// parameters are table id, user id, persons, protocol, detalii and human_orderid, in that
    	// order.
    	insertOrder 
        	= connection
        	.prepareStatement("insert into orders (id_table, id_user, nr_persoane, opendate, protocol, detalii, status, human_orderid ) values ( ? , ? , ? , CURRENT_TIMESTAMP, ?, ?, 1, ?)");
    	deleteOrder 
        	= connection
        	.prepareStatement("delete from orders where id = ?");
    	setCloseDate = connection			
			.prepareStatement("update orders set closedate = ?"+" where id = ?");
		selectCloseDate = connection			
			.prepareStatement("select closedate from orders where id = ?");
    	// Stamps the database time as closedate and sets status 4. The barcode is parameter 1 and
    	// the order id is parameter 2.
    	closeOrder 
        	= connection
        	.prepareStatement("update orders set closedate = current_timestamp, status = 4, barcode = ? "+" where id = ?");
        setStatusFive 
            = connection
            .prepareStatement("update orders set status = 5"+" where id = ?");
        // Takes no parameters and moves every order with status 4 to status 3 in one statement.
        resetStatusFourToThree 
            = connection
            .prepareStatement("update orders set status = 3 where status = 4");
        connection.prepareStatement("update orders set id_table = ? where id = ? ");
        setDetalii
            = connection
            .prepareStatement("update orders set detalii = ?"+" where id = ?");
        setBarcode
            = connection
            .prepareStatement("update orders set barcode = ?"+" where id = ?");
        setFiscal
            = connection
            .prepareStatement("update orders set fiscal = ?"+" where id = ? ");
        // deleteOrderWithSales runs this before it removes the order row itself.
        deleteSalesByOrder
            = connection
            .prepareStatement("delete from sales where id_order = ?");
        userByOrder = connection
            .prepareStatement("select users.id as id, users.name as name, users.login as login, users.password as password, users.id_language as id_language, users.cod_autentificare as cod_autentificare, users.cod_unic, users.is_god, users.virtual, users.last_updated from users JOIN orders on users.id = orders.id_user where orders.id = ?");
        maxPlatouByOrder = connection
            .prepareStatement("select max(id_platou) from sales where id_order = ?");
		ordersClosedAfter = connection
			.prepareStatement("select * from orders where closedate > ? ");
        setClient = connection
            .prepareStatement("update orders set id_client = ? where id = ?");
        setPromotion = connection
			.prepareStatement("update orders set id_promotie = ? where id = ?");
        setProtocol = connection
			.prepareStatement("update orders set protocol = ? where id = ?");
        connection.prepareStatement("delete from orders");
		// Removes orders whose fiscal text is null or 'false' and whose status is 3 or 4. The
		// sales table is not touched by this statement.
		deleteUnfiscalFinished = connection
			.prepareStatement("delete from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ");
		selectPersons = connection
			.prepareStatement("select nr_persoane from orders where id = ?");
		setDeliveryAddress = connection
			.prepareStatement("update orders set adresa_livrare = ? where id = ?");
		maxClientIndexByOrder = connection
			.prepareStatement("select max(client_index) from sales where id_order = ?");
		ordersByPaymentName
			= connection.prepareStatement("select orders.id from orders inner join rest_incasari on orders.id = rest_incasari.id_order inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id where (orders.status = 3 or orders.status = 4 ) and tip_plata.name = ?");
		distinctClientIndexByOrder
			= connection.prepareStatement("select distinct client_index from sales where id_order = ?");
        setDiscountAndPoints = connection.prepareStatement(
                "update orders set reducere_valorica = ?, puncte_consumate = ?"
                        +" where id = ?");

       setFiscalCode = connection.prepareStatement("update orders set cod_fiscal = ?"+" where id = ?");
       orderStatement = connection.prepareStatement("update sales set discount = 0 where id_order = ?");
    }

    /**
     * Maps each sale id to its payment type name and the sale's value. Sales are joined to
     * rest_incasari through sales.id_plata, so a sale with no matching payment row is absent from
     * the result. The amount is ppu times quantity_float, for example 12.5 × 2 = 25.0. If one sale
     * joins to several rows, the later row replaces the earlier one under the same key.
     */
    public static Hashtable<Integer, AmountEntry> loadPaymentsBySales(Vector<Integer> ids, Connection conn)
            throws SQLException {
        Hashtable hSales = new Hashtable();
        String ids_str = MoneyFormat.toSqlList(ids);
        ResultSet resSales 
        	= QueryRunner.executeQuery("select sales.id as id_sale, tip_plata.name as nume_tip_plata, tip_plata.id as id_tip_plata, (sales.ppu * sales.quantity_float) as suma from tip_plata inner join rest_incasari on tip_plata.id = rest_incasari.id_tip_plata inner join sales on sales.id_plata = rest_incasari.id where sales.id in "+ids_str, conn);

        while (resSales.next()) {
            AmountEntry pp = new AmountEntry();
            pp.name = resSales.getString("nume_tip_plata");
            resSales.getInt("id_tip_plata");
            pp.amount = resSales.getDouble("suma");
            hSales.put(new Integer(resSales.getInt("id_sale")), pp);
        }
        resSales.close();

        return hSales;
    }

    public final void setOrderClient(int client_id, int order_id) throws SQLException {
    	setClient.setInt(1, client_id);
		setClient.setInt(2, order_id);
		setClient.execute();
	}

	public final void setOrderDeliveryAddress(String address, int order_id) throws SQLException {
		setDeliveryAddress.setString(1, address);
		setDeliveryAddress.setInt(2, order_id);
		setDeliveryAddress.execute();
	}

    /**
     * The client and area filters take -1 for "any". The user filter is always bound to -1, so it
     * never applies. For example, idClient -1 and idArea 3 return every order with status 1 or 5
     * at the tables of location 3. The method is synchronized on this instance, so its six
     * bindings and the execution don't interleave with another synchronized call here.
     */
    public final synchronized Vector<Order> findFilteredOrders(int idClient, int idArea) throws SQLException {
        Vector vOrders = new Vector();
        filteredOrdersStatement.setInt(1, idClient);
        filteredOrdersStatement.setInt(2, idClient);
        filteredOrdersStatement.setInt(3, -1);
        filteredOrdersStatement.setInt(4, -1);
        filteredOrdersStatement.setInt(5, idArea);
        filteredOrdersStatement.setInt(6, idArea);
        ResultSet masa = filteredOrdersStatement.executeQuery();
        while (masa.next()) {
            vOrders.add(mapOrder(masa));
        }
        masa.close();
        return vOrders;
    }

    /**
     * Selects the user's orders with status 1 or 5, in no stated order.
     */
    public final Vector findOpenOrdersByUser(int idUser) throws SQLException {
        Vector vOrders = new Vector();
        openOrdersByUser.setInt(1, idUser);
        ResultSet masa = openOrdersByUser.executeQuery();
        while (masa.next())
            vOrders.add(mapOrder(masa));
        masa.close();
        return vOrders;
    }

    /**
     * The comparison is strict, so an order closed exactly at the given time is left out. Rows
     * with a null closedate never match.
     */
    public final Vector findOrdersClosedAfter(Timestamp time) throws SQLException {
        Vector vOrders = new Vector();
        ordersClosedAfter.setTimestamp(1,time);
        ResultSet masa = ordersClosedAfter.executeQuery();

        while (masa.next())
            vOrders.add(mapOrder(masa));
        masa.close();

        return vOrders;
    }

    /**
     * Reads the row at the cursor's current position; the caller advances the cursor. opendate
     * must be non-null, because getTime is called on it unconditionally.
     */
    public static Order mapOrder(ResultSet masa) throws SQLException {
        int id = masa.getInt("id");
        int id_table = masa.getInt("id_table");
        int id_user = masa.getInt("id_user");
        int status = masa.getInt("status");
        int nr_clienti = masa.getInt("nr_persoane");
        String fiscalKiosc = masa.getString("fiscal");
        boolean fiscal = false;
        // Boolean.valueOf gives true only for the text "true" in any letter case, so null or any
        // other text means false.
        fiscal =  Boolean.valueOf(fiscalKiosc).booleanValue();

        String protocolStr = masa.getString("protocol");
        boolean protocol = Boolean.valueOf(protocolStr).booleanValue();

        int id_client = masa.getInt("id_client");

        int id_promotie = masa.getInt("id_promotie");

        Timestamp openTime = masa.getTimestamp("opendate");
        Order order = new Order(new Integer(id),
                                       new Integer(id_table),
                                       new Integer(id_user));
        // The stop time starts equal to the start time and is replaced below only when closedate
        // is set, so an order without a close date has a zero-length span.
        order.setStartTime(openTime.getTime());
        order.setStopTime(openTime.getTime());
        order.setStatus(status);
        order.setFiscal(fiscal);
        order.setNrClienti( nr_clienti);
        order.setProtocol( protocol);
        order.setIdClient( id_client);
        order.setIdPromotie(id_promotie);
        order.setDetalii(masa.getString("detalii"));
        order.setBarcode(masa.getString("barcode"));
        order.setExternalId(masa.getString("external_id"));
        order.setAdresaLivrare(masa.getString("adresa_livrare"));
        // getDouble returns 0 for SQL NULL, so an order with no stored discount or points gets 0
        // for both.
        order.setReducereValorica(masa.getDouble("reducere_valorica"),masa.getDouble("puncte_consumate"));
        order.setCodFiscal(masa.getString("cod_fiscal"));
        order.setHumanOrderId(masa.getInt("human_orderid"));

        Timestamp closeTime = masa.getTimestamp("closedate");
        if (closeTime != null) {
            order.setStopTime(closeTime.getTime());
        }

        // getInt returns 0 for a NULL tip_order. Order.getTipOrderByTip decides what that number
        // maps to.
        int tipOrderInt = masa.getInt("tip_order");

        order.setTipOrder(Order.getTipOrderByTip(tipOrderInt));

        return order;
    }

    /**
     * Removes the sale rows before the order row. The two deletes run as separate statements under
     * whatever commit mode the connection has.
     */
    public final void deleteOrderWithSales(int order_id) throws SQLException {
        deleteSalesByOrder.setInt(1, order_id);
        deleteSalesByOrder.execute();
        deleteOrder.setInt(1, order_id);
        deleteOrder.execute();
    }

    /**
     * Returns the first matching sale line in category order, or null when there is none. A value
     * of 0 or less for either id drops that condition. So loadSale(0, 42, conn) yields the first
     * line of order 42, and loadSale(7, 0, conn) yields sale 7 from whatever order holds it.
     */
    public static Item2 loadSale(int idMenuItem, int idOrder, Connection conn) throws SQLException {
        Item2 menuItem = null;
        ResultSet items = QueryRunner
			.executeQuery(
                "select sales.id as id, sales.id_product as id_product, sales.id_promotion as id_promotion, sales.quantity_float as quantity_float, sales.saledate as saledate, sales.ppu as ppu, sales.ppu_original as ppu_original, sales.discount as discount, sales.printed, sales.facturata, sales.cota_tva, sales.mod_preparare as mod_preparare, sales.id_platou as id_platou, sales.freeS1, sales.freeS2, sales.freeD1, sales.freeD2, sales.freeI1, products.label as nume_produs, products.sectie_label as nume_sectie, coalesce(sales.id_servire, -1) as id_servire, sales.ignore_promo,  subcategories.id as subcategoryId, subcategories.id_category as categoryId" +
			" from sales inner join products on sales.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id where 1 = 1 "
			+ (idOrder > 0 ? " and id_order = " + idOrder : "")
			+ (idMenuItem > 0 ? " and sales.id = " + idMenuItem : "")
			+ " order by subcategories.id_category"
			, conn);
        if (items.next()) {
            menuItem = mapSale(items, idOrder);
        }
        items.close();
        return menuItem;
    }

	/**
	 * Runs caller-supplied SQL, which must produce the columns mapSale reads by label, such as id,
	 * quantity_float, saledate, subcategoryId, categoryId and id_servire. idOrder only fills each
	 * item's orderId and filters nothing. The matcher is consulted only when groupBy is true.
	 */
	public static Vector<Item2> loadSalesByQuery(int idOrder, boolean groupBy
                        , Connection conn, SaleMatcher matcher, String query) throws SQLException {
        Vector vMenuItems = new Vector();
        ResultSet items = QueryRunner.executeQuery(query, conn);

        while (items.next()) {
            Item2 menuItem = mapSale(items, idOrder);
            if (!groupBy) {
                vMenuItems.add(menuItem);
            } else {
                // A result of -1 means no earlier line matches; otherwise the new line is folded
                // into the found one. For example, lines of quantity 1 and 2 at ppu 10 merge into
                // one item with quantity 3 and total 30, keeping the first line's id and price.
                int index = matcher.findIndex(menuItem, vMenuItems);
                if (index == -1) {
                    vMenuItems.add(menuItem);
                } else {

                    Item2 itemFromList = (Item2) vMenuItems.elementAt(index);
					itemFromList.quantity += menuItem.quantity;
					itemFromList.total += menuItem.total;
					itemFromList.addModifiers(menuItem.getModifiers());
                }
            }

        }
        items.close();

        return vMenuItems;
    }

	/**
	 * Loads and groups the same way as loadSalesByQuery, with the SQL built here. An in_fiscal of
	 * 0 or more keeps only lines whose printed column equals it, and any negative value drops that
	 * filter. A client_index of -1 drops the client filter, while every other value, negatives
	 * included, is matched exactly. Checked exceptions such as SQLException escape unwrapped
	 * through sneakyThrow, although the method declares none.
	 */
	public static Vector<Item2> loadFilteredSales(int idOrder, boolean groupBy
								, int in_fiscal, int client_index, Connection conn, SaleMatcher matcher) {
		try {
			Vector vMenuItems = new Vector();
			String q = "select sales.id as id, sales.id_product as id_product, sales.id_promotion as id_promotion, sales.quantity_float as quantity_float, sales.saledate as saledate, sales.ppu as ppu, sales.ppu_original as ppu_original, sales.discount as discount, sales.printed, sales.facturata, sales.cota_tva, sales.mod_preparare as mod_preparare, sales.id_platou as id_platou, sales.freeS1, sales.freeS2, sales.freeD1, sales.freeD2, sales.freeI1, products.label as nume_produs, products.sectie_label as nume_sectie, coalesce(sales.id_servire, -1) as id_servire, sales.ignore_promo,  subcategories.id as subcategoryId, subcategories.id_category as categoryId";
			q += " from sales inner join products on sales.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id where 1 = 1 " +
					(idOrder > 0? " and id_order = " + idOrder : "") +
					(in_fiscal >= 0? " and (sales.printed = " + in_fiscal + ")" : "");
			switch (client_index) {
				case -1:
					q += "";
					break;
				default:
					q += " and sales.client_index = " + client_index;
			}
			q += " order by subcategories.id_category";

			ResultSet items = QueryRunner.executeQuery(q, conn);

			while (items.next()) {
				Item2 menuItem = mapSale(items, idOrder);

				if (!groupBy) {
					vMenuItems.add(menuItem);
				} else {
					int index = matcher.findIndex(menuItem, vMenuItems);
					if (index == -1) {
						vMenuItems.add(menuItem);
					} else {
						Item2 itemFromList = (Item2) vMenuItems.elementAt(index);
						itemFromList.quantity += menuItem.quantity;
						itemFromList.total += menuItem.total;
						itemFromList.addModifiers(menuItem.getModifiers());
					}
				}

			}
			items.close();

			return vMenuItems;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

    /**
     * Builds a SaleLine from the current row. orderId comes from the idOrder argument, not from
     * the row, so a load without an order filter (idOrder 0) gives every item orderId 0. saledate
     * must be non-null.
     */
    private static Item2 mapSale(ResultSet items, int idOrder) throws SQLException {
        int id = items.getInt("id");
        int id_product = items.getInt("id_product");
        int id_promotion = items.getInt("id_promotion");
        int id_platou = items.getInt("id_platou");

        Item2 menuItem = new SaleLine();
        menuItem.setId(id);
        // a line read back from the sales table is saved, that is confirmed
        menuItem.confirmed = true;
        menuItem.productId = id_product;
        menuItem.orderId = idOrder;
        menuItem.quantity = items.getDouble("quantity_float");
        menuItem.saleTime = items.getTimestamp("saledate").getTime();
        menuItem.pricePerUnit = items.getDouble("ppu");
        menuItem.originalPrice = items.getDouble("ppu_original");
        menuItem.promotionId = id_promotion;
        menuItem.preparation = items.getString("mod_preparare");
        menuItem.platouId = id_platou;
        menuItem.discount = items.getDouble("discount");
        menuItem.subcategoryId = items.getInt("subcategoryId");
        menuItem.categoryId = items.getInt("categoryId");
        // The query's coalesce turns a missing id_servire into -1, so such lines get servingId -1
        // rather than 0.
        menuItem.servingId = items.getInt("id_servire");
        menuItem.productName = items.getString("nume_produs");
        menuItem.sectionName = items.getString("nume_sectie");
        // Only the value 1 counts as printed or invoiced; any other number is false. An invoiced
        // line is fixed: the selection for invoicing leaves it as it is.
        menuItem.printed = items.getInt("printed")==1;
        menuItem.invoiced = menuItem.fixed = items.getInt("facturata")==1;
        menuItem.freeS1 = items.getString("freeS1");
        menuItem.freeS2 = items.getString("freeS2");
        menuItem.freeD1 = items.getDouble("freeD1");
        menuItem.freeD2 = items.getDouble("freeD2");
        menuItem.freeI1  = items.getInt("freeI1");
        // Any non-zero ignore_promo counts as true, whereas printed and facturata need exactly 1.
        menuItem.ignorePromo = items.getInt("ignore_promo") != 0;
        menuItem.vatRate = items.getDouble("cota_tva");
        // The total is quantity times ppu with no discount applied, for example 1.5 × 20 = 30.
        // Grouping later adds these totals together.
        menuItem.total = menuItem.quantity * menuItem.pricePerUnit;
        return menuItem;
    }

    /**
     * Joins users to orders on id_user and maps the first row with UsersImpl.toUser. It returns
     * null when the order doesn't exist or no user row matches its id_user.
     */
    public final Waiter findUserByOrder(int orderId) throws SQLException {
        Waiter user = null;
        userByOrder.setInt(1, orderId);

        ResultSet userResult = userByOrder.executeQuery();
        if (userResult.next()) {
            user = UsersImpl.toUser(userResult);
        }
        userResult.close();
        return user;
    }

    /**
     * Builds the SQL text from the arguments. During -1 selects statuses 1, 5 and 6, and any other
     * value selects that single status. An idClient or waiterId of -1 adds no condition. A null
     * idLocatii adds none, but a non-null one must hold at least one id, since get(0) is read
     * unconditionally. Results come newest id first.
     */
    public final Vector<Order> findOrdersByFilters(int during, int idClient, int waiterId, Vector<Integer> idLocatii)
			throws SQLException {
		Vector vOrders = new Vector();

		String query = "select * from orders"
				+ " inner join tables on orders.id_table = tables.id"
				+ " inner join locations on tables.id_locatie = locations.id"
				+ " where locations.tip = 1 and orders.status in ("
				+ (during == -1 ? "1,5,6" : during) + ")";

		StringBuffer sb = new StringBuffer(query);

		if (idClient != -1) {
			sb.append(" and (orders.id_client = " + idClient + ")");
		}
		if (waiterId != -1) {
			sb.append(" and (orders.id_user = " + waiterId + ")");
		}
		if (idLocatii != null) {
			// For example, idLocatii [2, 3] appends " and (tables.id_locatie in (2,3))", and a
			// single [2] gives "in (2)".
			sb.append(" and (tables.id_locatie in ("+idLocatii.get(0));
			if (idLocatii.size() > 1) {
				for (int i = 1; i < idLocatii.size(); i++) {
					sb.append("," + idLocatii.get(i));
				}
			}
			sb.append("))"); 
		}

		sb.append(" order by orders.id desc");

		ResultSet rs = QueryRunner.executeQuery(sb.toString(), connection);
        while (rs.next()) {
            vOrders.add(mapOrder(rs));
        }
        return vOrders;
	}

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and the cast is erased, so the
        // original throwable is thrown unchanged. The declared return type only lets callers write
        // "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
