package unnamed;

import jxl.write.WritableSheet;

/**
 * Writes the rows of a report or list into an Excel sheet, one object per row, under its headers.
 */
public interface SheetRowWriter {

    /**
     * This is called once per object, with the row index that object goes to.
     */
    void writeRow(Object data, WritableSheet sheet, int currentRow);

    /**
     * These are the column titles, in the order writeRow fills the cells.
     */
    String[] getHeaders();

    // primul rand folosit al foii
    int getStartRow(WritableSheet sheet);

    // numele foii
    String getName();

    // dupa scrierea foii: unde incep informatiile, unde e subsolul si unde sunt titlurile
    void onSheetWritten(WritableSheet sheet, int infoBeginsAt, int footerAt, int titlesAt);
}
