package unnamed;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.prinezo.utils.noarch.Logger;

/**
 * An import of the actions screen: the user confirms the file's format and picks the file, which
 * is taken in on the thread's unit of work and committed; a failure rolls back what the steps
 * that save on their own (products, partners, NIRs...) have not saved yet, and is shown.
 */
public abstract class TableImportAction implements ActionListener {

    protected final JPanel panel;
    private final String format;
    private final String extension;

    protected TableImportAction(JPanel panel, String format, String extension) {
        this.panel = panel;
        this.format = format;
        this.extension = extension;
    }

    // citeste fisierul in baza de date; o exceptie opreste importul si e aratata utilizatorului
    protected abstract void importFile(String path) throws Exception;

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancelling either question returns before any database work.
        if (!Dialogs.confirmDialog(panel, "Format fisier: " + format, Messages.confirmare)) {
            return;
        }
        String path = Dialogs.getLoadDialogLocation(panel, "Selectati fisierul de importat", extension);
        // null: the file choice was cancelled.
        if (path == null) {
            return;
        }
        try {
            importFile(path);
            // Commits only after the whole file went in, so no part of a failed file reaches this
            // commit.
            ConnectionPool.getInstance().commit();
            Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
        } catch (Exception ex) {
            Logger.logException(this, ex);
            ConnectionPool.getInstance().rollback();
            Dialogs.errorDialog(panel, Messages.operatieEsuata + ": " + ex.getMessage(), Messages.eroare);
        } finally {
            // Runs on success and failure alike, so the thread's connection always goes back to
            // the pool.
            ConnectionPool.getInstance().releaseConnection();
        }
    }
}
