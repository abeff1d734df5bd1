/*
 * A Swing list panel for tags, shown as a one-column table whose rows come from TagService.getAll
 * and are rendered by TagRowMapper. Its footer holds a label, a text field and an add button wired
 * to AddTagListener. doStuff rebuilds the view through buildUI(false).
 */
package ro.ixsanix.utils.tags.gui;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

import unnamed.AddTagListener;
import unnamed.MoneyFormat;
import unnamed.Messages;
import unnamed.ObjectTableModel;
import unnamed.TagRowMapper;
import unnamed.TagService;

public class TagsPanel extends AbstractListPanel {

  /**
   * Creates the table's ObjectTableModel
   * 
   * @return The table model
   */
  @Override
  public final ObjectTableModel createTableModel() {
    // The column classes are sized from the label array, so the single Messages.tags header gives
    // exactly one column class; tagLabels builds a new array on each call.
    return new ObjectTableModel(tagLabels(), MoneyFormat.columnClasses(tagLabels().length), new TagRowMapper());
  }

  @Override
  public final JPanel createFooterPanel() {
    JPanel footerPanel = new JPanel(new MigLayout("fill"));
    // TagsPanel is the same object as this, so the listener below receives this panel in two of
    // its arguments.
    final TagsPanel TagsPanel = this;
    JLabel label1 = new JLabel(Messages.tags);
    footerPanel.add(label1, "growx");
    final JTextField addTextBox = new JTextField();
    footerPanel.add(addTextBox, "growx");
    JButton addButton = new JButton(Messages.adauga);
    // The listener is handed the text field so it has access to whatever was typed when the button
    // fires.
    AddTagListener addTagListener = new AddTagListener(this, addTextBox, TagsPanel);
    addButton.addActionListener(addTagListener);
    footerPanel.add(addButton, "growx");
    footerPanel.setBorder(new TitledBorder(Messages.tags));
    return footerPanel;
  }

  /**
   * Returns all tags
   */
  @Override
  public final Vector loadRows() {
    return TagService.getInstance().getAll();
  }

  private static String[] tagLabels() {
    return new String[] { Messages.tags };
  }

  /**
   * Rebuilds the UI
   */
  @Override
  public void doStuff() {
    buildUI(false);
  }
}
