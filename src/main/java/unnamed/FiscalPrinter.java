package unnamed;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.prinezo.drivers.datecs.gen3.noarch.Bon;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.utils.noarch.Logger;

/**
 * The fiscal cash register (RestLogic.cashRegister) chosen by the settings: fiscalPrinterType "aclas" (PortConnection, receipts
 * queued on disk and printed by its thread) or "datecs" (EcrController, printed at once), on the
 * port fiscalPrinterPort ("tcp=host=port" or a serial port). fiscalPrinterPayments maps the
 * payment names to the printer's codes ("NUMERAR=1,CARD=2"); fiscalPrinterDefaultPayment pays
 * what the receipt leaves unpaid.
 * A receipt comes in the ecr XML form read by ReceiptXmlHandler:
 * receipt(idOrder, bonId) holding product(label, price, priceOriginal, quantity, department),
 * discount(percent), adaos(percent) and payment(amount, type).
 */
public final class FiscalPrinter implements CashRegister {

    private static FiscalPrinter instance;

    public final FiscalPrinterLog log = new FiscalPrinterLog();
    public PortConnection aclas;
    public EcrController datecs;
    /**
     * Payment names in upper case mapped to the printer's codes; printReceipt adds to it.
     */
    private final Hashtable<String, String> paymentTypes = new Hashtable<>();
    private final String defaultPaymentType;

    public FiscalPrinter(String type, String port, String payments, String defaultPaymentType) {
        // Upper case, like the keys of paymentTypes.
        this.defaultPaymentType = defaultPaymentType.toUpperCase();
        for (Object pair : AppUtils.split(payments, ',')) {
            Vector kv = AppUtils.split((String) pair, '=');
            // Pairs without exactly one '=' are skipped.
            if (kv.size() == 2) {
                paymentTypes.put(((String) kv.get(0)).trim().toUpperCase(), ((String) kv.get(1)).trim());
            }
        }
        // Any other type leaves both drivers null, so isEnabled is false and install leaves the
        // cash register unchanged.
        if ("aclas".equalsIgnoreCase(type)) {
            aclas = new PortConnection(port);
            // A daemon thread, so a pending queue does not keep the program running.
            aclas.setDaemon(true);
            aclas.start();
        } else if ("datecs".equalsIgnoreCase(type)) {
            datecs = new EcrController(log, port);
        }
    }

    /**
     * Built once from the settings the first time it is asked for; later changes to the settings
     * are not read.
     */
    public static synchronized FiscalPrinter getInstance() {
        if (instance == null) {
            AppSettings s = AppSettings.getInstance();
            instance = new FiscalPrinter(s.getString("fiscalPrinterType", ""), s.getString("fiscalPrinterPort", ""),
                    s.getString("fiscalPrinterPayments", "NUMERAR=1"), s.getString("fiscalPrinterDefaultPayment", "NUMERAR"));
        }
        return instance;
    }

    /**
     * At start-up: the printer of the settings becomes the front office's cash register.
     */
    public static void install() {
        if (getInstance().isEnabled()) {
            RestLogic.getInstance().cashRegister = getInstance();
        }
    }

    @Override
    public final boolean isEnabled() {
        return aclas != null || datecs != null;
    }

    /**
     * The order's receipt: each line at its price with the list price, in the VAT group of its
     * subcategory (tva.casa_marcat), and the payments by their printer codes. The order's value
     * discount and loyalty points, in cents, come off the lines in proportion to their value (its
     * price modifier, a two-decimal percent of the line that the printer rounds to cents, never on
     * half a cent). The largest lines take theirs first, each near its share, so that the cents add
     * up and the receipt's total is the bill's where the lines' percents can reach it.
     */
    @Override
    public final boolean printReceipt(Order order, Vector<Item2> sales, Vector<PaymentRequest> payments) {
        // The order id serves as the receipt's bonId too.
        StringBuilder xml = new StringBuilder("<receipt idOrder='" + order.getId() + "' bonId='" + order.getId() + "'>");
        // The value discount and the points used, together in whole cents.
        long discount = Math.round((order.getReducereValorica() + order.getPuncteConsumate()) * 100);
        // A sorted copy; the products are printed below in the order of sales.
        Vector<Item2> largestFirst = new Vector<>(sales);
        // Largest absolute list value first, so the big lines get their cents first and the small
        // ones absorb what is left.
        largestFirst.sort(Comparator.comparingDouble(item -> -Math.abs(item.quantity * listPrice(item))));
        long[] value = new long[sales.size()], gross = new long[sales.size()], change = new long[sales.size()];
        long total = 0;
        for (int i = 0; i < value.length; i++) {
            // value is what the line costs now and gross is what it would cost at list price, both
            // in cents.
            total += value[i] = Math.round(largestFirst.get(i).pricePerUnit * largestFirst.get(i).quantity * 100);
            gross[i] = Math.round(listPrice(largestFirst.get(i)) * largestFirst.get(i).quantity * 100);
        }
        // First an exact split; if no choice of percents adds up to the discount, each line simply
        // takes its nearest percent.
        if (!share(value, gross, change, 0, discount, total, true, new HashSet<>())) {
            share(value, gross, change, 0, discount, total, false, new HashSet<>());
        }
        // Keyed by the item object itself rather than by equals, so equal items keep their own
        // prices.
        Map<Item2, Double> prices = new IdentityHashMap<>();
        for (int i = 0; i < value.length; i++) {
            double list = listPrice(largestFirst.get(i));
            // The printed price is the list price less the line's change: a list price of 10.00,
            // gross 1000 and change 50 give 9.50. A zero gross keeps the list price.
            prices.put(largestFirst.get(i), gross[i] > 0 ? list * (gross[i] - change[i]) / gross[i] : list);
        }
        try {
            PooledConnection pc = ConnectionPool.getInstance().getConnection();
            try (PreparedStatement st = pc.connection.prepareStatement("select tva.casa_marcat from subcategories inner join tva on subcategories.id_tva = tva.id where subcategories.id = ?")) {
                for (Item2 item : sales) {
                    st.setInt(1, item.subcategoryId);
                    // Without a VAT row for the subcategory, or with a null casa_marcat, the line
                    // goes into group "1".
                    String group = "1";
                    try (ResultSet rs = st.executeQuery()) {
                        if (rs.next() && rs.getString(1) != null) {
                            group = rs.getString(1);
                        }
                    }
                    xml.append("<product label='").append(escape(item.productName)).append("' price='").append(prices.get(item))
                            .append("' priceOriginal='").append(listPrice(item))
                            .append("' quantity='").append(item.quantity).append("' department='").append(escape(group)).append("'/>");
                }
            }
            for (PaymentRequest p : payments) {
                // The request's printer code is added to the shared table before parsing,
                // replacing the settings' code for the same name; later receipts see it too.
                paymentTypes.put(p.label.toUpperCase(), p.ecrMapping);
                xml.append("<payment amount='").append(p.amount).append("' type='").append(escape(p.label)).append("'/>");
            }
            return printReceipt(xml.append("</receipt>").toString());
        } catch (Exception e) {
            Logger.logException(this, e);
            return false;
        }
    }

    /**
     * The cents that come off each line from the given one on (largest first) with the discount
     * left: within a tenth of a percent of the line's share of it, nearest first, as a two-decimal
     * percent of the line that no two printers round apart (never half a cent). Exact: only when
     * they add up to the discount; else the nearest.
     */
    private static boolean share(long[] value, long[] gross, long[] change, int line, long discount, long total, boolean exact, Set<String> tried) {
        // All lines placed: an exact split needs the discount used up, and a nearest split takes
        // whatever remains.
        if (line == value.length) {
            return !exact || discount == 0;
        }
        // A line and remaining discount that has already failed fails again, since the total left
        // is fixed by the line; this keeps the search from repeating itself.
        if (!tried.add(line + " " + discount)) {
            return false;
        }
        // The target percent in hundredths (10000 is 100%) of the list value: the markdown already
        // on the line plus its share of the discount. With gross 1000, value 1000, discount 100
        // and total 2000, the share is 50 and near is 500 (5.00%).
        long near = gross[line] > 0 ? Math.round((gross[line] - value[line] + (total > 0 ? Math.round((double) discount * value[line] / total) : 0)) * 10000.0 / gross[line]) : 0;
        // Twenty-one tries, near, near-1, near+1 and so on up to ±10 hundredths of a percent; a
        // zero gross gets only the one try.
        for (long step = 0; step <= (gross[line] > 0 ? 20 : 0); step++) {
            long percent = near + (step % 2 == 0 ? step / 2 : -(step + 1) / 2);
            // Skips a percent that lands on exactly half a cent, since printers may round that
            // either way; abs because Java's % keeps the sign.
            if (Math.abs(gross[line] * percent % 10000) != 5000) {
                // The whole cents the percent takes off the line's list value.
                change[line] = Math.round(gross[line] * percent / 10000.0);
                // The next line gets the discount not yet covered by what this line gives beyond
                // its existing markdown, and the total of the lines after it.
                if (share(value, gross, change, line + 1, discount - value[line] + gross[line] - change[line], total - value[line], exact, tried)) {
                    return true;
                }
            }
        }
        return false;
    }

    // the line's list price, else its price
    private static double listPrice(Item2 item) {
        return item.originalPrice > 0 ? item.originalPrice : item.pricePerUnit;
    }

    private static String escape(String s) {
        // Attributes are written in single quotes, so only &, < and the apostrophe are replaced.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
    }

    /**
     * Datecs command 70: cash in (type 0) or out (type 1).
     */
    @Override
    public final boolean cashMovement(double amount) {
        try {
            // Zero or more is a cash in; the amount is sent without its sign and with two
            // decimals. Without the Datecs driver this is false.
            return datecs != null && ((StringResponse) datecs.execute(new Command2018(70, amount >= 0 ? "0" : "1", String.format(Locale.ROOT, "%.2f", Math.abs(amount))), new NoOpResponseHandler(datecs))).success;
        } catch (Exception e) {
            Logger.logException(this, e);
            return false;
        }
    }

    /**
     * Datecs prints the report. The Aclas driver has no report command: its Z is not asked for and
     * the day closes without it; an X report fails.
     */
    @Override
    public final boolean printReport(boolean z) {
        try {
            // && binds before ||: a Z report with Aclas is true without sending anything;
            // otherwise only a Datecs error code of "0" counts as printed.
            return z && aclas != null || datecs != null && "0".equals(datecs.report(z).errorCode);
        } catch (Exception e) {
            Logger.logException(this, e);
            return false;
        }
    }

    /**
     * Prints the receipt (ecr XML). Aclas queues it; Datecs prints it now and returns whether it
     * was printed.
     */
    public final boolean printReceipt(String receiptXml) throws Exception {
        ReceiptXmlHandler handler = new ReceiptXmlHandler(paymentTypes, defaultPaymentType);
        // The handler turns the XML into a receipt and maps payment names through paymentTypes,
        // with the default type for the part left unpaid.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(receiptXml)), handler);
        if (aclas != null) {
            // True means queued, not printed; the queue's thread prints it later.
            aclas.enqueue(handler.receipt);
            return true;
        }
        return datecs != null && datecs.printBon(toBon(handler.receipt));
    }

    /**
     * The Datecs commands of a receipt: open (48), sale (49: name, VAT group = department, price,
     * quantity, discount type and value, department), payment (53), close (56). A price
     * modifier becomes the percent discount (2) or markup (1) of the line before it.
     */
    static Bon toBon(Receipt receipt) {
        Bon bon = new Bon(String.valueOf(receipt.getIdOrder()), "BON");
        bon.addCommand(new Command2018(48, "1", "0001", "1", ""));
        // The last sale, so that a modifier changes the line before it; a modifier before any
        // product is dropped.
        Command2018 sale = null;
        for (Object item : receipt.produse) {
            if (item instanceof Product2) {
                Product2 p = (Product2) item;
                // A sale starts with no discount: type "0" and an empty value in params 4 and 5.
                sale = new Command2018(49, p.name, p.department, String.format(Locale.ROOT, "%.2f", p.price), String.format(Locale.ROOT, "%.3f", p.quantity), "0", "", p.department, "");
                bon.addCommand(sale);
            } else if (item instanceof PrintCommand && sale != null) {
                PrintCommand m = (PrintCommand) item;
                // Command "77" becomes type 1 and any other modifier type 2.
                sale.params[4] = "77".equals(m.command) ? "1" : "2";
                // The four characters after the first are the percent in hundredths: "1250"
                // becomes "12.50".
                sale.params[5] = String.format(Locale.ROOT, "%.2f", Integer.parseInt(new String(m.data, 1, 4)) / 100.0);
            } else if (item instanceof Payment2) {
                Payment2 p = (Payment2) item;
                bon.addCommand(new Command2018(53, p.type, String.format(Locale.ROOT, "%.2f", p.suma)));
                // The payment is also recorded as real money paid, next to its command.
                bon.addRealPayment(new RealPayment(p.type, p.suma));
            } else if (item instanceof EndReceiptCommand) {
                bon.addCommand(new Command2018(56));
            }
        }
        return bon;
    }
}
