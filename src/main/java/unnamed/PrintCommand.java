/*
 * Builds four kinds of printer command: a receipt cancel, a percentage price modifier, a total
 * price and a numbered text line. Each constructor picks the command code and encodes its argument
 * as ASCII digits or padded text in data.
 */
package unnamed;


public final class PrintCommand extends Command2 {

    /**
     * Code 78 with no data; PrinterThread's cancelReceipt sends this form.
     */
    public PrintCommand() {
        super.command = "78";
    }

    /**
     * Modificator de pret (procent si eticheta); majorare alege comanda 77, altfel 76.
     */
    public PrintCommand(boolean negativ, double percent, String type, boolean majorare) {
        super();
        
        String order;
        if (majorare) {
        	order = "77";
        }
        else {
        	order = "76";
        }

    	super.command = order;

        // Data is one sign character, then the percent fitted to four characters with '0', then
        // the label fitted to 32 characters with spaces.
        String neg = negativ ? "1" : "0";
        
        String val = "" + Dialogs.convertToLong(percent, 2);
        val = Dialogs.getStringMaxSize(4, val, '0', true);
    	String st = neg + val;
        
        String tip = Dialogs.getStringMaxSize(32, type, ' ', false);
    	
        st = st + tip;
        
        super.data = st.getBytes();
    }

    public PrintCommand(double price) {
        super();
        super.command = "83"; // TOTAL PRICE
        
        // The price goes through convertToLong with 2 decimals and is fitted to 10 characters with
        // '0'.
        String val = "" + Dialogs.convertToLong(price, 2);
        val = Dialogs.getStringMaxSize(10, val, '0', true);
        super.data = val.getBytes();
    }

    public PrintCommand(int line, String value) {
        super();
        super.command = "04";
        
        // The line number is written without padding, so a one-digit number adds one character
        // before the 32-character text.
        String val = String.valueOf(line);
        
        String text = Dialogs.getStringMaxSize(32, value, Character.valueOf(' '), false);
        val += text;
        super.data = val.getBytes();
    }

}
