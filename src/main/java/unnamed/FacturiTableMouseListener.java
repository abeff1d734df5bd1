/*
 * Mouse listener on the invoice table that opens a context menu of per-invoice actions. On a press
 * without the left button, it finds the table row under the pointer and takes the FacturaRow at
 * that index from the report's rows. It builds a popup and attaches an action object per item that
 * holds this listener and the row, and for most items the popup. The actions reach back through
 * the package-private report and component fields to load data, parent dialogs and refresh.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.contabilitate.gui.FacturiReport;

public final class FacturiTableMouseListener implements MouseListener {
    /**
     * Read by every action class to reach the report's manager, dialog parents, editor and
     * refresh.
     */
    final FacturiReport report;
    /**
     * Used by the XML and WinMentor actions as a dialog parent.
     */
    final JComponent component;

    public FacturiTableMouseListener(FacturiReport report, JComponent component) {
        this.report = report;
        this.component = component;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    @Override
    public final void mouseExited(MouseEvent e) {
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // the popup is not shown for the left button
        if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
            JTable currentTable = (JTable) e.getSource();
            // rowAtPoint gives -1 when the press lands outside any row, and then no menu is shown.
            int selectedIndex = currentTable.rowAtPoint(e.getPoint());
            if (selectedIndex == -1) {
                return;
            }
            // The table's view index is used directly on the report's rows Vector, so the two must
            // stay in the same order.
            FacturaRow row = (FacturaRow) FacturiReport.getRows(this.report).elementAt(selectedIndex);

            JPopupMenu popup = new JPopupMenu();
            JMenuItem item = new JMenuItem("Retipareste NIR");
            JMenuItem itemExcel = new JMenuItem("Exporta in excel");
            JMenuItem itemDelete = new JMenuItem("Sterge factura");
            JMenuItem itemModifyFactura = new JMenuItem("Modifica factura");
            JMenuItem itemExportXml = new JMenuItem("Exporta in xml");
            JMenuItem itemExcelFormulas = new JMenuItem("Exporta in excel cu formule");
            JMenuItem itemExportWinMentor = new JMenuItem("Exporta in Winmentor");

            // Menu order is delete, modify, reprint NIR, Excel, XML, WinMentor, and last the
            // formula export when enabled.
            popup.add(itemDelete);
            popup.add(itemModifyFactura);
            popup.add(item);
            popup.add(itemExcel);
            popup.add(itemExportXml);
            popup.add(itemExportWinMentor);
            // Only the menu entry depends on the excelFormule setting; its listener is attached
            // either way.
            if (AppSettings.getInstance().getBoolean("excelFormule")) {
                popup.add(itemExcelFormulas);
            }
            item.addActionListener(new PrintNirAction(this, row, popup));
            itemExcel.addActionListener(new ExportExcelAction(this, row, popup));
            itemDelete.addActionListener(new DeleteFacturaAction(this, row, popup));
            itemModifyFactura.addActionListener(new EditFacturaAction(this, popup, row));
            itemExportXml.addActionListener(new ExportXmlAction(this, popup, row));
            itemExcelFormulas.addActionListener(new ExportExcelFormulasAction(this, row));
            itemExportWinMentor.addActionListener(new ExportWinMentorAction(this, row));

            // The table is set as invoker, while the menu appears at the press point on the
            // event's component.
            popup.setInvoker(FacturiReport.getTable(this.report));
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }
}
