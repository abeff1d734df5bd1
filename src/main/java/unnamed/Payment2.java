package unnamed;


/**
 * Aclas: a payment. Data: the printer's payment code on 2 characters, then the amount x100 on 10
 * digits.
 */
public final class Payment2 extends Command2 {

    public double suma;
    public final String type;

    public Payment2(String type, double suma) {
        super.command = "79";
        this.type = type;
        this.suma = suma;
        String st = Dialogs.getStringMaxSize(2, type, '0', true)
                + Dialogs.getStringMaxSize(10, "" + Dialogs.convertToLong(suma, 2), '0', true);
        super.data = st.getBytes();
        super.logDetails = "PLATA " + type + " " + suma;
    }

    @Override
    public final String toString() {
        return logDetails;
    }
}
