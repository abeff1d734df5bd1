package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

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
        String st = LoggerFactory$1.getStringMaxSize(2, type, '0', true)
                + LoggerFactory$1.getStringMaxSize(10, "" + LoggerFactory$1.convertToLong(suma, 2), '0', true);
        super.data = st.getBytes();
        super.logDetails = "PLATA " + type + " " + suma;
    }

    @Override
    public final String toString() {
        return logDetails;
    }
}
