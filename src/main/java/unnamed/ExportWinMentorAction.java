/*
 * Popup menu action that, once the user confirms, exports the clicked invoice row through the
 * WinMentor service. It then reports the output file path, or an error, in a dialog parented on
 * the listener's component.
 */
package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class ExportWinMentorAction implements ActionListener {
    private FacturaRow row;
    private FacturiTableMouseListener listener;

    ExportWinMentorAction(FacturiTableMouseListener aTarget, FacturaRow bTarget) {
        this.listener = aTarget;
        this.row = bTarget;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean ok = Dialogs.confirmDialog(this.listener.component, "Exportam factura in WinMentor", Messages.confirmare);
        if (ok) {
            // The service takes a Vector of rows, so the single clicked row is wrapped in a
            // one-element Vector.
            Vector data = new Vector();
            data.add(this.row);
            String outFile = WinMentorService.getInstance().export(this.listener.component, data);
            // A null path from the service is the failure signal and leads to the error dialog.
            if (outFile != null) {
                Dialogs.okDialog(this.listener.component, "Factura a fost salvata la " + outFile, Messages.succes);
            } else {
                Dialogs.errorDialog(this.listener.component, "Export esuat", Messages.eroare);
            }
        }
    }
}
