/*
 * Handles the delete button of the production panel. With no production loaded for editing, it
 * empties the form. Otherwise it asks for confirmation and deletes the loaded production through
 * the panel's logic. On success it calls loadForEdit(null); on failure it shows an error and
 * leaves the form as it was.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.AddProductiePanel;

/**
 * Deletes the production loaded for editing, once confirmed; for a new one ("Golire") it empties
 * the lines.
 */
public final class DeleteProductionAction implements ActionListener {
    private final AddProductiePanel panel;
    private final Component parent;

    public DeleteProductionAction(AddProductiePanel panel, Component parent) {
        this.panel = panel;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProductionItem item = AddProductiePanel.getToEdit(panel);
        // No loaded production means the form holds a new one, so its lines are emptied without
        // asking.
        if (item == null) {
            AddProductiePanel.clearForm(panel);
        } else if (Dialogs.confirmDialog(parent, "Stergem productia?", Messages.confirmare)) {
            if (AddProductiePanel.getLogic(panel).deleteProduction(item.id)) {
                panel.loadForEdit(null);
            } else {
                Dialogs.errorDialog(parent, Messages.operatieEsuata, Messages.nuPotContinua);
            }
        }
    }
}
