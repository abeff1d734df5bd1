package ro.ixsanix.restaurant.logic;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.db.CategoriesImpl;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.restaurant.store.cl.BonImpl;
import ro.ixsanix.restaurant.store.cl.CorrectionsImpl;
import ro.ixsanix.restaurant.store.cl.LocationsImpl;
import ro.ixsanix.restaurant.store.cl.OrdersImpl;
import ro.ixsanix.restaurant.store.cl.PaymentImpl;
import ro.ixsanix.restaurant.store.cl.SalesImpl;
import ro.ixsanix.restaurant.store.cl.TablesImpl;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import unnamed.CashRegister;
import unnamed.CategoryItem;
import unnamed.ConnectionPool;
import unnamed.Correction;
import unnamed.DbTransaction;
import unnamed.DeviceGroup;
import unnamed.Item2;
import unnamed.Location2;
import unnamed.MoneyFormat;
import unnamed.OpenDayRecord;
import unnamed.OrderQuery;
import unnamed.OrderTransactions;
import unnamed.PaymentRequest;
import unnamed.PooledConnection;
import unnamed.PrinterManager;
import unnamed.TipPlataService;
import unnamed.PaymentType;
import unnamed.Waiter;

/**
 * The front office's logic: locations and tables, orders and their sales, kitchen tickets
 * (marcaj) to the section printers, the bill (nota), payments, the fiscal receipt through the
 * cash register and the working day. Each method is one unit of work on the pool's connection of
 * the calling thread: it commits, or rolls back on an error, and releases the connection.
 */
public final class RestLogic {

    private static RestLogic instance;

    // the unit of work, under the names the screens use
    public final DbTransaction db = new DbTransaction();
    public final DbTransaction store = db;
    public final DbTransaction transaction = db;

    // the fiscal cash register; the driver chosen by the settings is set here at start-up
    public CashRegister cashRegister = CashRegister.NONE;

    // the preparation sections (categories) that kitchen tickets go to
    public final Sections categories = new Sections();
    public final Sections categoryManager = categories;
    public final Sections sectionStore = categories;
    public final Sections sectionManager = categories;

    private int activeOrderId = -1;

    public static synchronized RestLogic getInstance() {
        if (instance == null) {
            instance = new RestLogic();
        }
        return instance;
    }

    /** The sections, read from the categories table. */
    public final class Sections {
        /** Sections of the given status (1 active), or all for -1. */
        public Vector<CategoryItem> getCategories(int status) {
            Vector<CategoryItem> v = new Vector<CategoryItem>();
            try {
                CategoriesImpl dao = (CategoriesImpl) dao(CategoriesImpl.class);
                dao.categoriesByStatus.setInt(1, status);
                dao.categoriesByStatus.setInt(2, status);
                ResultSet rs = dao.categoriesByStatus.executeQuery();
                while (rs.next()) {
                    v.add(CategoriesImpl.readCategory(rs));
                }
                rs.close();
                db.commit();
            } catch (SQLException e) {
                fail(e);
            } finally {
                db.close();
            }
            return v;
        }

        public Vector<CategoryItem> getSections(int status) {
            return getCategories(status);
        }
    }

    // ---- statement sets of the current thread's connection

    private Object dao(Class c) {
        ConnectionPool pool = ConnectionPool.getInstance();
        PooledConnection pc = pool.getConnection();
        Object d = pool.getStatement(c, pc);
        if (d == null) {
            pool.registerStatement(c.getName(), pc);
            d = pool.getStatement(c, pc);
        }
        return d;
    }

    public OrdersImpl getOrdersImpl() {
        return (OrdersImpl) dao(OrdersImpl.class);
    }

    public OrdersImpl getOrders() {
        return getOrdersImpl();
    }

    public OrdersImpl getOrdersStore() {
        return getOrdersImpl();
    }

    public SalesImpl getSalesImpl() {
        return (SalesImpl) dao(SalesImpl.class);
    }

    public TablesImpl getTablesImpl() {
        return (TablesImpl) dao(TablesImpl.class);
    }

    public LocationsImpl getLocationsImpl() {
        return (LocationsImpl) dao(LocationsImpl.class);
    }

    public BonImpl getBonImpl() {
        return (BonImpl) dao(BonImpl.class);
    }

    public PaymentImpl getPaymentImpl() {
        return (PaymentImpl) dao(PaymentImpl.class);
    }

    public CorrectionsImpl getCorrectionsImpl() {
        return (CorrectionsImpl) dao(CorrectionsImpl.class);
    }

    private void fail(Exception e) {
        Logger.logException(this, e);
        try {
            db.rollback();
        } catch (SQLException e1) {
            Logger.logException(this, e1);
        }
    }

    // ---- locations and tables

    /** Active locations of a type (-1 for every type). */
    public Vector<Location2> listLocations(int tip) {
        Vector<Location2> v = new Vector<Location2>();
        try {
            LocationsImpl dao = getLocationsImpl();
            dao.selectFiltered.setInt(1, 1);
            dao.selectFiltered.setInt(2, 1);
            dao.selectFiltered.setInt(3, tip);
            dao.selectFiltered.setInt(4, tip);
            ResultSet rs = dao.selectFiltered.executeQuery();
            while (rs.next()) {
                v.add(LocationsImpl.mapLocation(rs));
            }
            rs.close();
            db.commit();
        } catch (SQLException e) {
            fail(e);
        } finally {
            db.close();
        }
        return v;
    }

    public Vector<Location2> getLocations(int tip) {
        return listLocations(tip);
    }

    public Location2 getLocation(int id) {
        Location2 l = null;
        try {
            LocationsImpl dao = getLocationsImpl();
            dao.selectById.setInt(1, id);
            ResultSet rs = dao.selectById.executeQuery();
            if (rs.next()) {
                l = LocationsImpl.mapLocation(rs);
            }
            rs.close();
            db.commit();
        } catch (SQLException e) {
            fail(e);
        } finally {
            db.close();
        }
        return l;
    }

    private Vector<DeviceGroup> readTables(PreparedStatement ps) throws SQLException {
        Vector<DeviceGroup> v = new Vector<DeviceGroup>();
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            v.add(TablesImpl.mapTable(rs));
        }
        rs.close();
        for (DeviceGroup t : v) {
            LocationsImpl dao = getLocationsImpl();
            dao.selectById.setInt(1, t.locationId);
            ResultSet l = dao.selectById.executeQuery();
            if (l.next()) {
                t.sectionName = l.getString("name");
            }
            l.close();
        }
        return v;
    }

    /** The active tables of a location. */
    public Vector<DeviceGroup> getTables(int locationId) {
        try {
            TablesImpl dao = getTablesImpl();
            dao.selectTablesByLocationStatement.setInt(1, locationId);
            Vector<DeviceGroup> v = readTables(dao.selectTablesByLocationStatement);
            db.commit();
            return v;
        } catch (SQLException e) {
            fail(e);
            return new Vector<DeviceGroup>();
        } finally {
            db.close();
        }
    }

    /** The table with this id, with its location's name, or null. */
    public DeviceGroup getTable(int id) {
        try {
            TablesImpl dao = getTablesImpl();
            dao.selectTableByIdStatement.setInt(1, id);
            Vector<DeviceGroup> v = readTables(dao.selectTableByIdStatement);
            db.commit();
            return v.isEmpty() ? null : v.get(0);
        } catch (SQLException e) {
            fail(e);
            return null;
        } finally {
            db.close();
        }
    }

    public DeviceGroup getDeviceGroup(int id) {
        return getTable(id);
    }

    public DeviceGroup getTableState(int id) {
        return getTable(id);
    }

    /** The name a table shows on screens and tickets: "Terasa / 4". */
    public String getTableName(String number, String sectionName) {
        return sectionName == null ? number : sectionName + " / " + number;
    }

    // ---- orders

    private Order readOrder(PreparedStatement ps) throws SQLException {
        ResultSet rs = ps.executeQuery();
        Order o = rs.next() ? OrdersImpl.mapOrder(rs) : null;
        rs.close();
        return o;
    }

    public Order getOrder(int id) {
        try {
            OrdersImpl dao = getOrdersImpl();
            dao.orderById.setInt(1, id);
            Order o = readOrder(dao.orderById);
            db.commit();
            return o;
        } catch (SQLException e) {
            fail(e);
            return null;
        } finally {
            db.close();
        }
    }

    /** The open order (status 1 or 5) of a table, or null when the table is free. */
    public Order findOrderByTable(DeviceGroup table) {
        try {
            OrdersImpl dao = getOrdersImpl();
            dao.openOrdersByTable.setInt(1, table.id.intValue());
            Order o = readOrder(dao.openOrdersByTable);
            db.commit();
            return o;
        } catch (SQLException e) {
            fail(e);
            return null;
        } finally {
            db.close();
        }
    }

    public Order getOrder(DeviceGroup table) {
        return findOrderByTable(table);
    }

    /** Opens a new order on the table for the waiter; its human id counts on from the last one. */
    public Order createOrder(DeviceGroup table, int userId) {
        try {
            OrdersImpl dao = getOrdersImpl();
            PooledConnection pc = ConnectionPool.getInstance().getConnection();
            int humanId = 1;
            try (PreparedStatement ps = pc.connection.prepareStatement("select coalesce(max(human_orderid), 0) + 1 from orders")) {
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    humanId = rs.getInt(1);
                }
                rs.close();
            }
            dao.insertOrder.setInt(1, table.id.intValue());
            dao.insertOrder.setInt(2, userId);
            dao.insertOrder.setInt(3, 0);
            dao.insertOrder.setString(4, "false");
            dao.insertOrder.setString(5, "");
            dao.insertOrder.setInt(6, humanId);
            dao.insertOrder.execute();
            dao.orderById.setInt(1, pc.lastInsertId());
            Order o = readOrder(dao.orderById);
            db.commit();
            return o;
        } catch (SQLException e) {
            fail(e);
            return null;
        } finally {
            db.close();
        }
    }

    public Order openOrder(DeviceGroup table, int userId) {
        return createOrder(table, userId);
    }

    public void setActiveOrderId(int id) {
        activeOrderId = id;
    }

    /** Sets or clears the protocol flag (on the house: no fiscal receipt). */
    public boolean setProtocol(Order order, boolean protocol) {
        try {
            OrdersImpl dao = getOrdersImpl();
            dao.setProtocol.setString(1, String.valueOf(protocol));
            dao.setProtocol.setInt(2, order.getId());
            dao.setProtocol.execute();
            db.commit();
            order.setProtocol(protocol);
            return true;
        } catch (SQLException e) {
            fail(e);
            return false;
        } finally {
            db.close();
        }
    }

    /** The bill is out: the order waits for payment (status 5). */
    public boolean saveOrder(Order order, DeviceGroup table, AbstractPrinter printer) {
        try {
            OrdersImpl dao = getOrdersImpl();
            dao.setStatusFive.setInt(1, order.getId());
            dao.setStatusFive.execute();
            db.commit();
            order.setStatus(5);
            return true;
        } catch (SQLException e) {
            fail(e);
            return false;
        } finally {
            db.close();
        }
    }

    /** The amount to pay: the lines less the value discount and the loyalty points used. */
    public double getOrderTotal(Order order, int clientIndex) {
        double total = 0;
        for (Item2 s : getOrderEntries(order.getId(), false, clientIndex, new OrderQuery())) {
            total += s.total;
        }
        return total - order.getReducereValorica() - order.getPuncteConsumate();
    }

    // ---- sales

    /** An order's sales; grouped ones join as OrderQuery says; clientIndex -1 takes all clients. */
    public Vector<Item2> getOrderEntries(int orderId, boolean groupBy, int clientIndex, OrderQuery q) {
        try {
            Vector<Item2> v = OrdersImpl.loadFilteredSales(orderId, groupBy, -1, clientIndex,
                    ConnectionPool.getInstance().getConnection().connection, q);
            db.commit();
            return v;
        } catch (Exception e) {
            fail(e);
            return new Vector<Item2>();
        } finally {
            db.close();
        }
    }

    public Vector<Item2> loadOrderItems(int orderId, boolean groupBy, int clientIndex, OrderQuery q) {
        return getOrderEntries(orderId, groupBy, clientIndex, q);
    }

    /** The list price of a product, or -1 when it is not for sale. */
    public double getProductPrice(int productId) {
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection
                .prepareStatement("select sell_price from produse_reteta where id_product = ? and status = 1")) {
            ps.setInt(1, productId);
            ResultSet rs = ps.executeQuery();
            double price = rs.next() ? rs.getDouble(1) : -1;
            rs.close();
            db.commit();
            return price;
        } catch (SQLException e) {
            fail(e);
            return -1;
        } finally {
            db.close();
        }
    }

    /** A new, unsaved line of the product at the given price. */
    public Item2 createItem(Product product, double quantity, String preparation, int promotionId, int platouId,
            int servingId, long time, double price, int clientIndex) {
        Item2 item = new Item2();
        item.productId = product.getId();
        item.productName = product.getName();
        item.sectionName = product.getNumeSectie();
        item.quantity = quantity;
        item.pricePerUnit = price;
        double listPrice = getProductPrice(product.getId());
        item.originalPrice = listPrice < 0 ? price : listPrice;
        item.total = quantity * price;
        item.preparation = preparation;
        item.promotionId = promotionId;
        item.platouId = platouId;
        item.servingId = servingId;
        item.saleTime = time;
        item.freeI1 = clientIndex;
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                "select subcategories.id, subcategories.id_category from products inner join subcategories on products.id_subcategory = subcategories.id where products.id = ?")) {
            ps.setInt(1, product.getId());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                item.subcategoryId = rs.getInt(1);
                item.categoryId = rs.getInt(2);
            }
            rs.close();
            db.commit();
        } catch (SQLException e) {
            fail(e);
        } finally {
            db.close();
        }
        return item;
    }

    /** A new line at the product's list price. */
    public Item2 createItemAtListPrice(Product product, double quantity, String preparation, int promotionId,
            int platouId, int userId, int servingId, long time, int clientIndex) {
        return createItem(product, quantity, preparation, promotionId, platouId, servingId, time,
                getProductPrice(product.getId()), clientIndex);
    }

    /** The lines of a section that are not yet sent to preparation. */
    public static Vector getCategoryItems(CategoryItem section, Vector items) {
        Vector v = new Vector();
        for (Object o : items) {
            Item2 item = (Item2) o;
            if (item.categoryId == section.id && !item.printed) {
                v.add(item);
            }
        }
        return v;
    }

    private void insertSale(Item2 item, Order order) throws SQLException {
        PreparedStatement ps = getSalesImpl().insertSaleStatement;
        ps.setInt(1, order.getId());
        ps.setInt(2, item.productId);
        ps.setDouble(3, item.quantity);
        ps.setDouble(4, item.pricePerUnit);
        ps.setDouble(5, item.originalPrice);
        ps.setInt(6, item.promotionId);
        ps.setTimestamp(7, new Timestamp(item.saleTime));
        ps.setString(8, item.preparation);
        ps.setInt(9, item.platouId);
        ps.setDouble(10, item.discount);
        if (item.servingId > 0) {
            ps.setInt(11, item.servingId);
        } else {
            ps.setNull(11, Types.INTEGER);
        }
        ps.setInt(12, order.getUser());
        ps.setInt(13, item.freeI1);
        ps.setString(14, item.freeS1);
        ps.setString(15, item.freeS2);
        ps.setDouble(16, item.freeD1);
        ps.setDouble(17, item.freeD2);
        ps.setInt(18, item.freeI1);
        ps.setInt(19, item.ignorePromo ? 1 : 0);
        ps.setDouble(20, item.vatRate);
        ps.execute();
        item.setId(ConnectionPool.getInstance().getConnection().lastInsertId());
        item.orderId = order.getId();
    }

    private static String ticketLine(Item2 item) {
        String line = MoneyFormat.format(item.quantity) + " x " + item.productName;
        if (item.preparation != null && item.preparation.length() > 0) {
            line += " (" + item.preparation + ")";
        }
        return line;
    }

    /**
     * Sends a section's unsent lines to preparation: saves them, marks them printed, records the
     * kitchen ticket (bons, bon_entries) with the section's next number and prints it on the
     * section's printer. A printer error undoes it all, so the lines can be sent again.
     */
    public boolean sendItems(Vector items, Order order, DeviceGroup table, CategoryItem section, boolean urgent,
            Object listener) {
        Vector<Item2> toSend = new Vector<Item2>();
        for (Object o : items) {
            if (!((Item2) o).printed) {
                toSend.add((Item2) o);
            }
        }
        if (toSend.isEmpty()) {
            return true;
        }
        try {
            SalesImpl sales = getSalesImpl();
            BonImpl bons = getBonImpl();
            bons.maxNrBonStatement.setInt(1, section.id);
            ResultSet rs = bons.maxNrBonStatement.executeQuery();
            int nrBon = (rs.next() ? rs.getInt(1) : 0) + 1;
            rs.close();
            bons.insertBon.setInt(1, nrBon);
            bons.insertBon.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            bons.insertBon.setInt(3, order.getUser());
            bons.insertBon.setInt(4, section.id);
            bons.insertBon.setInt(5, 1);
            bons.insertBon.setInt(6, order.getHumanOrderId());
            bons.insertBon.execute();
            int bonId = ConnectionPool.getInstance().getConnection().lastInsertId();
            StringBuilder text = new StringBuilder();
            text.append(urgent ? "*** URGENT ***\n" : "").append("Marcaj nr ").append(nrBon).append(" - ")
                    .append(section.name).append('\n').append(getTableName(table.number, table.sectionName))
                    .append("  comanda ").append(order.getHumanOrderId()).append('\n')
                    .append(Formatters.DATE_AND_TIME_FORMAT.format(new Date())).append('\n');
            for (Item2 item : toSend) {
                if (item.getId() <= 0) {
                    insertSale(item, order);
                }
                sales.markPrinted(item.getId());
                String line = ticketLine(item);
                bons.insertEntry.setString(1, line);
                bons.insertEntry.setInt(2, bonId);
                bons.insertEntry.execute();
                text.append(line).append('\n');
            }
            AbstractPrinter printer = PrinterManager.getInstance().getSectionPrinter(section.id);
            if (printer != null) {
                printer.print(text.toString());
            }
            db.commit();
            for (Item2 item : toSend) {
                item.printed = true;
            }
            return true;
        } catch (SQLException | IOException e) {
            fail(e);
            for (Item2 item : toSend) {
                if (!item.printed) {
                    item.setId(0);
                }
            }
            return false;
        } finally {
            db.close();
        }
    }

    /** Sends every section's unsent lines of the order. */
    public boolean sendOrder(Order order, DeviceGroup table, Vector items) {
        boolean ok = true;
        for (CategoryItem section : categories.getCategories(1)) {
            Vector v = getCategoryItems(section, items);
            if (v.size() > 0) {
                ok &= sendItems(v, order, table, section, order.isProtocol(), null);
            }
        }
        return ok;
    }

    /**
     * Takes back a quantity of a sent line: the line shrinks (or goes, at zero), and the return is
     * kept in corrections with the waiter and the reason.
     */
    public boolean returEntry(Order order, Item2 entry, Waiter waiter, String reason, double quantity,
            DeviceGroup table) {
        try {
            double left = entry.quantity - quantity;
            if (entry.getId() > 0) {
                SalesImpl sales = getSalesImpl();
                if (left <= 0) {
                    sales.deleteSale(entry.getId());
                } else {
                    sales.updateSaleStatement.setDouble(1, left);
                    sales.updateSaleStatement.setInt(2, entry.promotionId);
                    sales.updateSaleStatement.setDouble(3, entry.discount);
                    sales.updateSaleStatement.setDouble(4, entry.pricePerUnit);
                    sales.updateSaleStatement.setInt(5, entry.ignorePromo ? 1 : 0);
                    sales.updateSaleStatement.setInt(6, entry.getId());
                    sales.updateSaleStatement.execute();
                }
                Correction c = new Correction();
                c.idWaiter = order.getUser();
                c.idSupervisor = waiter.id;
                c.product = entry.productName;
                c.ppu = entry.pricePerUnit;
                c.explanation = reason;
                c.quantity = quantity;
                c.idSectie = Integer.valueOf(entry.categoryId);
                getCorrectionsImpl().insertCorrection(c);
            }
            if (entry.printed) {
                AbstractPrinter printer = PrinterManager.getInstance().getSectionPrinter(entry.categoryId);
                if (printer != null) {
                    printer.print("RETUR - " + getTableName(table.number, table.sectionName) + "\n"
                            + MoneyFormat.format(quantity) + " x " + entry.productName + "\n" + reason);
                }
            }
            db.commit();
            entry.quantity = Math.max(left, 0);
            entry.total = entry.quantity * entry.pricePerUnit;
            return true;
        } catch (SQLException | IOException e) {
            fail(e);
            return false;
        } finally {
            db.close();
        }
    }

    // ---- trays (platou), servings, preparation modes

    /** The highest tray number used on the order, 0 when none (or no order yet). */
    public int getLastPlatouId(Order order) {
        if (order == null) {
            return 0;
        }
        try {
            OrdersImpl dao = getOrdersImpl();
            dao.maxPlatouByOrder.setInt(1, order.getId());
            ResultSet rs = dao.maxPlatouByOrder.executeQuery();
            int id = rs.next() ? rs.getInt(1) : 0;
            rs.close();
            db.commit();
            return id;
        } catch (SQLException e) {
            fail(e);
            return 0;
        } finally {
            db.close();
        }
    }

    public int getPlatouId(Order order) {
        return getLastPlatouId(order);
    }

    // ---- the bill and payments

    private String billText(Order order, String title, boolean withPayments) {
        DeviceGroup table = getTable(order.getTable());
        StringBuilder b = new StringBuilder(title).append('\n');
        if (table != null) {
            b.append(getTableName(table.number, table.sectionName)).append('\n');
        }
        b.append("Comanda ").append(order.getHumanOrderId()).append("  ")
                .append(Formatters.DATE_AND_TIME_FORMAT.format(new Date())).append('\n');
        for (Item2 s : getOrderEntries(order.getId(), true, -1, new OrderQuery())) {
            b.append(ticketLine(s)).append("  ").append(MoneyFormat.format(s.pricePerUnit)).append("  ")
                    .append(MoneyFormat.format(s.total)).append('\n');
        }
        if (order.getReducereValorica() > 0) {
            b.append("Reducere ").append(MoneyFormat.format(order.getReducereValorica())).append('\n');
        }
        if (order.getPuncteConsumate() > 0) {
            b.append("Puncte fidelitate ").append(MoneyFormat.format(order.getPuncteConsumate())).append('\n');
        }
        b.append("TOTAL ").append(MoneyFormat.format(getOrderTotal(order, -1))).append('\n');
        if (withPayments) {
            for (PaymentRequest p : OrderTransactions.getInstance().listForOrder(order.getId(), -1)) {
                b.append(p.label).append(' ').append(MoneyFormat.format(p.amount)).append('\n');
            }
        }
        if (order.isProtocol()) {
            b.append("PROTOCOL\n");
        }
        return b.toString();
    }

    private boolean print(AbstractPrinter printer, String text) {
        if (printer == null) {
            printer = PrinterManager.getInstance().getDefaultPrinter();
        }
        if (printer == null) {
            return false;
        }
        try {
            printer.print(text);
            return true;
        } catch (IOException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    /** Prints the bill (nota) on the bill printer, with the payments made when asked. */
    public boolean printOrder(Order order, boolean withPayments) {
        return print(null, billText(order, "NOTA DE PLATA", withPayments));
    }

    /** Prints the pro-forma bill of the table: the bill as it stands, the order stays open. */
    public boolean saveTable(Order order, DeviceGroup table) {
        return order != null && print(null, billText(order, "PROFORMA", false));
    }

    /** Records a payment of the order. */
    public static boolean addPayment(Order order, PaymentRequest pr) {
        RestLogic logic = getInstance();
        try {
            logic.getPaymentImpl().addPayment(order.getId(), pr.code, pr.amount, pr.comment, pr.clientIndex);
            logic.db.commit();
            return true;
        } catch (Exception e) {
            logic.fail(e);
            return false;
        } finally {
            logic.db.close();
        }
    }

    /** What has been paid on the order so far. */
    public static double getTotalPayments(int orderId) {
        double sum = 0;
        for (PaymentRequest p : OrderTransactions.getInstance().listForOrder(orderId, -1)) {
            sum += p.amount;
        }
        return sum;
    }

    /**
     * The order is paid: the fiscal receipt goes to the cash register (not for a protocol order),
     * with the payments made, or the whole amount on the default payment type when none was
     * entered; then the order is closed (status 4). If the register refuses, the order stays open.
     */
    public boolean closeOrder(Order order) {
        if (!order.isProtocol() && cashRegister.isEnabled()) {
            Vector<PaymentRequest> payments = OrderTransactions.getInstance().listForOrder(order.getId(), -1);
            if (payments.isEmpty()) {
                PaymentType type = TipPlataService.getInstance().findFirst();
                if (type != null) {
                    payments.add(new PaymentRequest(type.id, getOrderTotal(order, -1), type.ecrMapping, type.label, "", 0));
                }
            }
            Vector<Item2> sales = getOrderEntries(order.getId(), true, -1, new OrderQuery());
            if (!cashRegister.printReceipt(order, sales, payments)) {
                return false;
            }
        }
        try {
            OrdersImpl dao = getOrdersImpl();
            dao.closeOrder.setString(1, order.getBarcode());
            dao.closeOrder.setInt(2, order.getId());
            dao.closeOrder.execute();
            db.commit();
            order.setStatus(4);
            if (activeOrderId == order.getId()) {
                activeOrderId = -1;
            }
            return true;
        } catch (SQLException e) {
            fail(e);
            return false;
        } finally {
            db.close();
        }
    }

    // ---- the cash register and the working day

    /** Cash put in (positive) or taken out (negative) of the register. */
    public boolean loadCashRegister(double amount) {
        return cashRegister.isEnabled() && cashRegister.cashMovement(amount);
    }

    public boolean loadCash(double amount) {
        return loadCashRegister(amount);
    }

    public boolean addCashMovement(double amount) {
        return loadCashRegister(amount);
    }

    /** The open working days, oldest first. */
    public static Vector<OpenDayRecord> getOpenDays() {
        RestLogic logic = getInstance();
        Vector<OpenDayRecord> v = new Vector<OpenDayRecord>();
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection
                .prepareStatement("select * from days where closed_at is null order by id")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                OpenDayRecord d = new OpenDayRecord();
                d.id = rs.getInt("id");
                d.label = rs.getString("label");
                d.openedAt = rs.getTimestamp("opened_at");
                v.add(d);
            }
            rs.close();
            logic.db.commit();
        } catch (SQLException e) {
            logic.fail(e);
        } finally {
            logic.db.close();
        }
        return v;
    }

    /** True when no order is open or waiting for payment. */
    public boolean allOrdersClosed() {
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection
                .prepareStatement("select count(*) from orders where status in (1, 5)")) {
            ResultSet rs = ps.executeQuery();
            boolean closed = rs.next() && rs.getInt(1) == 0;
            rs.close();
            db.commit();
            return closed;
        } catch (SQLException e) {
            fail(e);
            return false;
        } finally {
            db.close();
        }
    }

    /** The X report of the cash register (the day's takings so far, the day stays open). */
    public boolean printXReport() {
        return cashRegister.isEnabled() && cashRegister.printReport(false);
    }

    /**
     * Closes the working day: the Z report on the cash register, the day's paid orders counted
     * (status 4 to 3), the day closed by the user and the next day opened.
     */
    public boolean closeDay(int locationId, OpenDayRecord day, Waiter user, javax.swing.JComponent parent) {
        if (cashRegister.isEnabled() && !cashRegister.printReport(true)) {
            return false;
        }
        try {
            PooledConnection pc = ConnectionPool.getInstance().getConnection();
            getOrdersImpl().resetStatusFourToThree.execute();
            try (PreparedStatement ps = pc.connection.prepareStatement(
                    "update days set closed_at = CURRENT_TIMESTAMP, id_user = ? where id = ?")) {
                ps.setInt(1, user.id);
                ps.setInt(2, day.id);
                ps.execute();
            }
            try (PreparedStatement ps = pc.connection.prepareStatement("insert into days (label) values (?)")) {
                ps.setString(1, Formatters.DATE_FORMAT.format(new Date()));
                ps.execute();
            }
            db.commit();
            return true;
        } catch (SQLException e) {
            fail(e);
            return false;
        } finally {
            db.close();
        }
    }

    /** The day's reports were checked on paper: the corrections of the day are closed (status 3). */
    public boolean confirmReportsPrinted() {
        try {
            getCorrectionsImpl().updateStatus.execute();
            db.commit();
            return true;
        } catch (SQLException e) {
            fail(e);
            return false;
        } finally {
            db.close();
        }
    }
}
