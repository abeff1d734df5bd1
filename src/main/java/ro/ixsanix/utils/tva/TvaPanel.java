package ro.ixsanix.utils.tva;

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

import unnamed.TvaDeleteListener;
import unnamed.MathUtils;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.ObjectTableModel;
import unnamed.TvaSaveListener;
import unnamed.TaxLogic;
import unnamed.ModificationRecord;
import unnamed.TvaTableModel;

/**
 * Panel used for VAT
 * 
 */
public class TvaPanel extends AbstractListPanel {
  /**
   * Holds the rate text for the entry being added or edited; listeners reach it through the static
   * getter.
   */
  private JTextField cotaText;
  private JTextField codText;
  //Tva being edited in the panel
  private ModificationRecord editableTva;

  /**
   * Returns all TVAs
   */
  @Override
  public final Vector loadRows() {
    return TaxLogic.getInstance().getAll();
  }

  @Override
  public final JPanel createFooterPanel() {
    JPanel footerPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    //Add the fields at the bottom of the table to add or edit VAT
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 1;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    // Two pixels above and below each control, none at the sides; every cell shares these
    // constraints.
    Insets insets = new Insets(2, 0, 2, 0);
    constraints.insets = insets;
    constraints.gridy = 0;
    constraints.gridx = 0;
    JLabel vatLabel = new JLabel(Messages.cotaTva);
    footerPanel.add(vatLabel, constraints);
    // Each control takes the next column on row zero, so the order of adds sets the left-to-right
    // order.
    constraints.gridx++;
    cotaText = new JTextField(10);
    footerPanel.add(cotaText, constraints);
    constraints.gridx++;
    JLabel codLabel = new JLabel(Messages.codCasaMarcat);
    footerPanel.add(codLabel, constraints);
    constraints.gridx++;
    codText = new JTextField(10);
    footerPanel.add(codText, constraints);
    // The save and delete listeners receive this panel both as the panel and through this local.
    final TvaPanel guiPanel = this;
    constraints.gridx++;
    JButton saveButton = new JButton(Messages.salveaza);
    TvaSaveListener saveListener = new TvaSaveListener(this, guiPanel);
    saveButton.addActionListener(saveListener);
    footerPanel.add(saveButton, constraints);
    constraints.gridx++;
    JButton deleteButton = new JButton(Messages.sterge);
    TvaDeleteListener deleteListener = new TvaDeleteListener(this, guiPanel);
    deleteButton.addActionListener(deleteListener);
    footerPanel.add(deleteButton, constraints);
    footerPanel.setBorder(new TitledBorder(Messages.actiuni));
    return footerPanel;
  }

  /**
   * Displays a Tva in the opened editor
   * @param tva Tva being edited
   */
  public final void showTva(ModificationRecord tva) {
    // With a null entry both fields are cleared and nothing is left marked as being edited.
    String cota = "";
    String cod = "";
    if (tva != null) {
      // The rate is rounded before formatting, so the field shows the rounded value rather than
      // the stored one.
      cota = MoneyFormat.format(MathUtils.round(tva.percent));
      cod = tva.name;
    }
    cotaText.setText(cota);
    codText.setText(cod);
    // Set last, after the fields are filled, so the stored entry always matches what the fields
    // show.
    editableTva = tva;
  }

  /**
   * Creates the table's ObjectTableModel
   * 
   * @return The table model
   */
  @Override
  public final ObjectTableModel createTableModel() {
    //Creates the model for the table
    return new ObjectTableModel(new String[] { Messages.cotaTva, Messages.codCasaMarcat },
        new Class[] { String.class, String.class, Boolean.class, String.class, String.class, Boolean.class }, new TvaTableModel());
  }

  @Override
  public void doStuff() {
    buildUI(false);
  }

  /**
   * Returns the tva editor for the vat's value
   */
  public static JTextField getCotaText(TvaPanel panel) {
    // Static accessors let listeners in other packages reach the private editor fields.
    return panel.cotaText;
  }
  /**
   * Returns the tva editor for the cod
   */
  public static JTextField getCodText(TvaPanel panel) {
    return panel.codText;
  }
  /**
   * 
   * @return The Tva being edited
   */
  public static ModificationRecord getEditableTva(TvaPanel panel) {
    return panel.editableTva;
  }
}
