package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.AddProductiePanel;

/**
 * Saves the production on screen (a new one, or the one loaded for editing) with its warehouse,
 * date and lines, then empties the screen for the next one.
 */
public final class SaveProductionAction implements ActionListener {
    private final AddProductiePanel panel;
    private final Component parent;

    public SaveProductionAction(AddProductiePanel panel, Component parent) {
        this.panel = panel;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        withInput(panel, parent, (store, time, rows) -> {
            // getToEdit gives the production loaded for editing, or null for a new one.
            if (AddProductiePanel.getLogic(panel).saveProduction(AddProductiePanel.getToEdit(panel), store.id, time, rows)) {
                Dialogs.okDialog(parent, "Productia a fost salvata", Messages.succes);
                // loadForEdit(null) empties the screen for the next production.
                panel.loadForEdit(null);
            } else {
                Dialogs.errorDialog(parent, Messages.operatieEsuata, Messages.nuPotContinua);
            }
        });
    }

    /** What is done with the warehouse, date and lines of the screen. */
    interface Input {
        void use(Warehouse store, Timestamp time, Vector rows);
    }

    /**
     * Hands the screen's warehouse, date and lines to the work once a warehouse is chosen, lines are
     * added and the date is read; the user is told otherwise. Also for CreateConsumptionAction.
     */
    static void withInput(AddProductiePanel panel, Component parent, Input work) {
        // These are the table model's live rows, handed to the work without copying.
        Vector rows = AddProductiePanel.getItemsTm(panel).data;
        Warehouse store = (Warehouse) AddProductiePanel.getMagazie(panel).getSelectedItem();
        // A chosen warehouse and at least one line are both needed before the date is read.
        if (store == null || rows.isEmpty()) {
            Dialogs.errorDialog(parent, "Alegeti magazia si adaugati produse", Messages.nuPotContinua);
            return;
        }
        Timestamp time = TimeUtils.readTimestamp(parent, AddProductiePanel.getData(panel), AddProductiePanel.getTime(panel));
        // A null time means the date could not be read, and the work is then not run.
        if (time != null) {
            work.use(store, time, rows);
        }
    }
}
