package unnamed;

import java.util.Vector;


import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.NetworkPrinter;

/**
 * The front office's printers, from the settings: "printer" is the bill printer (host:port) and
 * "printer_<section id>" the kitchen printer of a section, which falls back to the bill printer.
 */
public final class PrinterManager {
    private static PrinterManager instance;

    public static synchronized PrinterManager getInstance() {
        if (instance == null) {
            instance = new PrinterManager();
        }
        return instance;
    }

    private static AbstractPrinter printer(String name, String setting) {
        // A missing setting reads as empty, which means no printer.
        String address = AppSettings.getInstance().getString(setting, "");
        // A blank or all-space setting gives null; otherwise the trimmed address is used.
        return address.trim().length() == 0 ? null : new NetworkPrinter(name, address.trim());
    }

    /** The bill printer, or null when none is set. */
    public AbstractPrinter getDefaultPrinter() {
        // "Nota" is the name the printer is shown by.
        return printer("Nota", "printer");
    }

    /** The label printer (setting labelPrinter), else the bill printer. */
    public AbstractPrinter getLabelPrinter() {
        AbstractPrinter p = printer("Etichete", "labelPrinter");
        // With no label printer set, labels go to the bill printer; null when neither is set.
        return p != null ? p : getDefaultPrinter();
    }

    /** The kitchen printer of a section (categories.id). */
    public AbstractPrinter getSectionPrinter(int sectionId) {
        AbstractPrinter p = printer("Sectia " + sectionId, "printer_" + sectionId);
        // A section without its own setting prints on the bill printer; null when neither is set.
        return p != null ? p : getDefaultPrinter();
    }

    /** Lets the user pick one of the configured printers. */
    public AbstractPrinter choosePrinter() {
        // The bill printer comes first, then each active section with its own setting. Sections
        // that fall back are left out, so the bill printer is listed once.
        Vector<AbstractPrinter> printers = new Vector<AbstractPrinter>();
        AbstractPrinter p = getDefaultPrinter();
        if (p != null) {
            printers.add(p);
        }
        for (CategoryItem section : ro.ixsanix.restaurant.logic.RestLogic.getInstance().categories.getCategories(1)) {
            if ((p = printer(section.name, "printer_" + section.id)) != null) {
                printers.add(p);
            }
        }
        // Null when no printer is set at all.
        return printers.isEmpty() ? null : (AbstractPrinter) Dialogs.getItemChooserDialog(printers, 4, false);
    }
}
