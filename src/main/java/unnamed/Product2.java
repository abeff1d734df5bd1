/*
 * Builds the Aclas sale command 75 by concatenating fixed-width fields in the order price,
 * quantity, department, unit, name. The result is encoded as the command's bytes, and the log text
 * is kept for toString.
 */
package unnamed;


/**
 * Aclas: one sold line. Data: price x100 on 10 digits, quantity x1000 on 8 digits, department on
 * 2, unit on 3 and the name on 32 characters.
 */
public final class Product2 extends Command2 {

    public final double price;
    public final double quantity;
    public final String name;
    public final String department;

    public Product2(double price, double quantity, String name, String unit, String department) {
        super.command = "75";
        this.price = price;
        this.quantity = quantity;
        this.name = name;
        this.department = department;
        // Numeric fields are filled with '0' and text fields with spaces. A null department is
        // sent as "1".
        String st = Dialogs.getStringMaxSize(10, "" + Dialogs.convertToLong(price, 2), '0', true)
                + Dialogs.getStringMaxSize(8, "" + Dialogs.convertToLong(quantity, 3), '0', true)
                + Dialogs.getStringMaxSize(2, department == null ? "1" : department, '0', true)
                + Dialogs.getStringMaxSize(3, unit, ' ', false)
                + Dialogs.getStringMaxSize(32, name, ' ', false);
        // String.getBytes() uses the platform's default charset.
        super.data = st.getBytes();
        super.logDetails = name + " " + quantity + " x " + price;
    }

    @Override
    public final String toString() {
        return logDetails;
    }
}
