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
public final class RestLogic implements ro.ixsanix.acces.AccessAlertInterface {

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
            return db.run(RestLogic.this, v, () -> {
                CategoriesImpl dao = (CategoriesImpl) db.statements(CategoriesImpl.class);
                dao.categoriesByStatus.setInt(1, status);
                dao.categoriesByStatus.setInt(2, status);
                ResultSet rs = dao.categoriesByStatus.executeQuery();
                while (rs.next()) {
                    v.add(CategoriesImpl.readCategory(rs));
                }
                rs.close();
                return v;
            });
        }

        public Vector<CategoryItem> getSections(int status) {
            return getCategories(status);
        }
    }

    // ---- statement sets of the current thread's connection

    public OrdersImpl getOrdersImpl() {
        return (OrdersImpl) db.statements(OrdersImpl.class);
    }

    public OrdersImpl getOrders() {
        return getOrdersImpl();
    }

    public OrdersImpl getOrdersStore() {
        return getOrdersImpl();
    }

    public SalesImpl getSalesImpl() {
        return (SalesImpl) db.statements(SalesImpl.class);
    }

    public TablesImpl getTablesImpl() {
        return (TablesImpl) db.statements(TablesImpl.class);
    }

    public LocationsImpl getLocationsImpl() {
        return (LocationsImpl) db.statements(LocationsImpl.class);
    }

    public BonImpl getBonImpl() {
        return (BonImpl) db.statements(BonImpl.class);
    }

    public PaymentImpl getPaymentImpl() {
        return (PaymentImpl) db.statements(PaymentImpl.class);
    }

    public CorrectionsImpl getCorrectionsImpl() {
        return (CorrectionsImpl) db.statements(CorrectionsImpl.class);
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
        return db.run(this, v, () -> {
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
            return v;
        });
    }

    public Vector<Location2> getLocations(int tip) {
        return listLocations(tip);
    }

    public Location2 getLocation(int id) {
        return readLocation(() -> {
            LocationsImpl dao = getLocationsImpl();
            dao.selectById.setInt(1, id);
            return dao.selectById;
        });
    }

    // the first location the statement (its parameters set) reads, or null; when only the commit
    // fails, the location read
    private Location2 readLocation(DbTransaction.Work<PreparedStatement> statement) {
        Location2 l = null;
        try {
            ResultSet rs = statement.run().executeQuery();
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
        Vector<DeviceGroup> v = DbTransaction.rows(ps, TablesImpl::mapTable);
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
        return db.run(this, new Vector<DeviceGroup>(), () -> {
            TablesImpl dao = getTablesImpl();
            dao.selectTablesByLocationStatement.setInt(1, locationId);
            return readTables(dao.selectTablesByLocationStatement);
        });
    }

    /** The table with this id, with its location's name, or null. */
    public DeviceGroup getTable(int id) {
        return db.run(this, null, () -> {
            TablesImpl dao = getTablesImpl();
            dao.selectTableByIdStatement.setInt(1, id);
            Vector<DeviceGroup> v = readTables(dao.selectTableByIdStatement);
            return v.isEmpty() ? null : v.get(0);
        });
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
        return DbTransaction.first(ps, OrdersImpl::mapOrder);
    }

    public Order getOrder(int id) {
        return db.run(this, null, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.orderById.setInt(1, id);
            return readOrder(dao.orderById);
        });
    }

    /** The open order (status 1 or 5) of a table, or null when the table is free. */
    public Order findOrderByTable(DeviceGroup table) {
        return db.run(this, null, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.openOrdersByTable.setInt(1, table.id.intValue());
            return readOrder(dao.openOrdersByTable);
        });
    }

    public Order getOrder(DeviceGroup table) {
        return findOrderByTable(table);
    }

    /** Opens a new order on the table for the waiter; its human id counts on from the last one. */
    public Order createOrder(DeviceGroup table, int userId) {
        return db.run(this, null, () -> {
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
            return readOrder(dao.orderById);
        });
    }

    public Order openOrder(DeviceGroup table, int userId) {
        return createOrder(table, userId);
    }

    public void setActiveOrderId(int id) {
        activeOrderId = id;
    }

    /** Sets or clears the protocol flag (on the house: no fiscal receipt). */
    public boolean setProtocol(Order order, boolean protocol) {
        boolean ok = db.run(this, false, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.setProtocol.setString(1, String.valueOf(protocol));
            dao.setProtocol.setInt(2, order.getId());
            dao.setProtocol.execute();
            return true;
        });
        if (ok) {
            order.setProtocol(protocol);
        }
        return ok;
    }

    /** The bill is out: the order waits for payment (status 5). */
    public boolean saveOrder(Order order, DeviceGroup table, AbstractPrinter printer) {
        boolean ok = db.run(this, false, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.setStatusFive.setInt(1, order.getId());
            dao.setStatusFive.execute();
            return true;
        });
        if (ok) {
            order.setStatus(5);
        }
        return ok;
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
        return loadSales(orderId, groupBy, -1, q, clientIndex);
    }

    public Vector<Item2> loadOrderItems(int orderId, boolean groupBy, int clientIndex, OrderQuery q) {
        return getOrderEntries(orderId, groupBy, clientIndex, q);
    }

    /** The list price of a product, or -1 when it is not for sale. */
    public double getProductPrice(int productId) {
        return db.run(this, -1.0, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection
                    .prepareStatement("select sell_price from produse_reteta where id_product = ? and status = 1")) {
                ps.setInt(1, productId);
                Double price = DbTransaction.first(ps, rs -> rs.getDouble(1));
                return price == null ? -1 : price;
            }
        });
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
        db.run(this, null, () -> {
            readSubcategory(item);
            return null;
        });
        return item;
    }

    /** The line's subcategory, its section and its VAT rate (tva.cota, 0 where it has none), by its product. */
    private static void readSubcategory(Item2 item) throws SQLException {
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                "select subcategories.id, subcategories.id_category, tva.cota from products inner join subcategories on products.id_subcategory = subcategories.id"
                        + " left join tva on subcategories.id_tva = tva.id where products.id = ?")) {
            ps.setInt(1, item.productId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                item.subcategoryId = rs.getInt(1);
                item.categoryId = rs.getInt(2);
                item.vatRate = rs.getDouble(3);
            }
            rs.close();
        }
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
        String line = MoneyFormat.formatAmount(item.quantity) + " x " + item.productName;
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
                addProduction(item, order, table, section);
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
                            + MoneyFormat.formatAmount(quantity) + " x " + entry.productName + "\n" + reason);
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
        return db.run(this, 0, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.maxPlatouByOrder.setInt(1, order.getId());
            Integer id = DbTransaction.first(dao.maxPlatouByOrder, rs -> rs.getInt(1));
            return id == null ? 0 : id;
        });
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
     * with the payments made, and what they leave of the total (the whole amount when none was
     * entered) on the default payment type, stored as a payment with or without a register; then
     * the order is closed (status 4). If the register refuses, the order stays open.
     */
    public boolean closeOrder(Order order) {
        Vector<PaymentRequest> payments = OrderTransactions.getInstance().listForOrder(order.getId(), -1);
        PaymentRequest rest = null;
        long left = Math.round((getOrderTotal(order, -1) - payments.stream().mapToDouble(p -> p.amount).sum()) * 100);
        if (!order.isProtocol() && (payments.isEmpty() || left > 0)) {
            PaymentType type = TipPlataService.getInstance().findFirst();
            if (type != null) {
                payments.add(rest = new PaymentRequest(type.id, left / 100.0, type.ecrMapping, type.label, "", 0));
            }
        }
        if (!order.isProtocol() && cashRegister.isEnabled()) {
            Vector<Item2> sales = getOrderEntries(order.getId(), true, -1, new OrderQuery());
            if (!cashRegister.printReceipt(order, sales, payments)) {
                return false;
            }
        }
        if (rest != null && !addPayment(order, rest) || !setClosed(order)) {
            return false;
        }
        if (activeOrderId == order.getId()) {
            activeOrderId = -1;
        }
        return true;
    }

    // the order closed (status 4), with its barcode
    private boolean setClosed(Order order) {
        boolean ok = db.run(this, false, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.closeOrder.setString(1, order.getBarcode());
            dao.closeOrder.setInt(2, order.getId());
            dao.closeOrder.execute();
            return true;
        });
        if (ok) {
            order.setStatus(4);
        }
        return ok;
    }

    // ---- the food tablets' orders (RealImplDeverFoodGSONServer)

    /** A table of the first of these locations that has one, or null. */
    public DeviceGroup getTable(Vector<Location2> locations) {
        for (Location2 l : locations) {
            Vector<DeviceGroup> tables = getTables(l.id);
            if (!tables.isEmpty()) {
                return tables.get(0);
            }
        }
        return null;
    }

    /** The id of the order a device sent under this id of its own, or -1. */
    public int findOrderIdByExternalId(String externalId) {
        return db.run(this, -1, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.ordersByExternalId.setString(1, externalId);
            Order o = readOrder(dao.ordersByExternalId);
            return o == null ? -1 : o.getId();
        });
    }

    public boolean deleteOrder(int orderId) {
        Order order = getOrder(orderId);
        return order != null && deleteOrder(order);
    }

    /** A new order on the table with this id, for the waiter, protocol (on the house) if asked. */
    public Order createOrder(int tableId, int userId, boolean protocol) {
        Order order = createOrder(getTable(tableId), userId);
        if (order != null && protocol) {
            setProtocol(order, true);
        }
        return order;
    }

    // codul comenzii (orders.barcode)
    public boolean updateOrderCode(int orderId, String code) {
        return updateOrder("update orders set barcode = ? where id = ?", code, orderId);
    }

    public boolean setCloseDate(Order order, Timestamp closeDate) {
        return updateOrder("update orders set closedate = ? where id = ?", closeDate, order.getId());
    }

    // codul fiscal al clientului, tiparit pe bon
    public boolean setCodFiscalClient(int orderId, String codFiscal) {
        return updateOrder("update orders set cod_fiscal = ? where id = ?", codFiscal, orderId);
    }

    /** Saves a line already priced (its orderId set) on its order, for the waiter, not sent to the kitchen. */
    public boolean addSale(Item2 line, int userId, int clientIndex) {
        return db.run(this, false, () -> {
            Order order = new Order(Integer.valueOf(line.orderId), Integer.valueOf(0), Integer.valueOf(userId));
            insertSale(line, order);
            return true;
        });
    }

    /**
     * A fiscal receipt for lines sold outside an order (a tablet's receipt), with its payments; the
     * response says whether the cash register printed it.
     */
    public boolean printFiscalReceipt(Vector sales, Vector<PaymentRequest> payments, String serie, Vector<String> discounts,
            String header, String footer, unnamed.PrintResponse response, String date, String number) throws SQLException {
        response.printed = cashRegister.isEnabled()
                && cashRegister.printReceipt(new Order(Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)), sales, payments);
        return response.printed;
    }

    // ---- the handhelds (PDA server)

    /** The active tables of every active location. */
    public Vector<DeviceGroup> getTables() {
        Vector<DeviceGroup> v = new Vector<DeviceGroup>();
        for (Location2 l : listLocations(-1)) {
            v.addAll(getTables(l.id));
        }
        return v;
    }

    /**
     * The handhelds' data as an XML file in the temp folder: the locations and the tables the
     * conditions let through, and the active products.
     */
    public java.io.File exportData(unnamed.TableCondition tables, unnamed.LocationCondition locations)
            throws IllegalAccessException {
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<document>\n");
        for (Location2 l : listLocations(-1)) {
            if (locations.accept(l)) {
                unnamed.TextUtils.appendBean(l, xml, "location", "  ");
                for (DeviceGroup t : getTables(l.id)) {
                    if (tables.accept(t)) {
                        unnamed.TextUtils.appendBean(t, xml, "table", "  ");
                    }
                }
            }
        }
        for (Product p : unnamed.ProductCatalog.getInstance().getProducts()) {
            if (p.getStatus() == 1) {
                unnamed.TextUtils.appendBean(p, xml, "product", "  ");
            }
        }
        java.io.File file = new java.io.File(ro.prinezo.utils.noarch.FileUtils.getTempDir(), "pda_data.xml");
        ro.prinezo.utils.noarch.FileUtils.writeTextToFile(file.getPath(), xml.append("</document>\n").toString());
        return file;
    }

    /** The bill of the table: printed, and the order waits for payment (status 5). */
    public boolean printNote(Order order, DeviceGroup table, AbstractPrinter printer) {
        boolean printed = print(printer, billText(order, "NOTA DE PLATA", false));
        return saveOrder(order, table, printer) && printed;
    }

    public boolean printReceipt(Order order, boolean withPayments) {
        return printOrder(order, withPayments);
    }

    public Vector<Item2> getOrderItems(int orderId, boolean groupBy, int clientIndex, OrderQuery q) {
        return getOrderEntries(orderId, groupBy, clientIndex, q);
    }

    /**
     * The lines of the order filter.get("id_order_key") for an invoice, grouped by product when
     * asked; printed 1 takes the lines sent to preparation, -1 all.
     */
    public Vector<unnamed.OrderLine> findOrderLines(java.util.Hashtable filter, boolean groupBy, int printed) {
        Vector<unnamed.OrderLine> v = new Vector<unnamed.OrderLine>();
        int orderId = ((Integer) filter.get("id_order_key")).intValue();
        try {
            for (Item2 s : OrdersImpl.loadFilteredSales(orderId, groupBy, printed, -1,
                    ConnectionPool.getInstance().getConnection().connection, new OrderQuery())) {
                unnamed.OrderLine l = new unnamed.OrderLine();
                l.setId(s.getId());
                l.orderId = orderId;
                l.productId = s.productId;
                l.productName = s.productName;
                l.quantity = s.quantity;
                l.pricePerUnit = s.pricePerUnit;
                l.total = s.total;
                l.vatRate = s.vatRate;
                v.add(l);
            }
            db.commit();
        } catch (Exception e) {
            fail(e);
        } finally {
            db.close();
        }
        return v;
    }

    public Vector<unnamed.OrderLine> getOrderItems(java.util.Hashtable filter, boolean groupBy, int printed) {
        return findOrderLines(filter, groupBy, printed);
    }

    // ---- the second touch screen's order screen (OrderScreen, BaseOrderPanel, OrderWindow)

    // how the bill goes out: 2 saved without printing, 3 printed (the setting "submitMode")
    public int submitMode = unnamed.AppSettings.getInstance().getInt("submitMode", 1);

    /** The bill of the order: it waits for payment (status 5), printed when asked. */
    public static boolean submitOrder(Order order, boolean print) {
        RestLogic logic = getInstance();
        DeviceGroup table = logic.getTable(order.getTable());
        return print ? logic.printNote(order, table, null) : logic.saveOrder(order, table, null);
    }

    /**
     * The order's sales; printed 1 or 0 takes only the sent or the unsent ones (-1 all), clientIndex
     * -1 every client's.
     */
    public Vector<Item2> loadSales(int orderId, boolean groupBy, int printed, OrderQuery q, int clientIndex) {
        try {
            Vector<Item2> v = OrdersImpl.loadFilteredSales(orderId, groupBy, printed, clientIndex,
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

    public Vector<Item2> getSales(int orderId, boolean groupBy, int printed, OrderQuery q, int clientIndex) {
        return loadSales(orderId, groupBy, printed, q, clientIndex);
    }

    public Vector<Item2> queryOrder(int orderId, boolean groupBy, int clientIndex, OrderQuery q) {
        return getOrderEntries(orderId, groupBy, clientIndex, q);
    }

    /**
     * Saves a line: a new one goes on its order (orderId), not yet sent; a saved one is moved to its
     * order with its discount.
     */
    public boolean saveSale(Item2 sale, int userId, int clientIndex) {
        return db.run(this, false, () -> {
            if (sale.getId() <= 0) {
                insertSale(sale, getOrder(sale.orderId));
            } else {
                try (PreparedStatement ps = db.getSession().connection
                        .prepareStatement("update sales set id_order = ?, discount = ? where id = ?")) {
                    ps.setInt(1, sale.orderId);
                    ps.setDouble(2, sale.discount);
                    ps.setInt(3, sale.getId());
                    ps.execute();
                }
            }
            return true;
        });
    }

    public void beginTransaction() {
        db.getSession();
    }

    /** The serving of a saved line. */
    public boolean updateItem(Item2 item) {
        return db.run(this, false, () -> {
            SalesImpl dao = getSalesImpl();
            if (item.servingId > 0) {
                dao.updateServingStatement.setInt(1, item.servingId);
            } else {
                dao.updateServingStatement.setNull(1, Types.INTEGER);
            }
            dao.updateServingStatement.setInt(2, item.getId());
            dao.updateServingStatement.execute();
            return true;
        });
    }

    /** The order's details (the car number...). */
    public boolean updateOrder(Order order) {
        return db.run(this, false, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.setDetalii.setString(1, order.getDetalii());
            dao.setDetalii.setInt(2, order.getId());
            dao.setDetalii.execute();
            return true;
        });
    }

    private boolean updateOrderInt(PreparedStatement ps, int value, Order order) {
        return db.run(this, false, () -> {
            ps.setInt(1, value);
            ps.setInt(2, order.getId());
            ps.execute();
            return true;
        });
    }

    /** The order moves to another table. */
    public boolean transferOrder(Order order, DeviceGroup table) {
        order.setTable(table.id.intValue());
        return updateOrderInt(getOrdersImpl().setTable, table.id.intValue(), order);
    }

    public boolean setNumberOfPersons(Order order, int persons) {
        order.setNrClienti(persons);
        return updateOrderInt(getOrdersImpl().setPersons, persons, order);
    }

    /** The order passes to another waiter. */
    public boolean assignWaiter(int userId, Order order) {
        return updateOrderInt(getOrdersImpl().setUser, userId, order);
    }

    /** The table's code for the clients' own devices (tables.cod_autentificare). */
    public boolean applyAuthCode(int tableId, String code) {
        return db.run(this, false, () -> {
            TablesImpl dao = getTablesImpl();
            dao.updateAuthCodeStatement.setString(1, code);
            dao.updateAuthCodeStatement.setInt(2, tableId);
            dao.updateAuthCodeStatement.execute();
            return true;
        });
    }

    /** The order's unsent lines go to preparation, each to its section. */
    public boolean sendOrder(Order order) {
        return sendOrder(order, getTable(order.getTable()), loadSales(order.getId(), false, 0, new OrderQuery(), -1));
    }

    /** The waiter confirms the order: its unsent lines go to preparation. */
    public boolean confirm(Order order, DeviceGroup table) {
        return sendOrder(order, table, loadSales(order.getId(), false, 0, new OrderQuery(), -1));
    }

    public Order findOpenOrder(DeviceGroup table) {
        return findOrderByTable(table);
    }

    public Order findOrder(DeviceGroup table) {
        return findOrderByTable(table);
    }

    public double computeTips(Order order) {
        return getTipsTotal(order);
    }

    public Vector getMenuGroups(int menuId) {
        return getMenuItems(menuId);
    }

    public Vector getGroupProducts(int menuId, int groupId) {
        return getMenuItemProducts(menuId, groupId);
    }

    /** The catalogue and the promotions read again. */
    public void refresh() {
        unnamed.ProductCatalog.getInstance().reload();
        unnamed.PromotionManager.refresh();
    }

    /**
     * A top-up of a client's account at the till: the top-up product sold to the client at the
     * amount, its fiscal receipt printed; false when it was not.
     */
    public boolean printAccountTopUpReceipt(int productId, double amount, DeviceGroup table, int userId, int clientId,
            PaymentType type) {
        return sellProduct(productId, amount, table, userId, clientId, type, 0) >= 0;
    }

    // ---- the dialogs of RestaurantDialogUtils

    // the screens told of the quantities the scale reads
    public final Vector<unnamed.ScaleListener> quantityListeners = new Vector<unnamed.ScaleListener>();

    public void addQuantityListener(unnamed.ScaleListener listener) {
        quantityListeners.add(listener);
        unnamed.ScaleReader.startOnce();
    }

    public Vector<unnamed.Preparation> getPreparations() {
        Vector<unnamed.Preparation> v = new Vector<unnamed.Preparation>();
        for (String mode : getPreparationModes()) {
            v.add(new unnamed.Preparation(mode));
        }
        return v;
    }

    /** The stock a finished product is kept in (produse_finite), -1 when none. */
    public int getStockId(int productId) {
        return db.run(this, -1, () -> {
            try (PreparedStatement ps = db.getSession().connection.prepareStatement("select id_stock from produse_finite where id_product = ?")) {
                ps.setInt(1, productId);
                Integer id = DbTransaction.first(ps, rs -> rs.getInt(1));
                return id == null ? -1 : id;
            }
        });
    }

    public boolean updateFiscalCode(int orderId, String code) {
        return db.run(this, false, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.setFiscalCode.setString(1, code);
            dao.setFiscalCode.setInt(2, orderId);
            dao.setFiscalCode.execute();
            return true;
        });
    }

    /** The payments of the order as the invoice shows them: "Numerar=20.00, Card=5.00". */
    public String getPaymentNote(Order order) {
        StringBuilder b = new StringBuilder();
        for (PaymentRequest p : OrderTransactions.getInstance().listForOrder(order.getId(), -1)) {
            b.append(b.length() > 0 ? ", " : "").append(p.label).append('=').append(MoneyFormat.format(p.amount));
        }
        return b.toString();
    }

    /**
     * The invoice line that bills the whole order as one generic product (the genericProduct
     * setting: its code, else its name) at the order's total, handed to the listener; false, said
     * to the user, when there is no such product.
     */
    public boolean addGenericProduct(Order order, java.awt.Component parent, unnamed.GenericProductListener listener, String product) {
        unnamed.ProductCatalog catalog = unnamed.ProductCatalog.getInstance();
        Product p = catalog.findProductByCode(product);
        if (p == null && (p = catalog.findProductByName(product)) == null) {
            unnamed.Dialogs.errorDialog(parent, "Produsul generic " + product + " nu exista", unnamed.Messages.nuPotContinua);
            return false;
        }
        unnamed.OrderLine line = new unnamed.OrderLine();
        line.orderId = order.getId();
        line.productId = p.getId();
        line.productName = p.getName();
        line.quantity = 1;
        line.total = line.pricePerUnit = getOrderTotal(order, -1);
        unnamed.CategoryComboItem sub = catalog.getCategory(p.getIdCategorie());
        unnamed.ModificationRecord vat = sub == null ? null : unnamed.TaxLogic.getInstance().findByIdQuietly(sub.tvaId);
        line.vatRate = vat == null ? 0 : vat.percent;
        listener.productAdded(line);
        return true;
    }

    // the barcode of the product, or null when it has none
    public String getBarCode(int productId) {
        Vector<unnamed.ProductBarcode> codes = unnamed.ProductCatalog.getInstance().listBarcodes(productId);
        return codes.isEmpty() ? null : codes.get(0).code;
    }

    // ---- product labels (RestaurantDialogUtils.printLabels): the template file once for each
    // label (a record's quantity, at least one), its {label}, {description}, {price}, {unitName}
    // and {productCode} replaced by the record's values

    private String labelsText(Vector<unnamed.ProductRecord> records, unnamed.LabelPrintListener listener, String template) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(template)), "UTF-8");
        StringBuilder b = new StringBuilder();
        for (unnamed.ProductRecord r : records) {
            String label = text.replace("{label}", String.valueOf(r.label)).replace("{description}", String.valueOf(r.description))
                    .replace("{price}", MoneyFormat.format(r.price)).replace("{unitName}", String.valueOf(r.unitName))
                    .replace("{productCode}", String.valueOf(r.productCode));
            for (int i = 0; i < Math.max(1, r.quantity); i++) {
                b.append(label);
            }
            if (listener != null) {
                listener.labelPrinted(r);
            }
        }
        return b.toString();
    }

    /** The labels on the label printer (setting labelPrinter, else the bill printer). */
    public boolean printLabels(Vector<unnamed.ProductRecord> records, String template, unnamed.LabelPrintListener listener) {
        try {
            return print(PrinterManager.getInstance().getLabelPrinter(), labelsText(records, listener, template));
        } catch (IOException e) {
            Logger.logException(this, e);
            return false;
        }
    }

    /** The labels saved in a file of the temporary folder, to print on plain paper; its name, or null. */
    public String saveLabels(Vector<unnamed.ProductRecord> records, unnamed.LabelPrintListener listener, String template) {
        try {
            java.io.File file = new java.io.File(ro.prinezo.utils.noarch.FileUtils.getTempDir(), "etichete.txt");
            java.nio.file.Files.write(file.toPath(), labelsText(records, listener, template).getBytes("UTF-8"));
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
            return null;
        }
    }

    /** The order's saved values read back into it, in the caller's transaction. */
    public void reloadOrder(Order order) throws SQLException {
        OrdersImpl dao = getOrdersImpl();
        dao.orderById.setInt(1, order.getId());
        Order saved = readOrder(dao.orderById);
        if (saved != null) {
            order.setStatus(saved.getStatus());
            order.setProtocol(saved.isProtocol());
            order.setIdClient(saved.getIdClient());
            order.setIdPromotie(saved.getIdPromotie());
            order.setReducereValorica(saved.getReducereValorica(), saved.getPuncteConsumate());
        }
    }

    /** The bill printed again for the waiter (the shop's till), with the payments when asked. */
    public boolean printOrder(Order order, Waiter waiter, String title, java.awt.Component parent, boolean withPayments) {
        return print(null, billText(order, title.length() > 0 ? title : "NOTA DE PLATA", withPayments));
    }

    /** The bill of the table: printed, and the order waits for payment. */
    public boolean printBill(Order order, DeviceGroup table, AbstractPrinter printer) {
        return printNote(order, table, printer);
    }

    /** Sends the new lines of one section to its kitchen printer. */
    public boolean addItems(Vector items, Order order, DeviceGroup table, CategoryItem section) {
        return sendItems(items, order, table, section, false, null);
    }

    // ---- the alerts the monitor shows (monitorizare's AlertePanel)

    // the alerts recorded since the start, oldest first: when, about what, why
    public final Vector<String[]> alerts = new Vector<String[]>();

    @Override
    public void logEntry(unnamed.OrderContext context, String message, Date entryDate) {
        alerts.add(new String[] {Formatters.DATE_AND_TIME_FORMAT.format(entryDate), String.valueOf(context), message});
    }

    @Override
    public void logEntry(ro.ixsanix.utils.Client client, String cause, Date alertTime) {
        alerts.add(new String[] {Formatters.DATE_AND_TIME_FORMAT.format(alertTime), String.valueOf(client), cause});
    }

    // ---- the phones (DroidSMS and the phone servlets)

    // the SMS gateway of the droidsms module; null when the module is not loaded
    public unnamed.DroidSmsService smsService;

    // the screens told of the phone's calls (the delivery desk)
    public final Vector<unnamed.PhoneListener> phoneListeners = new Vector<unnamed.PhoneListener>();

    /** The phone reports an incoming call: each listening screen gets the caller's number. */
    public void onIncomingCall(String number) {
        for (unnamed.PhoneListener listener : phoneListeners) {
            listener.onPickUp(number);
        }
    }

    // ---- the cash kiosk

    // the card reader of the program; null when there is none
    public unnamed.AccesBase cardReader;

    /** The location with this code, or null. */
    public Location2 findLocation(String code) {
        return readLocation(() -> {
            LocationsImpl dao = getLocationsImpl();
            dao.selectByCod.setString(1, code);
            return dao.selectByCod;
        });
    }

    /** The first table of the first of these locations that has one, or null. */
    public DeviceGroup getDeviceGroup(Vector<Location2> locations) {
        for (Location2 l : locations) {
            if (l != null) {
                Vector<DeviceGroup> tables = getTables(l.id);
                if (!tables.isEmpty()) {
                    return tables.get(0);
                }
            }
        }
        return null;
    }

    /** The lines of the client's open orders, added to items. */
    public java.util.List getClientItems(ro.ixsanix.utils.Client client, Vector items) {
        if (client == null) {
            return items;
        }
        Vector<Order> orders = new Vector<Order>();
        try {
            orders = getOrdersImpl().findFilteredOrders(client.getId(), -1);
            db.commit();
        } catch (SQLException e) {
            fail(e);
        } finally {
            db.close();
        }
        for (Order o : orders) {
            items.addAll(getOrderEntries(o.getId(), false, -1, new OrderQuery()));
        }
        return items;
    }

    public String getClientInfo(ro.ixsanix.utils.Client client) {
        return client == null ? "" : client.toString();
    }

    /**
     * One product sold to the client at the price (an entry at the access control): an order on
     * the table with the line, paid with the payment type and closed. Returns the order id, -1
     * when a step failed.
     */
    public int sellProduct(int productId, double price, DeviceGroup table, int userId, int clientId, PaymentType payment,
            int promotionId) {
        Order order = createOrder(table, userId);
        if (order == null) {
            return -1;
        }
        boolean saved = db.run(this, false, () -> {
            Item2 item = new Item2();
            item.productId = productId;
            item.quantity = 1;
            item.pricePerUnit = price;
            item.originalPrice = price;
            item.total = price;
            item.promotionId = promotionId;
            item.preparation = "";
            item.saleTime = System.currentTimeMillis();
            readSubcategory(item);
            insertSale(item, order);
            getOrdersImpl().setOrderClient(clientId, order.getId());
            return true;
        });
        if (!saved) {
            return -1;
        }
        order.setIdClient(clientId);
        if (payment == null || !addPayment(order, new PaymentRequest(payment.id, price, payment.ecrMapping, payment.label, "", 0))
                || !closeOrder(order)) {
            return -1;
        }
        return order.getId();
    }

    /** How many orders were made for this gateway reading (order_command_uuids). */
    public int countCommandsByUuid(String uuid) throws SQLException {
        try (PreparedStatement st = db.getSession().connection.prepareStatement("select count(*) from order_command_uuids where uuid = ?")) {
            st.setString(1, uuid);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /** Ties the order to the gateway reading it was made for. */
    public void attachCommandUuid(int orderId, String uuid) throws SQLException {
        try (PreparedStatement st = db.getSession().connection.prepareStatement("insert into order_command_uuids (id_order, uuid) values (?, ?)")) {
            st.setInt(1, orderId);
            st.setString(2, uuid);
            st.execute();
        }
    }

    /**
     * A client's account loaded at the cash kiosk: the top-up product sold to the client at the
     * amount (sellProduct: its fiscal receipt goes to the cash register), then the amount added to
     * the client's account of this kind, tied to that order. Returns the account entry's id, -1
     * when a step failed.
     */
    public int loadAccount(int productId, double amount, DeviceGroup table, int userId, int clientId,
            PaymentType payment, String details, int accountId) {
        int orderId = sellProduct(productId, amount, table, userId, clientId, payment, 0);
        if (orderId < 0) {
            return -1;
        }
        return db.run(this, -1, () -> {
            Integer id = unnamed.AccountService.getInstance().getDao().addContAccount(accountId, clientId, amount, details,
                    orderId);
            return id == null ? -1 : id.intValue();
        });
    }

    /**
     * Whether the stock holds what the line uses up to that time: each ingredient of the product's
     * recipe (recipes) or the product's own stock (produse_finite), with the movements
     * (fisa_magazie) of that order type.
     */
    public boolean hasStock(Item2 line, Timestamp time, Integer tableId, ro.ixsanix.stocks.StockLogic.COMANDA_TYPE type) {
        String sql = "select n.quantity * ? - coalesce((select sum(f.intrata - f.iesita) from fisa_magazie f where f.id_stock = n.id_stock"
                + " and f.time_document <= ? and f.comanda_type = ?), 0) from ("
                + " select r.id_stock, r.quantity from recipes r inner join produse_reteta p on r.id_parent = p.id where p.id_product = ? and p.status = 1"
                + " union all select id_stock, 1 from produse_finite where id_product = ?) n";
        return db.run(this, true, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(sql)) {
                ps.setDouble(1, line.quantity);
                ps.setTimestamp(2, time);
                ps.setInt(3, type.getIdTip());
                ps.setInt(4, line.productId);
                ps.setInt(5, line.productId);
                boolean enough = true;
                for (Double left : DbTransaction.rows(ps, rs -> rs.getDouble(1))) {
                    enough &= left <= 0.0001;
                }
                return enough;
            }
        });
    }

    /** The client of the order, with the delivery address chosen for it. */
    public boolean setClient(Order order, int clientId, String address) {
        boolean ok = db.run(this, false, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.setOrderClient(clientId, order.getId());
            dao.setOrderDeliveryAddress(address, order.getId());
            return true;
        });
        if (ok) {
            order.setIdClient(clientId);
            order.setAdresaLivrare(address);
        }
        return ok;
    }

    /** The promotion of the order (0 for none). */
    public boolean setPromotion(Order order, int promotionId) {
        boolean ok = db.run(this, false, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.setPromotion.setInt(1, promotionId);
            dao.setPromotion.setInt(2, order.getId());
            dao.setPromotion.execute();
            return true;
        });
        if (ok) {
            order.setIdPromotie(promotionId);
        }
        return ok;
    }

    /** A loyalty card read on the order: its client and its promotion go on the order. */
    public boolean applyCard(Order order, int clientId, int promotionId) {
        boolean ok = db.run(this, false, () -> {
            OrdersImpl dao = getOrdersImpl();
            dao.setOrderClient(clientId, order.getId());
            dao.setPromotion.setInt(1, promotionId);
            dao.setPromotion.setInt(2, order.getId());
            dao.setPromotion.execute();
            return true;
        });
        if (ok) {
            order.setIdClient(clientId);
            order.setIdPromotie(promotionId);
        }
        return ok;
    }

    // ---- menus

    private Vector query(String sql, int[] params, java.util.function.Function<ResultSet, Object> row) {
        Vector v = new Vector();
        return db.run(this, v, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    ps.setInt(i + 1, params[i]);
                }
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    v.add(row.apply(rs));
                }
                rs.close();
            }
            return v;
        });
    }

    private static Object menuRow(ResultSet rs, boolean menu) {
        try {
            return menu ? new unnamed.Menu(rs.getInt("id"), rs.getString("name")) : new unnamed.MenuItem(rs.getInt("id"), rs.getString("name"));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The active menus. */
    public Vector<unnamed.Menu> getMenus() {
        return query("select id, name from meniuri where status = 1 order by name", new int[0], rs -> menuRow(rs, true));
    }

    /** The choices of a menu, in their order. */
    public Vector<unnamed.MenuItem> getMenuItems(int menuId) {
        return query("select id, name from meniu_items where id_meniu = ? order by ordine, id", new int[] {menuId}, rs -> menuRow(rs, false));
    }

    /** The products a choice of the menu offers. */
    public Vector<unnamed.ProductSelection> getMenuItemProducts(int menuId, int itemId) {
        return query("select mp.*, products.label from meniu_produse mp inner join meniu_items mi on mp.id_meniu_item = mi.id"
                + " inner join products on mp.id_product = products.id where mi.id_meniu = ? and mi.id = ? order by products.label",
                new int[] {menuId, itemId}, rs -> {
                    try {
                        unnamed.ProductSelection p = new unnamed.ProductSelection();
                        p.id = rs.getInt("id");
                        p.productId = rs.getInt("id_product");
                        p.productName = rs.getString("label");
                        p.quantity = rs.getDouble("quantity");
                        p.price = rs.getDouble("price");
                        p.weightModifier = rs.getDouble("weight_modifier");
                        p.notes = rs.getString("notes");
                        return p;
                    } catch (SQLException e) {
                        throw new IllegalStateException(e);
                    }
                });
    }

    public Vector getMenuProducts(int menuId, int itemId) {
        return getMenuItemProducts(menuId, itemId);
    }

    // ---- servings, preparation modes, the sections of the touch screen, tips

    /** The open servings (servire), or the one with this id. */
    public Vector<unnamed.ServiceOrderItem> getServices(int id) {
        Vector<unnamed.ServiceOrderItem> v = new Vector<unnamed.ServiceOrderItem>();
        return db.run(this, v, () -> {
            SalesImpl dao = getSalesImpl();
            dao.selectOpenServingsStatement.setInt(1, id);
            dao.selectOpenServingsStatement.setInt(2, id);
            ResultSet rs = dao.selectOpenServingsStatement.executeQuery();
            while (rs.next()) {
                unnamed.ServiceOrderItem serving = new unnamed.ServiceOrderItem(rs.getInt("id"), rs.getString("servire"));
                serving.lastModified = rs.getTimestamp("last_updated");
                v.add(serving);
            }
            rs.close();
            return v;
        });
    }

    public Vector<unnamed.ServiceOrderItem> getServings(int id) {
        return getServices(id);
    }

    public Vector<unnamed.ServiceOrderItem> listServings(int id) {
        return getServices(id);
    }

    public String getServireName(int id) {
        Vector<unnamed.ServiceOrderItem> v = getServices(id);
        return v.isEmpty() ? "" : v.get(0).title;
    }

    /** The active preparation modes (preparare), by name. */
    public Vector<String> getPreparationModes() {
        Vector<String> v = new Vector<String>();
        return db.run(this, v, () -> {
            ro.ixsanix.restaurant.store.cl.ModPreparareDao dao = (ro.ixsanix.restaurant.store.cl.ModPreparareDao) db.statements(ro.ixsanix.restaurant.store.cl.ModPreparareDao.class);
            dao.selectActive.setInt(1, -1);
            dao.selectActive.setInt(2, -1);
            ResultSet rs = dao.selectActive.executeQuery();
            while (rs.next()) {
                v.add(rs.getString("mod_preparare"));
            }
            rs.close();
            return v;
        });
    }

    /** The active sections whose names are in the list. */
    public Vector<CategoryItem> getCategories(Vector names) {
        Vector<CategoryItem> v = new Vector<CategoryItem>();
        for (CategoryItem c : categories.getCategories(1)) {
            if (names.contains(c.name)) {
                v.add(c);
            }
        }
        return v;
    }

    // the tips product: the product whose code is the setting "tipsProductCode"
    private int tipsProductId() {
        String code = unnamed.AppSettings.getInstance().getString("tipsProductCode", "").trim();
        if (code.length() == 0) {
            return -1;
        }
        try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection
                .prepareStatement("select id from products where cod = ? and status = 1")) {
            ps.setInt(1, Integer.parseInt(code));
            ResultSet rs = ps.executeQuery();
            int id = rs.next() ? rs.getInt(1) : -2;
            rs.close();
            return id;
        } catch (SQLException | NumberFormatException e) {
            Logger.logException(this, e);
            return -2;
        }
    }

    /** The tips on the order; -1 when no tips product code is set, -2 when it names no product. */
    public double getTipsTotal(Order order) {
        int productId = tipsProductId();
        db.close();
        if (productId < 0) {
            return productId;
        }
        double total = 0;
        for (Item2 s : getOrderEntries(order.getId(), false, -1, new OrderQuery())) {
            if (s.productId == productId) {
                total += s.total;
            }
        }
        return total;
    }

    /** Sets the tips of the order: one line of the tips product at this value, not sent to the kitchen. */
    public boolean setTips(Order order, double value, Object listener) {
        int productId = tipsProductId();
        if (productId < 0) {
            db.close();
            return false;
        }
        return db.run(this, false, () -> {
            PooledConnection pc = ConnectionPool.getInstance().getConnection();
            try (PreparedStatement ps = pc.connection.prepareStatement("delete from sales where id_order = ? and id_product = ?")) {
                ps.setInt(1, order.getId());
                ps.setInt(2, productId);
                ps.execute();
            }
            if (value > 0) {
                Item2 tips = new Item2();
                tips.productId = productId;
                tips.quantity = 1;
                tips.pricePerUnit = value;
                tips.originalPrice = value;
                tips.saleTime = System.currentTimeMillis();
                readSubcategory(tips);
                insertSale(tips, order);
                getSalesImpl().markPrinted(tips.getId());
            }
            return true;
        });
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
        return logic.db.run(logic, v, () -> {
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
            }
            return v;
        });
    }

    /** True when no order is open or waiting for payment. */
    public boolean allOrdersClosed() {
        return db.run(this, false, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection
                    .prepareStatement("select count(*) from orders where status in (1, 5)")) {
                ResultSet rs = ps.executeQuery();
                boolean closed = rs.next() && rs.getInt(1) == 0;
                rs.close();
                return closed;
            }
        });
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
        return db.run(this, false, () -> {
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
            return true;
        });
    }

    /** The day's reports were checked on paper: the corrections of the day are closed (status 3). */
    public boolean confirmReportsPrinted() {
        return db.run(this, false, () -> {
            getCorrectionsImpl().updateStatus.execute();
            return true;
        });
    }

    // ---- products and recipes (the recipe screens)

    // the printer of the PLU lists: the print service named by the setting "pluPrinter", or none
    public final javax.print.PrintService pluPrinter = findPrinter(unnamed.AppSettings.getInstance().getString("pluPrinter", ""));

    // the product catalogue, under the name the recipe screens use
    public final unnamed.ProductCatalog products = unnamed.ProductCatalog.getInstance();

    // the screens told when the recipes change (event 2)
    private final unnamed.AccesBase recipeListeners = new unnamed.AccesBase();

    private static javax.print.PrintService findPrinter(String name) {
        for (javax.print.PrintService s : javax.print.PrintServiceLookup.lookupPrintServices(null, null)) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public void addListener(unnamed.Listener listener, int eventType) {
        recipeListeners.addObjectListener(listener, eventType);
    }

    public void removeListener(unnamed.Listener listener) {
        recipeListeners.removeObjectListener(listener);
    }

    public void notifyListeners(int eventType) {
        recipeListeners.notifyListeners(eventType);
    }

    public ro.ixsanix.restaurant.store.cl.RestProductsImpl getRestProducts() {
        return (ro.ixsanix.restaurant.store.cl.RestProductsImpl) db.statements(ro.ixsanix.restaurant.store.cl.RestProductsImpl.class);
    }

    /** The products for sale of a section and subcategory (-1 for all), with their recipe price. */
    public Vector<unnamed.RecipeRow> getProducts(int categoryId, int subcategoryId) {
        Vector<unnamed.RecipeRow> v = new Vector<unnamed.RecipeRow>();
        return db.run(this, v, () -> {
            PreparedStatement ps = getRestProducts().selectRecipeProductsStatement;
            ps.setInt(1, categoryId);
            ps.setInt(2, categoryId);
            ps.setInt(3, subcategoryId);
            ps.setInt(4, subcategoryId);
            ps.setInt(5, -1);
            ps.setInt(6, -1);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                unnamed.RecipeRow r = new unnamed.RecipeRow();
                r.name = rs.getString("produs");
                r.subcategory = rs.getString("subcategory");
                r.price = rs.getDouble("pret");
                r.recipeId = rs.getInt("id_reteta");
                r.productId = rs.getInt("id_produs");
                r.cod = rs.getInt("cod");
                r.barcode = rs.getString("cod_bare");
                r.uzIntern = rs.getInt("uz_intern") == 1;
                v.add(r);
            }
            rs.close();
            return v;
        });
    }

    /** The subcategory with this id. */
    public unnamed.CategoryComboItem getCategory(Integer subcategoryId) {
        return products.getCategory(subcategoryId.intValue());
    }

    /** The id of the product's recipe (produse_reteta), -1 when it has none. */
    public int findRowIndex(int productId) {
        return db.run(this, -1, () -> getRestProducts().findRecipeIdByProduct(productId));
    }

    /** The recipe's sell price of a product, -1 when it has no recipe. */
    public double getPrice(int productId) {
        return db.run(this, -1.0, () -> {
            ro.ixsanix.restaurant.store.cl.RestProductsImpl dao = getRestProducts();
            return dao.getRecipePrice(dao.findRecipeIdByProduct(productId)).price;
        });
    }

    private int readInt(PreparedStatement ps, int id, int none) throws SQLException {
        ps.setInt(1, id);
        Integer value = DbTransaction.first(ps, rs -> rs.getInt(1));
        return value == null ? none : value;
    }

    /** The preparation mode (preparare id) kept on the product's recipe, -1 for none. */
    public int getPreparationModeId(int productId) {
        return db.run(this, -1, () -> {
            ro.ixsanix.restaurant.store.cl.RestProductsImpl dao = getRestProducts();
            dao.selectPreparationModeStatement.setInt(1, dao.findRecipeIdByProduct(productId));
            String mode = DbTransaction.first(dao.selectPreparationModeStatement, rs -> rs.getString(1));
            return ro.prinezo.utils.noarch.Validators.correctInteger(mode) ? Integer.parseInt(mode) : -1;
        });
    }

    /** The text of an active preparation mode, "" for none. */
    public String getPreparationMode(int id) {
        if (id == -1) {
            return "";
        }
        return db.run(this, "", () -> {
            ro.ixsanix.restaurant.store.cl.ModPreparareDao dao =
                    (ro.ixsanix.restaurant.store.cl.ModPreparareDao) db.statements(ro.ixsanix.restaurant.store.cl.ModPreparareDao.class);
            dao.selectActive.setInt(1, id);
            dao.selectActive.setInt(2, id);
            ResultSet rs = dao.selectActive.executeQuery();
            String mode = rs.next() ? rs.getString("mod_preparare") : "";
            rs.close();
            return mode;
        });
    }

    /** True when the product is made in production. */
    public boolean isProduction(int productId) {
        return db.run(this, false, () -> readInt(getRestProducts().selectProductionByProductStatement, productId, 0) == 1);
    }

    /** The article type (tip_articol) of the product's recipe, -1 for none. */
    public int getAccountId(int productId) {
        return db.run(this, -1, () -> readInt(getRestProducts().selectItemTypeByProductStatement, productId, -1));
    }

    private boolean updateRecipe(String sql, Object value, int recipeId) {
        return db.run(this, false, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(sql)) {
                ps.setObject(1, value);
                ps.setInt(2, recipeId);
                ps.execute();
            }
            return true;
        });
    }

    /** Sets the recipe's sell price; the recipe screens are told when notify is set. */
    public void updatePrice(int recipeId, double price, boolean notify) {
        if (updateRecipe("update produse_reteta set sell_price = ?, last_updated = CURRENT_TIMESTAMP where id = ?", price, recipeId) && notify) {
            notifyListeners(2);
        }
    }

    public void updateFreeField3(int recipeId, String text) {
        updateRecipe("update produse_reteta set liber3 = ?, last_updated = CURRENT_TIMESTAMP where id = ?", text, recipeId);
    }

    /** A recipe for sale (status 1) or not (2). */
    public void setActive(int recipeId, boolean active) {
        updateRecipe("update produse_reteta set status = ?, last_updated = CURRENT_TIMESTAMP where id = ?", active ? 1 : 2, recipeId);
    }

    /** The VAT of the product's subcategory. */
    public unnamed.TaxInfo getProductTax(int productId) {
        unnamed.TaxInfo tax = new unnamed.TaxInfo();
        return db.run(this, tax, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                    "select tva.id, tva.cota from products inner join subcategories on products.id_subcategory = subcategories.id"
                            + " inner join tva on subcategories.id_tva = tva.id where products.id = ?")) {
                ps.setInt(1, productId);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    tax.id = rs.getInt(1);
                    tax.taxRate = unnamed.MathUtils.toPercent(rs.getDouble(2));
                }
                rs.close();
            }
            return tax;
        });
    }

    /** The message for a recipe whose ingredients have no cost yet. */
    public static String formatMissing(Vector<String> missing) {
        return "Nu exista cost pentru: " + String.join(", ", missing);
    }

    /**
     * A new product for sale with its recipe: the product, its recipe price and article type, the
     * recipe's lines (Recipe: a stock item or a product, and the quantity), its attributes,
     * picture and related products; then the recipe screens are told.
     */
    public boolean addRecipe(int subcategoryId, String name, double price, Vector recipeItems, int cod, String houseName,
            String sectionName, String free1, String free2, String free3, boolean uzIntern, boolean active,
            boolean exportCantar, Vector attributes, String pictureFile, String localId, Vector related, int accountId) {
        boolean saved = db.run(this, false, () -> {
            PooledConnection pc = ConnectionPool.getInstance().getConnection();
            CategoriesImpl cats = products.getCategories();
            cats.insertProduct.setString(1, name);
            cats.insertProduct.setString(2, houseName);
            cats.insertProduct.setString(3, sectionName);
            cats.insertProduct.setString(4, free1);
            cats.insertProduct.setString(5, free2);
            cats.insertProduct.setInt(6, subcategoryId);
            cats.insertProduct.setInt(7, cod);
            cats.insertProduct.setInt(8, 1);
            cats.insertProduct.setInt(9, uzIntern ? 1 : 0);
            cats.insertProduct.setInt(10, exportCantar ? 1 : 0);
            cats.insertProduct.setString(11, localId);
            cats.insertProduct.execute();
            int productId = pc.lastInsertId();
            ro.ixsanix.restaurant.store.cl.RestProductsImpl dao = getRestProducts();
            dao.insertProductRecipe(productId, price, "", false, accountId);
            int recipeId = pc.lastInsertId();
            try (PreparedStatement ps = pc.connection.prepareStatement("update produse_reteta set status = ?, liber3 = ? where id = ?")) {
                ps.setInt(1, active ? 1 : 2);
                ps.setString(2, free3);
                ps.setInt(3, recipeId);
                ps.execute();
            }
            for (Object o : recipeItems) {
                unnamed.Recipe r = (unnamed.Recipe) o;
                dao.insertRecipe(recipeId, r.stockId, r.productId, r.quantity);
            }
            products.writeDetails(cats, productId, attributes, pictureFile);
            products.insertRelated(cats, productId, related);
            return true;
        });
        if (!saved) {
            return false;
        }
        products.reload();
        products.notifyListeners(2);
        notifyListeners(2);
        return true;
    }

    // ---- production (AddProductiePanel, ProductiePanel): the entries (productii) with their
    // product lines (productii_items), and the consumption note of the stock their recipes use

    /** The active products, the internal-use ones too when withInternal is set; a copy to sort. */
    public Vector<Product> getProducts(boolean withInternal) {
        return db.run(this, new Vector<Product>(),
                () -> products.getCategories().getVisibleProductsByStatus(withInternal ? -1 : 0, 1));
    }

    /**
     * The line sent to its section, on the kitchen displays: the quick display's (productie, the
     * table as free1) and the KitchenDroid feed (productie_new, state 1 new).
     */
    private void addProduction(Item2 item, Order order, DeviceGroup table, CategoryItem section) throws SQLException {
        ro.ixsanix.productie.db.ProductieDao p = (ro.ixsanix.productie.db.ProductieDao) db.statements(ro.ixsanix.productie.db.ProductieDao.class);
        p.insertStatement.setString(1, getTableName(table.number, table.sectionName));
        p.insertStatement.setString(2, "");
        p.insertStatement.setInt(3, order.getUser());
        p.insertStatement.setInt(4, section.id);
        p.insertStatement.setInt(5, item.subcategoryId);
        p.insertStatement.setInt(6, item.productId);
        p.insertStatement.setInt(7, item.platouId > 0 ? item.platouId : -1);
        p.insertStatement.setDouble(8, item.quantity);
        p.insertStatement.setString(9, item.preparation == null ? "" : item.preparation);
        p.insertStatement.setDouble(10, item.quantity * item.pricePerUnit);
        p.insertStatement.setInt(11, order.getId());
        p.insertStatement.setTimestamp(12, new Timestamp(System.currentTimeMillis()));
        p.insertStatement.execute();
        ro.ixsanix.productie.db.NewProductieDao n = (ro.ixsanix.productie.db.NewProductieDao) db.statements(ro.ixsanix.productie.db.NewProductieDao.class);
        n.insertStatement.setInt(1, 1);
        n.insertStatement.setInt(2, item.getId());
        n.insertStatement.execute();
    }

    /** Whether the product has a recipe. */
    public boolean hasRecipe(int productId) {
        return findRowIndex(productId) > 0;
    }

    /** The product's sale price, the one of its recipe. */
    public double getSalePrice(int productId) {
        return getProductPrice(productId);
    }

    /** The product's code, -1 for an unknown product. */
    public int getProductCode(int productId) {
        Product p = products.getProduct(productId);
        return p == null ? -1 : p.getCod();
    }

    /** The production entries, the newest first, with the sale value of their lines. */
    public Vector<unnamed.ProductionItem> getProductions() {
        Vector<unnamed.ProductionItem> v = new Vector<unnamed.ProductionItem>();
        return db.run(this, v, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                    "select p.id, p.id_magazie, p.data, coalesce(sum(i.valoare), 0) from productii p"
                    + " left join productii_items i on i.id_productie = p.id group by p.id, p.id_magazie, p.data order by p.data desc, p.id desc")) {
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    unnamed.ProductionItem p = new unnamed.ProductionItem();
                    p.id = rs.getInt(1);
                    p.storeCode = rs.getInt(2);
                    p.date = rs.getTimestamp(3);
                    p.total = rs.getDouble(4);
                    v.add(p);
                }
                rs.close();
            }
            return v;
        });
    }

    /** The product lines of a production entry. */
    public Vector<unnamed.ProductionRow> getProductionRows(int productionId) {
        Vector<unnamed.ProductionRow> v = new Vector<unnamed.ProductionRow>();
        return db.run(this, v, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                    "select cod_produs, denumire, cantitate, valoare from productii_items where id_productie = ? order by id")) {
                ps.setInt(1, productionId);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    unnamed.ProductionRow r = new unnamed.ProductionRow();
                    r.productCode = rs.getInt(1);
                    r.name = rs.getString(2);
                    r.quantity = rs.getDouble(3);
                    r.value = rs.getDouble(4);
                    v.add(r);
                }
                rs.close();
            }
            return v;
        });
    }

    /** Saves a new production entry (edited null) or replaces the edited one's data and lines. */
    public boolean saveProduction(unnamed.ProductionItem edited, int storeId, Timestamp date, Vector rows) {
        return db.run(this, false, () -> {
            PooledConnection pc = ConnectionPool.getInstance().getConnection();
            int id;
            try (PreparedStatement ps = pc.connection.prepareStatement(edited == null
                    ? "insert into productii(id_magazie, data) values (?, ?)"
                    : "update productii set id_magazie = ?, data = ? where id = ?")) {
                ps.setInt(1, storeId);
                ps.setTimestamp(2, date);
                if (edited != null) {
                    ps.setInt(3, edited.id);
                }
                ps.execute();
            }
            id = edited == null ? pc.lastInsertId() : edited.id;
            try (PreparedStatement del = pc.connection.prepareStatement("delete from productii_items where id_productie = ?");
                    PreparedStatement ins = pc.connection.prepareStatement(
                            "insert into productii_items(id_productie, cod_produs, denumire, cantitate, valoare) values (?, ?, ?, ?, ?)")) {
                del.setInt(1, id);
                del.execute();
                for (Object o : rows) {
                    unnamed.ProductionRow r = (unnamed.ProductionRow) o;
                    ins.setInt(1, id);
                    ins.setInt(2, r.productCode);
                    ins.setString(3, r.name);
                    ins.setDouble(4, r.quantity);
                    ins.setDouble(5, r.value);
                    ins.execute();
                }
            }
            return true;
        });
    }

    /** Deletes a production entry with its lines. */
    public boolean deleteProduction(int productionId) {
        return db.run(this, false, () -> {
            try (PreparedStatement items = ConnectionPool.getInstance().getConnection().connection.prepareStatement("delete from productii_items where id_productie = ?");
                    PreparedStatement entry = ConnectionPool.getInstance().getConnection().connection.prepareStatement("delete from productii where id = ?")) {
                items.setInt(1, productionId);
                items.execute();
                entry.setInt(1, productionId);
                entry.execute();
            }
            return true;
        });
    }

    /**
     * A consumption note (bonuri_consum) in the warehouse, at the date, of the stock items that the
     * recipes of the production lines use, times the quantities made; its number, or -1 when the
     * recipes use no stock or it fails.
     */
    public int createConsumption(int storeId, Timestamp date, Vector rows) {
        return db.run(this, -1, () -> {
            PooledConnection pc = ConnectionPool.getInstance().getConnection();
            java.util.LinkedHashMap<Integer, Double> used = new java.util.LinkedHashMap<Integer, Double>();
            try (PreparedStatement ps = pc.connection.prepareStatement("select r.id_stock, r.quantity from recipes r"
                    + " inner join produse_reteta p on r.id_parent = p.id inner join products pr on p.id_product = pr.id"
                    + " where pr.cod = ? and p.status = 1 and coalesce(r.id_stock, 0) > 0")) {
                for (Object o : rows) {
                    unnamed.ProductionRow row = (unnamed.ProductionRow) o;
                    ps.setInt(1, row.productCode);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        used.merge(rs.getInt(1), rs.getDouble(2) * row.quantity, Double::sum);
                    }
                    rs.close();
                }
            }
            if (used.isEmpty()) {
                return -1;
            }
            int number;
            try (PreparedStatement ps = pc.connection.prepareStatement("select coalesce(max(nr_bon_consum), 0) + 1 from bonuri_consum")) {
                ResultSet rs = ps.executeQuery();
                rs.next();
                number = rs.getInt(1);
                rs.close();
            }
            ro.ixsanix.stocks.db.StocksDao stocks = ro.ixsanix.stocks.StockLogic.getInstance().getDao();
            stocks.insertNewConsumption.setInt(1, storeId);
            stocks.insertNewConsumption.setTimestamp(2, date);
            stocks.insertNewConsumption.setDouble(3, 0);
            stocks.insertNewConsumption.setInt(4, number);
            stocks.insertNewConsumption.setString(5, "Productie");
            stocks.insertNewConsumption.execute();
            int id = pc.lastInsertId();
            for (java.util.Map.Entry<Integer, Double> e : used.entrySet()) {
                stocks.insertConsumptionItem(id, e.getKey(), e.getValue());
            }
            return number;
        });
    }

    // ---- the delivery desk (LivrariMainPanel, OrderPanel, DeliveryOrderPanel)

    // the screens told of the phone's calls, under the name the delivery desk uses
    public final Vector<unnamed.PhoneListener> listeners = phoneListeners;

    // the order screens of the delivery desk
    private final Vector<unnamed.OrderObserver> observers = new Vector<unnamed.OrderObserver>();

    // told of each order line added (SaleEvent), event 1
    private final unnamed.AccesBase saleListeners = new unnamed.AccesBase();

    // the card reader, under the name the loyalty card item uses
    public unnamed.AccesBase accessReader;

    public void addObserver(unnamed.OrderObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(unnamed.OrderObserver observer) {
        observers.remove(observer);
    }

    public void publish(unnamed.SaleEvent event) {
        saleListeners.notifyObjectListeners(1, event);
    }

    /** The locations named (by code or description) in the list; none for an empty list. */
    public Vector<Location2> loadLocations(Vector names) {
        Vector<Location2> v = new Vector<Location2>();
        if (names != null && names.size() > 0) {
            for (Location2 l : listLocations(-1)) {
                if (names.contains(l.code) || names.contains(l.description) || names.contains(String.valueOf(l.id))) {
                    v.add(l);
                }
            }
        }
        return v;
    }

    /** The open orders (status 1 or 5) of the client (-1: all clients) at the delivery location. */
    public Vector<Order> getClientOrders(int idClient, int locationId) {
        return db.run(this, new Vector<Order>(), () -> getOrdersImpl().findFilteredOrders(idClient, locationId));
    }

    /**
     * The table a new delivery order goes on: the first table of the locations with no open order;
     * when all hold one, a new virtual table ("V" and its number) in the first location.
     */
    public DeviceGroup buildDeviceGroup(Vector locations) {
        for (Location2 l : (Vector<Location2>) locations) {
            for (DeviceGroup t : l != null ? getTables(l.id) : new Vector<DeviceGroup>()) {
                if (findOrderByTable(t) == null) {
                    return t;
                }
            }
        }
        Location2 first = locations.isEmpty() ? null : (Location2) locations.get(0);
        String label = first == null ? null : "V" + (getTables(first.id).size() + 1);
        if (first != null && db.run(this, false, () -> {
            TablesImpl dao = getTablesImpl();
            dao.insertTableStatement.setString(1, label);
            dao.insertTableStatement.setInt(2, first.id);
            dao.insertTableStatement.setInt(3, 0);
            dao.insertTableStatement.setInt(4, 1);
            dao.insertTableStatement.setString(5, "");
            return dao.insertTableStatement.executeUpdate() == 1;
        })) {
            return buildDeviceGroup(locations);
        }
        return getDeviceGroup((Vector<Location2>) locations);
    }

    /** The caller (client) of a delivery order and the address to deliver to. */
    public boolean attachCaller(Order order, int clientId, String address) {
        return setClient(order, clientId, address);
    }

    public boolean setOrderClient(Order order, int clientId, String address) {
        return setClient(order, clientId, address);
    }

    public double calculateTotal(Order order, int clientIndex) {
        return getOrderTotal(order, clientIndex);
    }

    private double clientSum(String select, ro.ixsanix.utils.Client client, Date from, Date to) {
        return db.run(this, 0.0, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(select
                    + " from orders where id_client = ? and opendate >= ? and opendate <= ?")) {
                ps.setInt(1, client.getId());
                ps.setTimestamp(2, new Timestamp(from.getTime()));
                ps.setTimestamp(3, new Timestamp(to.getTime()));
                Double v = DbTransaction.first(ps, rs -> rs.getDouble(1));
                return v == null ? 0 : v;
            }
        });
    }

    /** The value of the client's orders opened in the period. */
    public double sumClientSales(ro.ixsanix.utils.Client client, Date from, Date to) {
        return clientSum("select coalesce(sum((select coalesce(sum(ppu * quantity_float), 0) from sales where sales.id_order = orders.id)), 0)",
                client, from, to);
    }

    /** How many orders the client had in the period. */
    public int countClientOrders(ro.ixsanix.utils.Client client, Date from, Date to) {
        return (int) clientSum("select count(*)", client, from, to);
    }

    /** A new preorder line of the product, at the price, in the tray idPlatou (-1: none). */
    public Item2 addSale(Product product, double quantity, String preparation, int idPlatou, long time, double price,
            boolean frenchCheck) {
        return createItem(product, quantity, preparation, 0, idPlatou, -1, time, price, 0);
    }

    /** Writes the order's new lines and hands each line's stored values to the updater. */
    public boolean updateSales(Order order, Vector<Item2> sales, unnamed.ItemUpdater updater) {
        return db.run(this, false, () -> {
            for (Item2 item : sales) {
                if (item.getId() <= 0) {
                    insertSale(item, order);
                }
                updater.update(item, item.quantity, item.categoryId, item.pricePerUnit, item.total);
            }
            return true;
        });
    }

    public Vector<Item2> queryOrderItems(int orderId, boolean groupBy, int clientIndex, OrderQuery q, int status) {
        return getOrderEntries(orderId, groupBy, clientIndex, q);
    }

    public Vector<Item2> queryOrderSales(int orderId, boolean groupBy, int clientIndex, OrderQuery q) {
        return getOrderEntries(orderId, groupBy, clientIndex, q);
    }

    public Vector<Item2> getOrderSales(int orderId, boolean groupBy, int clientIndex, OrderQuery q) {
        return getOrderEntries(orderId, groupBy, clientIndex, q);
    }

    public int nextPlatouId(Order order) {
        return getLastPlatouId(order);
    }

    /** The table as it is stored now. */
    public DeviceGroup refreshTable(int tableId) {
        return getTable(tableId);
    }

    /** The online order the delivery order came from; the caller commits. */
    public void updateExternalId(int orderId, String externalId) throws SQLException {
        OrdersImpl dao = getOrdersImpl();
        dao.setExternalId.setString(1, externalId);
        dao.setExternalId.setInt(2, orderId);
        dao.setExternalId.execute();
    }

    private boolean updateOrder(String sql, Object value, int orderId) {
        return db.run(this, false, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(sql)) {
                ps.setObject(1, value);
                ps.setInt(2, orderId);
                ps.execute();
            }
            return true;
        });
    }

    /** The delivery time of the order: its start (open date). */
    public boolean setDeliveryTime(Order order, Date time) {
        order.setStartTime(time.getTime());
        return updateOrder("update orders set opendate = ? where id = ?", new Timestamp(time.getTime()), order.getId());
    }

    public boolean saveOrderDetails(Order order) {
        return updateOrder("update orders set detalii = ? where id = ?", order.getDetalii(), order.getId());
    }

    public boolean updateOrderDetails(Order order) {
        return saveOrderDetails(order);
    }

    public boolean setOrderStatus(Order order, int status) {
        order.setStatus(status);
        return updateOrder("update orders set status = ? where id = ?", status, order.getId());
    }

    public boolean setOrderPromotion(Order order, int promotionId) {
        return setPromotion(order, promotionId);
    }

    public boolean applyClientPromotion(Order order, int clientId, int promotionId) {
        return applyCard(order, clientId, promotionId);
    }

    /** -1 while the number of persons is not set (0 stored). */
    public int getNumberOfPersons(int orderId) {
        Order o = getOrder(orderId);
        return o == null || o.getNrClienti() == 0 ? -1 : o.getNrClienti();
    }

    /** The delivery order is done (paid, its receipt out): it is closed (status 4) and leaves the desk. */
    public boolean deleteOrder(Order order) {
        return setClosed(order);
    }

    public boolean hasPayments(Order order) {
        return !OrderTransactions.getInstance().listForOrder(order.getId(), -1).isEmpty();
    }

    public boolean requiresPaymentCheck(Order order) {
        return order != null && !order.isProtocol() && hasPayments(order);
    }

    /** The payments made cover the order's total (to the cent). */
    public boolean paymentsCoverTotal(Order order) {
        return getTotalPayments(order.getId()) + 0.005 >= getOrderTotal(order, -1);
    }

    /** The register can take the order: switched off, or the payments use at most one payment type. */
    public boolean checkCashRegister(Order order) {
        if (!cashRegister.isEnabled() || order.isProtocol()) {
            return true;
        }
        java.util.Set<Integer> types = new java.util.HashSet<Integer>();
        for (PaymentRequest p : OrderTransactions.getInstance().listForOrder(order.getId(), -1)) {
            types.add(p.code);
        }
        return types.size() <= 1;
    }

    /** The fiscal receipt of the order goes to the register (unless protocol), and the order is marked fiscal. */
    public boolean markCashRegisterPaid(Order order, boolean fiscal) {
        if (cashRegister.isEnabled() && !order.isProtocol()) {
            Vector<PaymentRequest> payments = OrderTransactions.getInstance().listForOrder(order.getId(), -1);
            if (payments.isEmpty()) {
                PaymentType type = TipPlataService.getInstance().findFirst();
                if (type != null) {
                    payments.add(new PaymentRequest(type.id, getOrderTotal(order, -1), type.ecrMapping, type.label, "", 0));
                }
            }
            if (!cashRegister.printReceipt(order, getOrderEntries(order.getId(), true, -1, new OrderQuery()), payments)) {
                return false;
            }
        }
        order.setFiscal(fiscal);
        return updateOrder("update orders set fiscal = ? where id = ?", String.valueOf(fiscal), order.getId());
    }

    /** "Total casa de marcat": the register's total so far (its X report). */
    public boolean reset() {
        return printXReport();
    }

    /** The bill of the delivery order on the printer chosen (the default one when null). */
    public boolean printOrder(Order order, DeviceGroup table, AbstractPrinter printer) {
        return printNote(order, table, printer);
    }

    /** The order being marked (sent to preparation) now. */
    public void prepareMarcaj(Order order) {
        setActiveOrderId(order.getId());
    }

    /** The kitchen ticket of a section for the order's new lines. */
    public boolean printMarcaj(Vector sales, Order order, DeviceGroup table, CategoryItem section, boolean protocol,
            AbstractPrinter printer, ro.ixsanix.utils.Client client, int userId, unnamed.MarcajPrintListener listener) {
        boolean ok = sendItems(sales, order, table, section, false, null);
        listener.printed(section, ok);
        return ok;
    }

    public boolean sendOrder(Order order, DeviceGroup table) {
        return sendOrder(order, table, getOrderEntries(order.getId(), false, -1, new OrderQuery()));
    }

    public boolean refundSale(Order order, Item2 item, Waiter waiter, String reason, double quantity, DeviceGroup table) {
        return returEntry(order, item, waiter, reason, quantity, table);
    }

    public Vector<CategoryItem> getSections(Vector names) {
        return getCategories(names);
    }

    /** The preorder lines of the section not yet sent. */
    public static Vector filterSalesBySection(CategoryItem section, Vector sales) {
        return getCategoryItems(section, sales);
    }

    public static double sumValues(Vector<Item2> sales) {
        double sum = 0;
        for (Item2 s : sales) {
            sum += s.total;
        }
        return sum;
    }

    public static boolean addPaymentRequest(Order order, PaymentRequest request) {
        return addPayment(order, request);
    }

    /**
     * The instant prizes (premii_instant) the client reaches with this amount: the client's sales
     * in the prize's last days plus the amount reach its value.
     */
    public Vector<String> getPossibleBonuses(int clientId, double amount) {
        Vector<String> v = new Vector<String>();
        return db.run(this, v, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                    "select p.premiu, p.valoare from premii_instant p where p.valoare <= ? + (select coalesce(sum(s.ppu * s.quantity_float), 0)"
                            + " from sales s inner join orders o on s.id_order = o.id where o.id_client = ?"
                            + " and o.opendate >= CURRENT_TIMESTAMP - p.numar_zile * interval '1 day') order by p.valoare")) {
                ps.setDouble(1, amount);
                ps.setInt(2, clientId);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    v.add(rs.getString(1) + " (" + MoneyFormat.format(rs.getDouble(2)) + ")");
                }
                rs.close();
            }
            return v;
        });
    }

    /**
     * The order's lines at the prices of its promotion now: each line not kept out of promotions
     * gets its list price as the promotion applies it.
     */
    public boolean recalculateOrder(Order order) {
        unnamed.PromotionEntry promotion = unnamed.PromotionManager.getInstance().findById(order.getIdPromotie());
        Vector<Item2> sales = getOrderEntries(order.getId(), false, -1, new OrderQuery());
        double orderValue = sumValues(sales);
        return db.run(this, false, () -> {
            for (Item2 s : sales) {
                if (s.ignorePromo) {
                    continue;
                }
                double price = promotion == null ? s.originalPrice : promotion.apply(s.productId, s.subcategoryId,
                        s.categoryId, s.originalPrice, System.currentTimeMillis(), orderValue).price;
                SalesImpl dao = getSalesImpl();
                dao.updateSaleStatement.setDouble(1, s.quantity);
                dao.updateSaleStatement.setInt(2, promotion != null ? order.getIdPromotie() : 0);
                dao.updateSaleStatement.setDouble(3, s.discount);
                dao.updateSaleStatement.setDouble(4, price);
                dao.updateSaleStatement.setInt(5, 0);
                dao.updateSaleStatement.setInt(6, s.getId());
                dao.updateSaleStatement.execute();
            }
            return true;
        });
    }

    // ---- the B2B orders (DeliveryOrderPanel): offer (status 6), firm order (5), invoicing

    /** The order is already a firm order. */
    public static boolean hasFirmOrder(Order order) {
        return order.getStatus() == 5;
    }

    /** The stock sums of each product for this order, by product id. */
    public java.util.Hashtable getStocks(Vector<Integer> productIds, Order order) {
        java.util.Hashtable<Integer, unnamed.StockSums> v = new java.util.Hashtable<Integer, unnamed.StockSums>();
        for (Integer id : productIds) {
            v.put(id, ro.ixsanix.stocks.StockLogic.getInstance().getStockSums(id.intValue(), order));
        }
        return v;
    }

    /**
     * Adds the line to the list: with byProduct only when no line of its product is there yet;
     * else in the place the comparator (when one is given) sorts it.
     */
    public static void addSaleLine(Vector lines, Object order, Item2 line, boolean byProduct) {
        int at = lines.size();
        for (int i = 0; i < lines.size(); i++) {
            Item2 other = (Item2) lines.get(i);
            if (byProduct && other.productId == line.productId) {
                return;
            }
            if (order instanceof java.util.Comparator && at == lines.size() && ((java.util.Comparator) order).compare(line, other) < 0) {
                at = i;
            }
        }
        lines.add(at, line);
    }

    /**
     * The lines go on the invoice: a stored line is marked invoiced; a part split off a line takes
     * its quantity off that line (still not invoiced).
     */
    public boolean updateInvoicedLines(Order order, Vector lines) {
        return db.run(this, false, () -> {
            PooledConnection pc = ConnectionPool.getInstance().getConnection();
            for (Object o : lines) {
                Item2 line = (Item2) o;
                if (line.getId() > 0) {
                    try (PreparedStatement ps = pc.connection.prepareStatement("update sales set facturata = 1 where id = ?")) {
                        ps.setInt(1, line.getId());
                        ps.execute();
                    }
                } else {
                    try (PreparedStatement ps = pc.connection.prepareStatement("update sales set quantity_float = quantity_float - ?"
                            + " where id = (select min(id) from sales where id_order = ? and id_product = ? and facturata = 0 and quantity_float > ?)")) {
                        ps.setDouble(1, line.quantity);
                        ps.setInt(2, order.getId());
                        ps.setInt(3, line.productId);
                        ps.setDouble(4, line.quantity);
                        ps.execute();
                    }
                }
            }
            return true;
        });
    }

    /** The invoiced lines leave the stock: an exit on the stock card of the first warehouse, at cost. */
    public boolean discountStock(Vector lines) {
        ro.ixsanix.stocks.StockLogic stocks = ro.ixsanix.stocks.StockLogic.getInstance();
        Vector<unnamed.Warehouse> warehouses = stocks.getWarehouses();
        if (warehouses.isEmpty()) {
            return false;
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        return db.run(this, false, () -> {
            for (Object o : lines) {
                Item2 line = (Item2) o;
                int stockId = stocks.getDao().stockIdByProduct(line.productId);
                if (stockId <= 0) {
                    continue;
                }
                Double cost = stocks.getCostAt(stockId, now);
                double buy = cost == null ? 0 : cost.doubleValue();
                stocks.getDao().insertMovement(stockId, warehouses.get(0).id, 3, "Comanda " + line.orderId, now, buy, 0, line.quantity,
                        0, 0, buy * line.quantity, line.total, line.productName, null, 1, line.getId(), line.orderId,
                        ro.ixsanix.stocks.StockLogic.COMANDA_TYPE.EFECTUAT);
            }
            return true;
        });
    }

    /** The parts split off for the invoice are saved as invoiced lines; every line shows invoiced. */
    public boolean saveInvoicedLines(Order order, Vector lines) {
        boolean ok = db.run(this, false, () -> {
            for (Object o : lines) {
                Item2 line = (Item2) o;
                if (line.getId() <= 0) {
                    insertSale(line, order);
                    getSalesImpl().markPrinted(line.getId());
                    try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection
                            .prepareStatement("update sales set facturata = 1 where id = ?")) {
                        ps.setInt(1, line.getId());
                        ps.execute();
                    }
                }
            }
            return true;
        });
        if (ok) {
            for (Object o : lines) {
                ((Item2) o).invoiced = true;
            }
        }
        return ok;
    }

    // ---- accounting exports (UiPathExporter, Platphorma): documents, sold lines and payments of
    // the closed orders in a period (SmsStatus.DATE_FROM, DATE_TO); fiscal 2 fiscal, 3 not, else all

    /**
     * The id of the document (documente row) of a supplier invoice (type 2), an order (3) or an
     * issued invoice (8); the document is added when missing. -1 on failure.
     */
    public int getDocumentId(int type, int id) {
        String column = type == 2 ? "id_factura" : type == 8 ? "id_factura_emisa" : "id_order";
        return db.run(this, -1, () -> {
            try (PreparedStatement find = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                    "select id from documente where " + column + " = ? order by id")) {
                find.setInt(1, id);
                ResultSet rs = find.executeQuery();
                int docId = rs.next() ? rs.getInt(1) : -1;
                rs.close();
                if (docId < 0) {
                    try (PreparedStatement add = find.getConnection().prepareStatement(
                            "insert into documente (" + column + ", time_document) values (?, CURRENT_TIMESTAMP)")) {
                        add.setInt(1, id);
                        add.execute();
                    }
                    docId = ConnectionPool.getInstance().getConnection().lastInsertId();
                }
                return docId;
            }
        });
    }

    private static String fiscalFilter(int fiscal) {
        return fiscal == 2 ? "true" : fiscal == 3 ? "false" : "";
    }

    private PreparedStatement periodStatement(String sql, java.util.Hashtable params, int fiscal) throws SQLException {
        PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(sql);
        ps.setTimestamp(1, new Timestamp(((Date) params.get(unnamed.SmsStatus.DATE_FROM)).getTime()));
        ps.setTimestamp(2, new Timestamp(((Date) params.get(unnamed.SmsStatus.DATE_TO)).getTime()));
        ps.setString(3, fiscalFilter(fiscal));
        ps.setString(4, fiscalFilter(fiscal));
        return ps;
    }

    /** The sold lines of the orders closed in the period, with their value and VAT rate. */
    public Vector<unnamed.OrderItemRecord> getOrderItems(java.util.Hashtable params, int fiscal) {
        Vector<unnamed.OrderItemRecord> v = new Vector<unnamed.OrderItemRecord>();
        return db.run(this, v, () -> {
            try (PreparedStatement ps = periodStatement("select sales.id, sales.id_order, sales.id_product, sales.quantity_float, "
                    + "sales.ppu, sales.cota_tva from sales inner join orders on sales.id_order = orders.id where orders.closedate >= ? "
                    + "and orders.closedate <= ? and orders.status in (3, 4) and (orders.fiscal = ? or ? = '') order by orders.id, sales.id",
                    params, fiscal)) {
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    unnamed.OrderItemRecord r = new unnamed.OrderItemRecord();
                    r.saleNumber = rs.getInt(1);
                    r.orderIdText = String.valueOf(rs.getInt(2));
                    r.productId = rs.getInt(3);
                    r.quantity = rs.getDouble(4);
                    r.amount = unnamed.MathUtils.round(rs.getDouble(4) * rs.getDouble(5), 2);
                    r.taxRate = unnamed.MathUtils.normalize(rs.getDouble(6));
                    v.add(r);
                }
                rs.close();
            }
            return v;
        });
    }

    /** The payments received on the orders closed in the period: type, location, order and date. */
    public Vector<unnamed.MonetaryEntry> getMonetaryEntries(java.util.Hashtable params, int fiscal) {
        Vector<unnamed.MonetaryEntry> v = new Vector<unnamed.MonetaryEntry>();
        return db.run(this, v, () -> {
            try (PreparedStatement ps = periodStatement("select tip_plata.name, coalesce(locations.name, ''), orders.id, orders.closedate, "
                    + "rest_incasari.suma from rest_incasari inner join orders on rest_incasari.id_order = orders.id inner join tip_plata "
                    + "on rest_incasari.id_tip_plata = tip_plata.id left join tables on orders.id_table = tables.id left join locations "
                    + "on tables.id_locatie = locations.id where orders.closedate >= ? and orders.closedate <= ? and (orders.fiscal = ? "
                    + "or ? = '') order by orders.closedate, rest_incasari.id", params, fiscal)) {
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    unnamed.MonetaryEntry m = new unnamed.MonetaryEntry();
                    m.paymentType = rs.getString(1);
                    m.location = rs.getString(2);
                    m.docNumber = String.valueOf(rs.getInt(3));
                    m.date = rs.getTimestamp(4);
                    m.amount = rs.getDouble(5);
                    v.add(m);
                }
                rs.close();
            }
            return v;
        });
    }

    private Vector<Integer> readIds(String sql, int... args) {
        Vector<Integer> ids = new Vector<Integer>();
        return db.run(this, ids, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(sql)) {
                for (int i = 0; i < args.length; i++) {
                    ps.setInt(i + 1, args[i]);
                }
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    ids.add(rs.getInt(1));
                }
                rs.close();
            }
            return ids;
        });
    }

    /** The warehouses (this one, -1 for any) that serve the product's section. */
    public java.util.List<Integer> findStockIds(int productId, int warehouseId) {
        return readIds("select magazii_sectii.id_magazie from products inner join subcategories on products.id_subcategory = "
                + "subcategories.id inner join magazii_sectii on magazii_sectii.id_category = subcategories.id_category where "
                + "products.id = ? and (magazii_sectii.id_magazie = ? or ? = -1) order by magazii_sectii.id_magazie",
                productId, warehouseId, warehouseId);
    }

    /** The stock item the product is sold from (a finished product), -1 for none. */
    public int findStockId(int productId) {
        Vector<Integer> ids = readIds("select id_stock from produse_finite where id_product = ? and status = 1 order by id", productId);
        return ids.isEmpty() ? -1 : ids.get(0);
    }

    /**
     * Writes the sold lines of all closed orders for Platphorma 9 (date; order; product code;
     * product; quantity; value; VAT %) under the export folder; the file's path, or null.
     */
    public String exportPlatphorma(javax.swing.JPanel parent) {
        java.util.Hashtable params = new java.util.Hashtable();
        params.put(unnamed.SmsStatus.DATE_FROM, new Date(0));
        params.put(unnamed.SmsStatus.DATE_TO, Timestamp.valueOf("3000-01-01 00:00:00"));
        StringBuilder sb = new StringBuilder("Data;Comanda;Cod produs;Produs;Cantitate;Valoare;TVA\r\n");
        for (unnamed.OrderItemRecord r : getOrderItems(params, -1)) {
            Order order = getOrder(Integer.parseInt(r.orderIdText));
            Product p = products.getProduct(r.productId);
            sb.append(Formatters.DOTTED_DATE_FORMAT_RO.format(new Date(order.getStopTime()))).append(';').append(r.orderIdText)
                    .append(';').append(p == null ? "" : String.valueOf(p.getCod())).append(';').append(p == null ? "" : p.getName())
                    .append(';').append(MoneyFormat.formatDecimal(r.quantity)).append(';').append(MoneyFormat.formatDecimal(r.amount))
                    .append(';').append(MoneyFormat.formatRounded(r.taxRate * 100, 0)).append("\r\n");
        }
        java.io.File dir = new java.io.File(ro.prinezo.utils.noarch.FileUtils.getCurrentDir(), unnamed.AppSettings3.getInstance().exportRoot);
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, "platphorma_" + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".csv");
        ro.prinezo.utils.noarch.FileUtils.writeTextToFile(file.getPath(), sb.toString());
        return file.exists() ? file.getAbsolutePath() : null;
    }

    // ---- the hotel's order screen (HotelOrderPanel, PaymentActions, InvoiceActionListener): lines
    // paid by product (sales.id_plata: the payment, 0 settled without one) and invoiced

    /** The ids of the order's paid lines. */
    public java.util.Set<Integer> getPaidSaleIds(int orderId) {
        java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
        return db.run(this, ids, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                    "select id from sales where id_order = ? and id_plata is not null")) {
                ps.setInt(1, orderId);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    ids.add(rs.getInt(1));
                }
                rs.close();
            }
            return ids;
        });
    }

    private boolean updateSales(String sql, Vector lines) {
        return db.run(this, false, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(sql)) {
                for (Object o : lines) {
                    ps.setInt(1, ((Item2) o).getId());
                    ps.execute();
                }
            }
            return true;
        });
    }

    /** The lines (the products with the special code) are settled without a payment or receipt. */
    public boolean paySpecialProducts(Vector lines) {
        return updateSales("update sales set id_plata = 0 where id = ?", lines);
    }

    /** The lines to pay are saved on the order first, those not saved yet. */
    public boolean payProducts(Order order, DeviceGroup table, Vector lines) {
        return db.run(this, false, () -> {
            for (Object o : lines) {
                if (((Item2) o).getId() <= 0) {
                    insertSale((Item2) o, order);
                }
            }
            return true;
        });
    }

    /** The payment is recorded on the order and the lines are paid by it. */
    public static boolean addPaymentForProducts(Order order, PaymentRequest payment, Vector lines) {
        RestLogic logic = getInstance();
        if (!addPayment(order, payment)) {
            return false;
        }
        return logic.db.run(logic, false, () -> {
            try (PreparedStatement ps = ConnectionPool.getInstance().getConnection().connection.prepareStatement(
                    "update sales set id_plata = (select max(id) from rest_incasari where id_order = ?) where id = ?")) {
                for (Object o : lines) {
                    ps.setInt(1, order.getId());
                    ps.setInt(2, ((Item2) o).getId());
                    ps.execute();
                }
            }
            return true;
        });
    }

    /** The lines' fiscal receipt on the register, with the payments when asked. */
    public boolean printFiscalReceipt(Order order, boolean withPayments, CashRegister register, String header,
            boolean close, Vector lines, Vector payments, int clientIndex) {
        return register.isEnabled() && register.printReceipt(order, lines, withPayments ? payments : new Vector());
    }

    /** What is left to pay of the amount, after the order's payments (of the client, -1 all). */
    public static double getAmountForPaymentType(Order order, int paymentTypeId, double amount, int clientIndex) {
        for (PaymentRequest p : unnamed.OrderTransactions.getInstance().getPayments(order.getId(), clientIndex)) {
            amount -= p.amount;
        }
        return Math.max(0, amount);
    }

    /** The lines show on an invoice. */
    public boolean markInvoiced(Vector lines) {
        return updateSales("update sales set facturata = 1 where id = ?", lines);
    }
}
