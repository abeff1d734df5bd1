package unnamed;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import ro.prinezo.utils.noarch.FileUtils;

/**
 * Shared helpers of the program: command line flags, paths and the names of this install.
 */
public final class MoneyFormat {

    // numele aplicatiei (-name)
    public static String appName;

    // numele instalarii, cel din licenta
    public static String installName;

    private MoneyFormat() {}

    /**
     * The value that follows the flag on the command line, or null when the flag is absent.
     */
    public static String lookup(String flag, String[] args) {
        // Stops one short of the end: a flag in last place has no value and counts as absent. The
        // first occurrence wins.
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals(flag)) {
                return args[i + 1];
            }
        }
        return null;
    }

    public static String lookupOrDefault(String flag, String[] args, String defaultValue) {
        String value = lookup(flag, args);
        return value == null ? defaultValue : value;
    }

    public static String getArgument(String flag, String[] args, String defaultValue) {
        return lookupOrDefault(flag, args, defaultValue);
    }

    // un modul nu porneste fara acest argument
    public static String getRequiredArgument(String flag, String[] args) {
        String value = lookup(flag, args);
        if (value == null) {
            // Unchecked, so it passes out of a module's init without a throws clause.
            throw new ModuleException("Lipseste argumentul " + flag);
        }
        return value;
    }

    public static String format(java.text.MessageFormat format, String arg0, String arg1, String arg2) {
        // Exactly three arguments; placeholders above {2} are left in the text as they are.
        return format.format(new Object[] {arg0, arg1, arg2});
    }

    public static java.util.Vector toVector(Object[] items) {
        // The vector gets its own copy of the elements; later changes to it do not reach the
        // array.
        return new java.util.Vector(java.util.Arrays.asList(items));
    }

    public static String osName() {
        return System.getProperty("os.name");
    }

    // locatia claselor programului (jar sau folder)
    public static String getJarPath() {
        // The location is URL-encoded (a space comes back as %20); decodePath turns it back into a
        // plain path.
        return MoneyFormat.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    }

    public static String decodePath(String path) {
        return URLDecoder.decode(path, StandardCharsets.UTF_8);
    }

    // un fisier din folderul curent
    public static String resolvePath(String name) {
        return FileUtils.getCurrentDir() + File.separator + name;
    }

    // lista de valori pentru "in (...)": [3, 7] da "(3,7)"
    public static String toSqlList(java.util.Vector values) {
        // An empty vector gives "()". Each value is written by its toString, with no quotes added.
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < values.size(); i++) {
            sb.append(i > 0 ? "," : "").append(values.get(i));
        }
        return sb.append(")").toString();
    }

    // sume de bani, cu doua zecimale: 1500.5 da "1500.50"
    public static String format(double value) {
        return ro.prinezo.utils.noarch.Formatters.NUMBER_2DECIMALS_NO_TRUNC.format(value);
    }

    // cantitati si valori, fara zerourile de la final: 2.500 da "2.5"
    public static String formatAmount(double value) {
        return ro.prinezo.utils.noarch.Formatters.NUMBER_3DECIMALS.format(value);
    }

    // cantitati si preturi in exporturi, cu doua zecimale si punct: 2.5 da "2.50"
    public static String formatDecimal(double value) {
        return ro.prinezo.utils.noarch.Formatters.NUMBER_2DECIMALS_NO_TRUNC.format(value);
    }

    // citeste fisierul XML de note (nota = comanda) cu handler-ul dat
    public static void loadNotes(NotesLoadListener handler, String path) throws java.io.IOException, org.xml.sax.SAXException {
        try {
            javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
            // Doctype declarations are refused, so a notes file with a DOCTYPE fails to parse
            // instead of loading outside entities.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new java.io.File(path), handler);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            // Raised when the factory can not be set up; wrapped so callers handle a single parse
            // exception type.
            throw new org.xml.sax.SAXException(e);
        }
    }

    // pret unitar, pana la trei zecimale
    public static String formatUnitPrice(Double value) {
        return ro.prinezo.utils.noarch.Formatters.NUMBER_3DECIMALS.format(value);
    }

    // textul interfetei, cu argumentele puse in locul {0}, {1}...
    public static String translate(String message, String[] args) {
        // With no arguments the text is returned untouched, so quotes and braces in it are not
        // processed; with arguments they are.
        return args.length == 0 ? message : java.text.MessageFormat.format(message, (Object[]) args);
    }

    // rotunjit la decimals zecimale: formatRounded(49.6, 0) da "50"
    public static String formatRounded(double value, int decimals) {
        // Going through Double.toString rounds the decimal as printed: 2.675 to two places gives
        // "2.68", where new BigDecimal(2.675) would give "2.67". NaN or infinite values throw
        // NumberFormatException.
        return new java.math.BigDecimal(Double.toString(value)).setScale(decimals, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    // aceleasi clase de coloane, sub numele folosit de AttributesListPanel
    public static Class[] getFormat(int count) {
        return columnClasses(count);
    }

    // clasele coloanelor unui tabel de texte
    public static Class[] columnClasses(int count) {
        Class[] classes = new Class[count];
        java.util.Arrays.fill(classes, String.class);
        return classes;
    }

    // campul cu o valoare gresita: cursorul in el, textul selectat
    public static void highlightField(javax.swing.text.JTextComponent field) {
        field.requestFocus();
        field.selectAll();
    }

    // selecteaza tot textul campului, ca o valoare noua sa il inlocuiasca
    public static void selectAll(javax.swing.text.JTextComponent field) {
        field.selectAll();
    }

    // ---- comanda de livrare

    // textul cu argumentele puse in locul {0}, {1}...
    public static String formatMessage(String message, String[] args) {
        return translate(message, args);
    }

    // eticheta unui meniu: textul, fara spatiile de la capete
    public static String formatLabel(String text) {
        // A null text gives an empty label.
        return text == null ? "" : text.trim();
    }

    public static String formatMoney(double value) {
        return format(value);
    }

    // cu decimals zecimale: format(2.5, 3) da "2.500"
    public static String format(double value, int decimals) {
        // Locale.US keeps a dot as the decimal separator whatever the system locale; a negative
        // decimals makes the pattern invalid and format throws.
        return String.format(java.util.Locale.US, "%." + decimals + "f", value);
    }

    // comenzile online: "cu tacamuri" / "fara tacamuri"
    public static boolean isWithCutlery(String text) {
        // Null text throws; any text not listed counts as neither, so both checks can be false.
        String t = text.trim().toLowerCase();
        return t.equals("true") || t.equals("1") || t.equals("da") || t.equals("yes");
    }

    public static boolean isWithoutCutlery(String text) {
        String t = text.trim().toLowerCase();
        return t.equals("false") || t.equals("0") || t.equals("nu") || t.equals("no");
    }

    // un mesaj html: titlul, apoi randurile (sau textul pentru niciun rand), fiecare pe rand nou
    public static String joinLines(String title, String empty, java.util.Vector lines) {
        // empty is shown only when there are no lines, and the title still gets its break: title
        // "T", empty "-" gives "<html>T<br>-</html>". Lines are added unescaped.
        StringBuilder b = new StringBuilder("<html>").append(title).append("<br>");
        if (lines.isEmpty()) {
            b.append(empty);
        }
        for (Object line : lines) {
            b.append(line).append("<br>");
        }
        return b.append("</html>").toString();
    }

    public static String buildList(String title, String empty, java.util.Vector lines) {
        return joinLines(title, empty, lines);
    }

    // elementele listei unite prin virgula: [a, b] da "a,b"
    public static String joinWithCommas(java.util.Vector items) {
        StringBuilder b = new StringBuilder();
        for (Object item : items) {
            // The builder's length decides the comma, so an item whose text is empty adds nothing:
            // ["", "b"] gives "b".
            b.append(b.length() > 0 ? "," : "").append(item);
        }
        return b.toString();
    }

    // textul interfetei, fara argumente
    public static String format(String message) {
        return translate(message, new String[0]);
    }

    // preturi si valori, cu doua zecimale
    public static String formatPrice(double value) {
        return format(value);
    }

    public static String formatValue(double value) {
        return format(value);
    }
}
