/*
 * A Swing panel listing measurement units in a one-column table filled from
 * ModificationService.getAll and rendered by UnitTableModel. Its footer lays out one GridBag row
 * with a label, a 10-column text field and an add button wired to UnitAddListener. The heading
 * text comes from MoneyFormat.translate with an empty argument array and is reused as the column
 * header, the footer label and the footer border title. doStuff rebuilds the view through
 * buildUI(false).
 */
package ro.ixsanix.utils.units.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

import unnamed.MoneyFormat;
import unnamed.Messages;
import unnamed.ModificationService;
import unnamed.ObjectTableModel;
import unnamed.UnitAddListener;
import unnamed.UnitTableModel;

/**
 * Panel used to edit units
 * 
 */
public class UnitsPanel extends AbstractListPanel {

  /**
   * A new array is built on each call; its length decides how many column classes the table model
   * gets.
   */
  private static String[] unitLabels() {
    return new String[] { MoneyFormat.translate(Messages.unitateMasura, new String[0]) };
  }

  /**
   * Returns all units
   */
  @Override
  public final Vector loadRows() {
    return ModificationService.getInstance().getAll();
  }

  /**
   * Creates the table's ObjectTableModel
   * 
   * @return The table model
   */
  @Override
  public final ObjectTableModel createTableModel() {
    // One header label yields one column class from MoneyFormat.columnClasses.
    return new ObjectTableModel(unitLabels(), MoneyFormat.columnClasses(unitLabels().length), new UnitTableModel());
  }

  @Override
  public final JPanel createFooterPanel() {
    JPanel footerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    //Add the fields at the bottom of the table to add a unit
    constraints.anchor = GridBagConstraints.CENTER;
    // NONE keeps each component at its preferred size instead of stretching it to fill the cell.
    constraints.fill = GridBagConstraints.NONE;
    // Equal weights spread any extra horizontal space evenly across the three cells.
    constraints.weightx = 1;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    // Adds 2 pixels above and below each component, with no horizontal gap.
    Insets insets = new Insets(2, 0, 2, 0);
    constraints.insets = insets;
    constraints.gridx = 0;
    // Everything sits on row 0, and incrementing gridx before each add places the next component
    // in the next column: label at 0, field at 1, button at 2.
    constraints.gridy = 0;
    JLabel nameLabel = new JLabel(MoneyFormat.translate(Messages.unitateMasura, new String[0]));
    footerPanel.add(nameLabel, constraints);
    constraints.gridx++;
    // Declared final and passed to the listener so the listener can reach the entered name.
    final JTextField nameText = new JTextField(10);
    footerPanel.add(nameText, constraints);
    final UnitsPanel guiPanel = this;
    constraints.gridx++;
    JButton addButton = new JButton(Messages.adauga);
    // guiPanel and this are the same object, passed in two argument positions.
    UnitAddListener addButtonListener = new UnitAddListener(this, nameText, guiPanel);
    addButton.addActionListener(addButtonListener);
    footerPanel.add(addButton, constraints);
    footerPanel.setBorder(new TitledBorder(MoneyFormat.translate(Messages.unitateMasura, new String[0])));
    return footerPanel;
  }

  @Override
  public void doStuff() {
    // Rebuilds the view, for example so a newly added unit appears in the table.
    buildUI(false);
  }
}
