/*
 * Shows the alerts kept by RestLogic in a read-only table with a reload button. Each refresh
 * rebuilds the table from the alert list.
 */
package ro.ixsanix.monitor.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ro.ixsanix.restaurant.logic.RestLogic;

import unnamed.BaseFrame;

/**
 * The monitor (module monitorizare): the access alerts recorded since the start, newest first.
 */
public class AlertePanel extends BaseFrame {

    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Data", "Despre", "Alerta"}, 0);

    @Override
    public void doStuff() {
        setLayout(new BorderLayout());
        JTable table = new JTable(model);
        // Disabling the table blocks editing and selection of the alert rows.
        table.setEnabled(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JButton reload = new JButton("Reincarca");
        reload.addActionListener(e -> refresh());
        add(reload, BorderLayout.SOUTH);
        refresh();
    }

    @Override
    public void refresh() {
        // Clearing first keeps a reload from adding the same alerts twice.
        model.setRowCount(0);
        for (Object alert : RestLogic.getInstance().alerts.toArray()) {
            // Each alert goes in at row 0, so the order is reversed: alerts A, B, C are listed as
            // C, B, A.
            model.insertRow(0, (Object[]) alert);
        }
    }
}
