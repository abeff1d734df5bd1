/*
 * Prints a title followed by lines of monospaced text, spread over as many pages as needed, on a
 * given print service or on a printer the user picks. The static print sets up the job, and the
 * instance method draws one page each time the print system asks for one.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.PrintService;

import ro.prinezo.utils.noarch.Logger;

/**
 * Prints a title and lines of text on pages, on the given printer or on the one the user picks.
 */
public final class ListPrinter implements Printable {

    private final String title;
    private final Vector<String> lines;

    private ListPrinter(String title, Vector<String> lines) {
        this.title = title;
        this.lines = lines;
    }

    public static boolean print(PrintService service, String title, Vector<String> lines) {
        PrinterJob job = PrinterJob.getPrinterJob();
        try {
            if (service != null) {
                job.setPrintService(service);
            } else if (!job.printDialog()) {
                return false;
            }
            job.setJobName(title);
            job.setPrintable(new ListPrinter(title, lines));
            job.print();
            return true;
        } catch (PrinterException e) {
            Logger.logException(title, e);
            return false;
        }
    }

    @Override
    public int print(Graphics g, PageFormat pf, int page) {
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
        int lineHeight = g.getFontMetrics().getHeight();
        // Two rows of each page go to the title and a blank row. With 720 points of height and 12
        // per row, 60 rows give 58 lines a page.
        int perPage = Math.max(1, (int) (pf.getImageableHeight() / lineHeight) - 2);
        int from = page * perPage;
        // Page 0 is always printed, so an empty list still gives a page with the title.
        if (page > 0 && from >= lines.size()) {
            return NO_SUCH_PAGE;
        }
        int x = (int) pf.getImageableX();
        int y = (int) pf.getImageableY() + lineHeight;
        g.drawString(title + "  (" + (page + 1) + ")", x, y);
        y += lineHeight;
        for (int i = from; i < Math.min(lines.size(), from + perPage); i++) {
            y += lineHeight;
            g.drawString(lines.get(i), x, y);
        }
        return PAGE_EXISTS;
    }
}
