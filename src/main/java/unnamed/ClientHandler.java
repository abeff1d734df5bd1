/*
 * Serves one handheld client over a socket on its own thread: it reads serialized Message objects
 * in a loop and answers each recognized type with one response object. The constructor builds the
 * object streams, limits which classes the input stream will resolve, and starts the thread; run
 * then dispatches by message type to the restaurant logic, catalog and auth singletons. The waiter
 * id stored by the last login is shared across requests and decides which orders a request may
 * read, print, close or extend. When the stream ends or fails, run closes both streams and the
 * socket.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.vp_pda.v4.BonMarcaj;
import ro.ixsanix.vp_pda.v4.Sale;
import ro.ixsanix.vp_pda.v4.TableStatus;
import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public class ClientHandler extends Thread {
    private Socket socket;
    private ObjectOutputStream output;
    private ObjectInputStream input;
    private String remoteAddress;
    /**
     * Filters the tables exported on ReadDataMessage and the tables listed on RefreshTableMessage;
     * set once in the constructor.
     */
    private TableCondition tableCondition;
    /**
     * Passed together with tableCondition to exportData when the client asks for its data.
     */
    private LocationCondition locationCondition;
    // ospatarul logat pe aceasta conexiune (-1 pana la login); cererile nu pot vorbi in numele altuia
    private int waiterId = -1;

    /**
     * Uses AcceptAllTables and AcceptAllUsers as the conditions, then runs the same setup and
     * thread start as the three-argument constructor.
     */
    public ClientHandler(Socket incoming) {
        this(incoming, new AcceptAllTables(), new AcceptAllUsers());
    }

    // un handheld care vede doar mesele si locatiile lasate de conditii
    ClientHandler(Socket incoming, TableCondition tables, LocationCondition locations) {
        socket = incoming;
        tableCondition = tables;
        locationCondition = locations;
        // If any stream setup step throws, the exception is only logged and start() is never
        // reached, so no thread runs for this socket.
        try {
            remoteAddress = socket.getInetAddress().getHostAddress();
            Logger.logInfo(this, "New connection started by : " + remoteAddress);
            OutputStream output = socket.getOutputStream();
            // The output stream is created and flushed before the input stream because the
            // ObjectInputStream constructor blocks until it reads the peer's stream header; if
            // both ends opened input first, each would wait on the other.
            this.output = new ObjectOutputStream(output);
            this.output.flush();

            InputStream input = socket.getInputStream();
            // The anonymous subclass checks every class name in the incoming stream against
            // isAcceptedClass before it is loaded, and throws InvalidClassException for any other
            // name, which run catches as an IOException and ends the connection.
            this.input = new ObjectInputStream(input) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAcceptedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unsupported class");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    for (String name : interfaces) {
                        if (!isAcceptedClass(name)) {
                            throw new InvalidClassException(name, "Unsupported class");
                        }
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            setName(getClass().getName());
            // Every field is assigned before the thread starts, so run sees fully built streams.
            start();
        } catch (IOException ioe) { Logger.logException(this, ioe); }
    }

    @Override
    public final void run() {
        Message msg = null;
        // The loop ends only through the break statements in the catch blocks; a Throwable that is
        // not an IOException is logged and the next message is read.
        while (true) {
            try {
                msg = (Message) input.readObject();
                Logger.logDebug(this, toString() + ": Received message : " + msg.getClass().getName() + " " + msg.toString());
                // The type checks are separate if statements rather than an else chain; a message
                // whose class matches none of them gets no reply.
                if (msg instanceof ReadDataMessage) {
                    // Exports the data allowed by both conditions to a file and sends its full
                    // text back as one XmlMessage.
                    File tmp2 = RestLogic.getInstance().exportData(tableCondition, locationCondition);
                    String buffer = FileUtils.readFileToString(tmp2);
                    XmlMessage response = new XmlMessage(buffer);
                    output.writeObject(response);
                    output.flush();
                }
                if (msg instanceof ReadNotificationsMessage) {
                    // Notifications are keyed by "pda_" plus the logged-in waiter id, so before
                    // login the key is "pda_-1".
                    Vector s = MoneyFormat.toVector(Statistics.getInstance().getNotifications("pda_" + waiterId));
                    StringBuffer sb = new StringBuffer();
                    // Joins the notification values with commas and no trailing comma, e.g. values
                    // 3 and 7 give "3,7".
                    for (int i = 0; i < s.size(); i++) {
                        sb.append(((Notification) s.elementAt(i)).value);
                        if (i < (s.size() - 1)) {
                            sb.append(',');
                        }
                    }
                    NotificationsMessage response = new NotificationsMessage(sb.toString());
                    output.writeObject(response);
                    output.flush();
                }
                if (msg instanceof RefreshTableMessage) {
                    Vector tables = new Vector();
                    // getTables() is called again on each pass, so the bound and the element come
                    // from the current vector each time.
                    for (int i = 0; i < RestLogic.getInstance().getTables().size(); i++) {
                        DeviceGroup t = (DeviceGroup) RestLogic.getInstance().getTables().elementAt(i);
                        if (!tableCondition.accept(t)) {
                            continue;
                        }
                        Order o = RestLogic.getInstance().getOrder(t);
                        // Tables with no open order are reported with user -1, an empty name and
                        // status -1.
                        int user = -1;
                        String user_name = "";
                        int status = -1;
                        if (o != null) {
                            user = o.getUser();
                            status = o.getStatus();
                            Waiter u = AuthManager.getInstance().getWaiter(user);
                            user_name = AsciiText.format(u.name);
                        }
                        TableStatus ts = new TableStatus(user, t.id.intValue(), user_name, status);
                        tables.add(ts);
                    }
                    TablesMessage response = new TablesMessage(tables);
                    output.writeObject(response);
                    output.flush();
                }

                // Clears the same "pda_" key read by ReadNotificationsMessage and confirms.
                if (msg instanceof NotificationsAcknowledgedMessage) {
                    Statistics.getInstance().clearNotifications("pda_" + waiterId);
                    ConfirmMessage response = new ConfirmMessage();
                    output.writeObject(response);
                    output.flush();
                }
                if (msg instanceof LoginMessage) {
                    LoginMessage l = (LoginMessage) msg;
                    Waiter u = AuthManager.getInstance().login(l.user, l.password);
                    int id = -1;
                    if (u != null) {
                        id = u.id;
                    }
                    // A failed login sets waiterId back to -1 even if an earlier login on this
                    // connection had succeeded, and the client receives -1.
                    waiterId = id;
                    WaiterMessage response = new WaiterMessage(id);
                    output.writeObject(response);
                    output.flush();
                }
                if (msg instanceof NoteMessage) {
                    NoteMessage nM = (NoteMessage) msg;
                    int table = nM.idTable;
                    DeviceGroup t = RestLogic.getInstance().getTable(table);
                    Order o = RestLogic.getInstance().getOrder(t);
                    Waiter u = (o != null) ? AuthManager.getInstance().getWaiter(o.getUser()) : null;
                    TableStatusMessage response;
                    // Only the waiter who owns the order may print its note; a missing order and
                    // another waiter's order get different text replies.
                    if ((o != null) && (o.getUser() == waiterId)) {
                        RestLogic.getInstance().printNote(o, t, (AbstractPrinter) null);
                        response = new TableStatusMessage(u.name, table, o.getStatus(), o.getUser());
                    } else if (o == null) {
                        response = new TableStatusMessage("Masa nu este deschisa.");
                    } else {
                        response = new TableStatusMessage("Masa deschisa pe alt ospatar (" + u.name + ").");
                    }
                    output.writeObject(response);
                    output.flush();
                }
                if (msg instanceof CashInMessage) {
                    CashInMessage cM = (CashInMessage) msg;
                    int table = cM.idTable;
                    DeviceGroup t = RestLogic.getInstance().getTable(table);
                    Order o = RestLogic.getInstance().getOrder(t);
                    ResultMessage response;
                    // Closing requires the order to belong to this waiter and to be in the payment
                    // stage (isLaPlata); otherwise the client is told to issue the bill first.
                    if ((o != null) && (o.getUser() == waiterId)) {
                        if (o.isLaPlata()) {
                            // A receipt is printed before closing only when the
                            // printReceiptOnCashIn setting is on.
                            if (AppSettings3.getInstance().printReceiptOnCashIn) {
                                RestLogic.getInstance().printReceipt(o, true);
                            }
                            // On success the reply carries only the table id.
                            RestLogic.getInstance().closeOrder(o);
                            response = new ResultMessage(t.id.intValue());
                        } else {
                            response = new ResultMessage("Emiteti nota de plata intai.");
                        }
                    } else {
                        if (o != null) {
                            Waiter u = AuthManager.getInstance().getWaiter(o.getUser());
                            response = new ResultMessage("Masa deschisa pe alt ospatar (" + u.name + ").");
                        } else {
                            response = new ResultMessage(t.id.intValue());
                        }
                    }
                    output.writeObject(response);
                    output.flush();
                }
                if (msg instanceof TimeClockMessage) {
                    TimeClockMessage tcm = (TimeClockMessage) msg;
                    BonMarcaj bon = tcm.bonMarcaj;
                    TableSalesMessage response;
                    if (bon.getSales().size() > 0) {
                        System.out.println("Received: " + tcm.toString());
                    }
                    DeviceGroup t = RestLogic.getInstance().getTable(bon.getIdMasa());
                    Order o = RestLogic.getInstance().getOrder(t);
                    // Adding sales needs a logged-in waiter (id above zero) and a table that is
                    // either free or already held by that waiter; -1 and 0 both fail this check.
                    if ((waiterId > 0) && ((o == null) || (o.getUser() == waiterId))) {
                        if (o == null) {
                            // A free table gets a new order opened under this waiter, so the later
                            // checks of o find a value.
                            o = RestLogic.getInstance().openOrder(t, waiterId);
                        }
                        Waiter u = AuthManager.getInstance().getWaiter(o.getUser());
                        // New sales are stored first, so the item list read back below already
                        // includes them.
                        sendSales(bon.getSales(), o, t);
                        int maxidItem = 0;
                        Vector itemsVector = new Vector();
                        if (o != null) {
                            Vector cmdItems = RestLogic.getInstance().getOrderItems(o.getId(), true, -1, new OrderQuery());
                            // Rebuilds the order's full contents as Sale objects, skipping items
                            // whose quantity is zero or negative.
                            for (int i = 0; i < cmdItems.size(); i++) {
                                Item2 item = (Item2) cmdItems.elementAt(i);
                                if (item.quantity <= 0) {
                                    continue;
                                }
                                Sale sale = new Sale(item.productId, item.productName, (float) item.pricePerUnit, (float) item.quantity, item.platouId);
                                String preparation = item.preparation;
                                if (Validators.correctString(preparation)) {
                                    sale.setPreparare(preparation);
                                }
                                // maxidItem is the highest platouId among the kept items, e.g.
                                // items with platouId 2 and 5 give 5; it stays 0 when no item is
                                // kept.
                                if (item.platouId > maxidItem) {
                                    maxidItem = item.platouId;
                                }
                                itemsVector.add(sale);
                            }
                        }
                        // The reply carries the items, maxidItem, the table id, the order status
                        // and the owner's id and name.
                        response = new TableSalesMessage(itemsVector, maxidItem, t.id.intValue(), o.getStatus(), u.id, u.name);
                    } else if (o == null) {
                        response = new TableSalesMessage("Masa nu este deschisa.");
                    } else {
                        Waiter u = AuthManager.getInstance().getWaiter(o.getUser());
                        response = new TableSalesMessage("Masa deschisa pe alt ospatar (" + u.name + ")");
                    }
                    output.writeObject(response);
                    output.flush();
                }
                if (msg instanceof CancelMessage) {
                    // A cancel request is only acknowledged with a SyncMessage; no order state
                    // changes here.
                    output.writeObject(new SyncMessage());
                    output.flush();
                }
            } catch (SocketTimeoutException ste) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    continue;
                }
                break;
            } catch (SocketException se) {
                break;
            } catch (EOFException eofe) {
                break;
            } catch (IOException e) {
                Logger.logException(this, e);
                break;
            } catch (Throwable e) {
                Logger.logError(this, e);
            }

        }
        // Each resource is closed separately and close failures are ignored, so a failing input
        // close does not stop the output or socket from closing.
        Logger.logInfo(this, "Closing connection with : " + remoteAddress);
        if (input != null) {
            try {
                input.close();
            } catch (IOException ioex) {

            }
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException ioex) {

            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ioex) {

            }
        }
        Logger.logInfo(this, "CLOSED connection with : " + remoteAddress + " . Normal exit");
    }

    /**
     * Accepts a class name only if it falls under java.lang, java.util, unnamed or ro.ixsanix,
     * excluding java.lang.reflect and java.lang.invoke. Array names are unwrapped first:
     * "[Ljava.lang.String;" loses its bracket, then the L and semicolon, leaving
     * "java.lang.String", which passes. After the brackets are removed, a single character (a
     * primitive array such as "[I" or "[[B") is accepted at once.
     */
    private static boolean isAcceptedClass(String name) {
        String n = name;
        boolean array = false;
        // All leading brackets are removed, so nested arrays of any depth are judged by their
        // element type.
        while (n.startsWith("[")) {
            n = n.substring(1);
            array = true;
        }
        if (array) {
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        if (n.startsWith("java.lang.reflect.") || n.startsWith("java.lang.invoke.")) {
            return false;
        }
        return n.startsWith("java.lang.") || n.startsWith("java.util.")
                || n.startsWith("unnamed.") || n.startsWith("ro.ixsanix.");
    }

    /**
     * Stores new sales on an order, grouped by product category, with one addItems call per
     * category. Nothing happens when the list is empty or the order is already in the payment
     * stage.
     */
    private static void sendSales(Vector sales, Order order, DeviceGroup table) {
        if ((sales.size() > 0) && (!order.isLaPlata())) {
            Hashtable cat_begin = new Hashtable();
            for (int i = 0; i < sales.size(); i++) {
                Sale sale = (Sale) sales.elementAt(i);
                int idProd = sale.getIdProduct();
                Product p = ProductCatalog.getInstance().getProduct(idProd);
                // Each sale's product category is looked up and used as the Hashtable key, so
                // sales in the same category share one list.
                CategoryItem cat = ProductCatalog.getInstance().getCategoryItemForCategory(Integer.valueOf(p.getIdCategorie()));
                Vector prods = (Vector) cat_begin.get(cat);
                if (prods == null) {
                    prods = new Vector();
                }
                double quantity = sale.getCantitateNoua();
                int idPlatou = sale.getIdPlatou();
                String prep = sale.getPreparare();
                String price_text = "";
                int price_id = -1;
                if (Validators.correctInteger(price_text)) {
                    price_id = Integer.parseInt(price_text);
                }
                // only add sales with quantity over zero
                if (quantity > 0) {
                    long now = System.currentTimeMillis();
                    // The default product price is used; the item is stamped with the current
                    // time.
                    double price = RestLogic.getInstance().getProductPrice(idProd);
                    if (price_id != -1) {
                        price = RestLogic.getInstance().getPrice(price_id);
                    }
                    Item2 item = RestLogic.getInstance().createItem(p, quantity, prep, -1, idPlatou, -1, now, price, 0);
                    prods.add(item);
                }
                // A category list is stored only once it holds an item. For example, sales A
                // (drinks, qty 2), B (food, qty 0) and C (drinks, qty 1) give one key, drinks
                // mapped to [A, C], and one addItems call.
                if (prods.size() > 0) {
                    cat_begin.put(cat, prods);
                }
            }
            Set cat_set = cat_begin.keySet();
            // The keys are copied out of the Hashtable, whose iteration order is unspecified, so
            // the order in which categories reach addItems is not fixed.
            Vector cat_vector = new Vector(cat_set);
            for (Object aCat_vector : cat_vector) {
                CategoryItem cat = (CategoryItem) aCat_vector;
                Vector prod = (Vector) cat_begin.get(cat);
                RestLogic.getInstance().addItems(prod, order, table, cat);
            }
        }
    }
}
