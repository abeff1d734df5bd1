package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.AddProductiePanel;

/**
 * "Creare bon consum": a consumption note, in the chosen warehouse and at the chosen date, of the
 * stock that the recipes of the lines on screen use.
 */
public final class CreateConsumptionAction implements ActionListener {
    private final AddProductiePanel panel;
    private final Component parent;

    public CreateConsumptionAction(AddProductiePanel panel, Component parent) {
        this.panel = panel;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The lambda receives the chosen store, time and rows from withInput.
        SaveProductionAction.withInput(panel, parent, (store, time, rows) -> {
            int number = AddProductiePanel.getLogic(panel).createConsumption(store.id, time, rows);
            // A positive result is the new note's number; zero or less means no note was created,
            // and the error dialog shows.
            if (number > 0) {
                Dialogs.okDialog(parent, "Bonul de consum nr. " + number + " a fost creat", Messages.succes);
            } else {
                Dialogs.errorDialog(parent, Messages.operatieEsuata, Messages.nuPotContinua);
            }
        });
    }
}
