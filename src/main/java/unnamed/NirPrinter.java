/*
 * Lays out a NIR as fixed-width text and prints it. text builds the header, one row for each
 * NirEntryFull and the purchase and sale totals; print puts that text in a monospaced text area
 * and sends it through the standard print dialog.
 */
package unnamed;

import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JTextArea;

import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

/**
 * Prints a goods receipt note (NIR) as a text page on a printer the user chooses.
 */
public final class NirPrinter {

    // textul nirului: antetul, o linie pe produs si totalurile
    public String text(Nir nir, Factura factura, String furnizor, Vector lines, String societate) {
        StringBuilder sb = new StringBuilder();
        sb.append(societate).append('\n');
        sb.append("NOTA DE RECEPTIE SI CONSTATARE DE DIFERENTE nr. ").append(nir.getNrNir()).append('\n');
        sb.append("Furnizor: ").append(furnizor).append("   Factura: ").append(factura.getSerieFactura())
                .append(" din ").append(Formatters.DATE_FORMAT_RO.format(factura.getDateadd())).append("\n\n");
        // Uses the same widths as the row format below, so the headings sit over their columns; a
        // product name longer than 30 characters is not cut and pushes the rest of its row to the
        // right.
        sb.append(String.format("%-4s %-30s %-5s %10s %10s %12s %12s %12s%n", "Nr", "Produs", "UM", "Cant.", "Pret ach.",
                "Val. ach.", "Pret vz.", "Val. vz."));
        double totalAch = 0, totalVz = 0;
        for (Object o : lines) {
            NirEntryFull line = (NirEntryFull) o;
            sb.append(String.format("%-4d %-30s %-5s %10s %10s %12s %12s %12s%n", line.getNrCrt(), line.getDenumireProdus(),
                    line.getUm(), MoneyFormat.formatAmount(line.getCant()), MoneyFormat.formatUnitPrice(line.getPpuc()),
                    MoneyFormat.format(line.getValoareCumparare()), MoneyFormat.format(line.getPpuvtva()),
                    MoneyFormat.format(line.getValoareaLaPretAmanuntCuTva())));
            // The totals add the line values as they are, not the formatted text shown in the
            // rows.
            totalAch += line.getValoareCumparare();
            totalVz += line.getValoareaLaPretAmanuntCuTva();
        }
        sb.append('\n').append("Total achizitie: ").append(MoneyFormat.format(totalAch)).append("   Total vanzare: ")
                .append(MoneyFormat.format(totalVz)).append('\n');
        return sb.toString();
    }

    public void print(Nir nir, Factura factura, String furnizor, Vector lines, String societate) {
        JTextArea page = new JTextArea(text(nir, factura, furnizor, lines, societate));
        // A monospaced font keeps the String.format columns aligned on paper.
        page.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8));
        try {
            // The page header carries the NIR number and the footer the page number through {0}; a
            // print failure is only logged.
            page.print(new MessageFormat("NIR " + nir.getNrNir()), new MessageFormat("Pagina {0}"));
        } catch (PrinterException e) {
            Logger.logException(this, e);
        }
    }
}
