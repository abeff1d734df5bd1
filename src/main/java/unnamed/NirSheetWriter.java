/*
 * Writes one NIR line per sheet row, reading its cells through NirEntryTableModel so the sheet
 * shows what the NIR screen shows.
 */
package unnamed;

import java.util.Vector;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.prinezo.utils.noarch.Logger;

/**
 * Writes NIR lines into a sheet with the columns of the NIR screen, as the screen shows them.
 */
public final class NirSheetWriter implements SheetRowWriter {
    private final String name;
    private final String[] headers;
    private final NirEntryTableModel cells = new NirEntryTableModel();

    public NirSheetWriter(String name, String[] headers) {
        this.name = name;
        this.headers = headers;
    }

    @Override
    public void writeRow(Object data, WritableSheet sheet, int currentRow) {
        Vector row = new Vector();
        // The model reads cells from a Vector of rows, so the line is wrapped as the only row and
        // read at row 0.
        row.add(data);
        try {
            for (int c = 0; c < headers.length; c++) {
                // fara formatarea html a numelui
                Object value = c == 1 ? ((NirEntryFull) data).getDenumireProdus() : cells.getValueAt(0, c, row);
                // Every cell goes in as text through String.valueOf, numbers included; a
                // WriteException is logged and the rest of that row is skipped.
                sheet.addCell(new Label(c, currentRow, String.valueOf(value)));
            }
        } catch (WriteException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public String[] getHeaders() {
        return headers;
    }

    @Override
    public int getStartRow(WritableSheet sheet) {
        // Rows start at the top of the sheet.
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onSheetWritten(WritableSheet sheet, int infoBeginsAt, int footerAt, int titlesAt) {
    }
}
