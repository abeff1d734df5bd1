/*
 * Queues product ids and sends each product to a serial cash register as a checksummed frame.
 * initialize splits portParams into the port, the speed and the eager flag and opens the product
 * DAO; reloadProducts and reloadProduct queue items, and processItem reads each item's products,
 * sends them one by one and logs each answer. getSpeeds, getPortExpressions and getDetector read
 * the fields initialize sets, so initialize must run after portParams and connection are set.
 * Every log line also reaches the listeners of event 501.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Vector;

import purejavacomm.SerialPort;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.nativeonline.db.NativeOnlineDao;
import ro.prinezo.utils.noarch.FileUtils;

/**
 * The NativeOnline link to a cash register on a serial port: the register is found on the port
 * of portParams ("ttyS0=4800=1=casier1=eager": port, speed, register number, cashier, and
 * "eager" to send every product at start), then the products are sent to it one frame each:
 * 0A, "P" id;barcode;label;department;group;VAT code, 0D, CRC-16; the register answers ACK (06)
 * or NACK (15). A status frame "S" answered by ACK tells that the register is there. The log goes
 * to the listeners of event 501.
 */
public final class NativeOnlineController extends EcrThread {

    private static NativeOnlineController instance;

    public RestLogic restLogic;
    public PooledConnection connection;
    public String portParams;

    private final AccesBase events = new AccesBase();
    private String portName;
    private int speed;
    private boolean eager;
    private NativeOnlineDao dao;

    private NativeOnlineController() {
        super(FileUtils.getTempDir() + File.separator + "nativeonline");
    }

    public static synchronized NativeOnlineController getInstance() {
        if (instance == null) {
            instance = new NativeOnlineController();
        }
        return instance;
    }

    public final void addObjectListener(ObjectListener listener, int eventType) {
        events.addObjectListener(listener, eventType);
    }

    public final void log(String text) {
        logMessage(text);
        events.notifyObjectListeners(501, text);
    }

    public final void initialize() {
        // Example: "ttyS0=4800=1=casier1=eager" gives port ttyS0, speed 4800 and eager true; the
        // register number and cashier are not read here, and without a fifth part eager stays
        // false.
        Vector params = AppUtils.split(portParams, '=');
        portName = (String) params.get(0);
        speed = Integer.parseInt((String) params.get(1));
        eager = params.size() > 4 && "eager".equals(params.get(4));
        try {
            dao = new NativeOnlineDao(connection.connection);
        } catch (SQLException e) {
            log("Eroare baza de date : " + e.getMessage());
        }
        if (eager) {
            reloadProducts();
        }
    }

    public final void reloadProducts() {
        // The id -1 stands for the whole product list, the one the eager start sends; findProducts
        // receives it as the product id.
        addItem(new QueueItem(-1));
    }

    public final void reloadProduct(int productId) {
        addItem(new QueueItem(productId));
    }

    /**
     * Closes the link; the register is looked for again and the pending work goes on.
     */
    public final void restart() {
        log("Repornire comunicatie");
        release();
        interrupt();
    }

    @Override
    public final void processItem(QueueItem item) throws ChannelClosedException {
        Vector products;
        try {
            // The DAO is shared, so the read and its commit run under its lock as one step; the
            // commit ends the read's transaction on the pooled connection.
            synchronized (dao) {
                products = dao.findProducts(item.productId);
                connection.connection.commit();
            }
        } catch (SQLException e) {
            log("Eroare baza de date : " + e.getMessage());
            // On a database error the item is only logged and dropped, and nothing is sent for it.
            return;
        }
        for (Object o : products) {
            FiscalProduct p = (FiscalProduct) o;
            int code = send(serial, "P" + p.id + ";" + p.barcode + ";" + p.label + ";" + p.department + ";" + p.group + ";" + p.vatCode);
            // Only ACK (0) counts as sent; a NACK (1) or no answer (-1) is logged as refused with
            // its code, and the next product is still sent.
            log(p.label.trim() + (code == 0 ? " : trimis" : " : refuzat (" + code + ")"));
        }
    }

    // trimite un cadru si intoarce raspunsul casei: 0 ACK, 1 NACK, -1 nimic
    private static int send(SerialConnection link, String text) throws ChannelClosedException {
        try {
            // A missing link, a failed write or an IOException all end as ChannelClosedException,
            // so the caller sees a single kind of failure.
            if (link == null || !link.writer.write(frame(text))) {
                throw new ChannelClosedException();
            }
            return ((FrameResult) link.reader.read(3000)).code;
        } catch (IOException e) {
            throw new ChannelClosedException();
        }
    }

    /**
     * Builds 0A, then the text plus CR in ISO-8859-1, then the CRC-16 of that body, high byte
     * first; the leading 0A is outside the CRC. Example: frame("S") is 0A 53 0D and two CRC bytes,
     * five bytes in all.
     */
    static byte[] frame(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x0A);
        byte[] body = (text + "\r").getBytes(StandardCharsets.ISO_8859_1);
        out.write(body, 0, body.length);
        short crc = CrcUtils.crc16(body, body.length);
        out.write((crc >> 8) & 0xFF);
        out.write(crc & 0xFF);
        return out.toByteArray();
    }

    @Override
    protected final Integer[] getSpeeds() {
        return new Integer[] {speed};
    }

    @Override
    protected final Vector getPortExpressions() {
        Vector v = new Vector();
        // Quoted so the port name is matched literally, not read as a regular expression.
        v.add(java.util.regex.Pattern.quote(portName));
        return v;
    }

    @Override
    protected final PortStreamFactory getStreamFactory() {
        return new PortStreamFactory() {
            @Override
            public StreamReader createReader(SerialPort port, InputStream stream) {
                return new FrameStreamReader(stream, port);
            }

            @Override
            public StreamWriter createWriter(SerialPort port, OutputStream stream) {
                return new StreamWriter(stream);
            }
        };
    }

    @Override
    protected final DeviceDetector getDetector() {
        return new DeviceDetector() {
            @Override
            public boolean detect(StreamReader reader, StreamWriter writer) {
                try {
                    // The register counts as found only when the status frame is written and the
                    // reply read within 2000 is an ACK; an IOException counts as not found, with
                    // no log line.
                    boolean found = writer.write(frame("S")) && ((FrameResult) reader.read(2000)).code == 0;
                    log(found ? "Casa de marcat conectata pe " + portName : "Casa de marcat nu raspunde pe " + portName);
                    return found;
                } catch (IOException e) {
                    return false;
                }
            }
        };
    }
}
