package unnamed;

import java.sql.Timestamp;
import java.util.Vector;
/**
 * An issued invoice (facturi_emise row) with its items.
 */
public class InvoiceData {
    public int id;
    public int clientId;
    public int companyId;
    public int number;
    public int status;
    public String series;
    public String printedNumber;
    public String carNumber;
    public String paymentDetails;
    public Timestamp date;
    public Timestamp dateAdded;
    public Timestamp dueDate;
    public double value;
    public double totalVat;
    public double totalGeneral;
    public Vector items = new Vector();

    public int getId() {
        return id;
    }

    // id-urile comenzilor (notelor) pe care se sprijina factura
    public Vector<Integer> supportNoteIds = new Vector<Integer>();

    /**
     * Returns the integer number as text, not printedNumber; an invoice whose number was never set
     * gives "0".
     */
    public String getNumber() {
        return String.valueOf(number);
    }
}
