/*
 * Exercises the settings report screen against the test database: it edits a setting's description
 * and applies it, then ticks the setting and files it into a group through the groups dialog,
 * reading each result back with plain SQL. The dialog is answered by a background thread that
 * waits for it to appear.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ro.ixsanix.utils.config.gui.ConfigReport;

public class ConfigReportTest {

    /**
     * Returns the first column of the first row, or null when the query finds no row.
     */
    private static String query(String sql) throws Exception {
        try (Statement st = ConnectionFactory.getInstance().createConnection(10).createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Ticks the first group in the groups dialog when it shows, then saves it. */
    private static void tickFirstGroupWhenAsked() {
        // Spins without sleeping until a dialog shows, acts once on the event thread, then stops;
        // only the first showing dialog it finds is handled.
        new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            Screens.all((JDialog) w, JTable.class).get(0).setValueAt(Boolean.TRUE, 0, 1);
                            Screens.button((JDialog) w, Messages.salveaza).doClick();
                        });
                        return;
                    }
                }
                Thread.yield();
            }
        }).start();
    }

    @Test
    public void renameASettingAndPutItInAGroup() throws Exception {
        TestDb.open();
        // Links go first, since they refer to groups and settings by id.
        TestDb.sql("delete from settings_groups_links; delete from settings_groups; delete from settings where name = 'tvaProcent'");
        TestDb.sql("insert into settings(name, value) values ('tvaProcent', '0.19'); insert into settings_groups(name) values ('Fiscal')");
        ConfigReport report = new ConfigReport();
        report.doStuff();
        ConfigReport.UnitModel model = ConfigReport.getUnitModel(report);
        int row = 0;
        // The test does not fix the model's row order, so the row is found by the setting's name.
        while (!"tvaProcent".equals(model.getUnitAt(row).name)) {
            row++;
        }

        // Apply writes the edited description
        model.setValueAt("Cota TVA implicita", row, 1);
        Screens.press(report, "Aplica");
        assertEquals("Cota TVA implicita", query("select description from settings where name = 'tvaProcent'"));

        // a click ticks the setting; "Adauga in grup" puts it in the group ticked in the dialog
        Screens.clickRow((JTable) ConfigReport.getInvoker(report), row);
        assertEquals(1, ConfigReport.getSelectedUnits(report).size());
        // Started before the press, because the groups dialog opens during it and this thread has
        // to answer it.
        tickFirstGroupWhenAsked();
        Screens.press(report, "Adauga in grup");
        assertEquals("Fiscal", query("select g.name from settings_groups g join settings_groups_links l on l.id_group = g.id"
                + " join settings s on s.id = l.id_setting where s.name = 'tvaProcent'"));
    }
}
