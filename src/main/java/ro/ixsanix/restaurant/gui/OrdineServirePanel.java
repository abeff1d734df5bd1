/*
 * Shows the serving orders in a one-column table, with a text field and an add button above it.
 * The add listener receives the panel and the field. refresh replaces all table rows with those
 * returned by RestLogic.getServings(-1).
 */
package ro.ixsanix.restaurant.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import ro.ixsanix.restaurant.logic.RestLogic;
import unnamed.BaseFrame;
import unnamed.Messages;
import unnamed.ObjectTableModel;
import unnamed.ServiceOrderAddListener;
import unnamed.ServiceOrderTableModel;

/**
 * The serving orders (servire) that the order lines are given: the open ones listed, a new one
 * typed and added.
 */
public class OrdineServirePanel extends BaseFrame {
    public final ObjectTableModel tm = new ObjectTableModel(new String[] {Messages.servire}, new Class[] {String.class},
            new ServiceOrderTableModel());
    public final JTextField servire = new JTextField(20);
    public final JButton adauga = new JButton(Messages.adauga);

    @Override
    public void doStuff() {
        setLayout(new BorderLayout());
        JPanel top = new JPanel();
        top.add(servire);
        top.add(adauga);
        // The listener gets the field, and the panel twice, so it can read the typed text and
        // reach the panel.
        adauga.addActionListener(new ServiceOrderAddListener(this, servire, this));
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(tm)), BorderLayout.CENTER);
        // Fills the table once the components are in place.
        refresh();
    }

    @Override
    public void refresh() {
        tm.setRows(RestLogic.getInstance().getServings(-1));
    }
}
