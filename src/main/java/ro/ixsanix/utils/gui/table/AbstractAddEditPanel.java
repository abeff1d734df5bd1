/*
 * Base for add or edit form panels: subclasses build, lay out, wire, load and clear the form,
 * while this class keeps the shared buttons and sets the save button's label.
 */
package ro.ixsanix.utils.gui.table;

import javax.swing.JButton;
import javax.swing.JPanel;

import unnamed.BaseFrame;
import unnamed.Messages;
import unnamed.PanelActions;

public abstract class AbstractAddEditPanel extends BaseFrame {
    public PanelActions action;


    /**
     * All four buttons are null until assigned, so they must be set before methods that use them.
     */
    public JButton _deleteButton = null;
    public JButton _saveButton = null;
    public JButton _resetButton = null;
    public JButton _backButton = null;

    @Override
    public void doStuff() {

    }

    /**
     * A non-null key means an existing record, giving the salveaza label; null gives adauga.
     * _saveButton must already be assigned.
     */
    public final void updateSaveButtonLabel(Object key) {
        if (key != null) {
            _saveButton.setText(Messages.salveaza);
        } else {
            _saveButton.setText(Messages.adauga);
        }
    }

    public abstract JPanel createPanel();

    public abstract void setupLayout();

    public abstract void setupListeners();

    public abstract void loadData();

    public abstract void clearForm();

    public abstract JButton getResetButton();
}
