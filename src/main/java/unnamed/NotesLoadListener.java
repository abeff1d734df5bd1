/*
 * Turns each nota element of a SAX stream into a closed order. startElement on nota keeps the
 * waiter, date and table and clears the lines, and each produs adds a sale line built with that
 * date. endElement on nota creates the order, adds the lines to it, sets the close date and sets
 * status 4. The fields carry one bill from its start tag to its end tag.
 */
package unnamed;

import java.sql.Timestamp;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Formatters;

/**
 * Takes in the bills (note) of an XML file as closed, paid orders:
 * {@code <note><nota masa="table id" ospatar="user id" data="yyyy-MM-dd HH:mm"><produs cod="product code"
 * cantitate="2" pret="7.5"/></nota></note>}. A product code that is not known stops the file.
 */
public class NotesLoadListener extends DefaultHandler {

    private final RestLogic logic;
    private int tableId;
    private final Vector<Item2> lines = new Vector<Item2>();
    private int userId;
    private Timestamp date;

    public NotesLoadListener(RestLogic logic) {
        this.logic = logic;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes a) throws SAXException {
        // Any attribute error, whether a missing attribute or a bad number or date, ends as
        // SAXException and stops the file; bills already ended stay saved.
        try {
            if ("nota".equals(qName)) {
                userId = Integer.parseInt(a.getValue("ospatar"));
                date = new Timestamp(Formatters.DATE_AND_TIME_FORMAT.parse(a.getValue("data")).getTime());
                tableId = Integer.parseInt(a.getValue("masa"));
                lines.clear();
            } else if ("produs".equals(qName)) {
                Product p = ProductCatalog.getInstance().findProductByCod(Integer.parseInt(a.getValue("cod")));
                // Checked here, before the bill's end tag, so no order is created for a bill with
                // an unknown product.
                if (p == null) {
                    throw new SAXException("Produs necunoscut: " + a.getValue("cod"));
                }
                lines.add(logic.createItem(p, Double.parseDouble(a.getValue("cantitate")), "", 0, 0, 0, date.getTime(),
                        Double.parseDouble(a.getValue("pret")), 0));
            }
        } catch (java.text.ParseException | RuntimeException e) {
            throw new SAXException(e.toString());
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("nota".equals(qName)) {
            // comanda se face doar cand toate produsele notei sunt cunoscute
            try {
                // The lines get the order id only now, since the order exists only once the bill
                // has ended.
                Order order = logic.createOrder(tableId, userId, false);
                for (Item2 line : lines) {
                    line.orderId = order.getId();
                    logic.addSale(line, userId, 0);
                }
                logic.setCloseDate(order, date);
                logic.setOrderStatus(order, 4);
            } catch (RuntimeException e) {
                throw new SAXException(e.toString());
            }
        }
    }
}
