/*
 * Drives the delivery desk's buttons with the stub register from CloseDayTest and a DialogWatcher
 * that presses OK on each message the desk shows. The register and the watcher are shared by both
 * tests, so report letters and messages pile up; the checks look for a letter or a text anywhere
 * rather than for exact sequences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;

/**
 * The delivery desk's "Raport X" and "Inchidere zi": the register's X report, and the day closed
 * (its Z report) only once no order is open.
 */
public class DeliveryDayCloseTest {

    static LivrariMainPanel desk;
    static CloseDayTest.Register register = new CloseDayTest.Register();
    static DialogWatcher user;

    @BeforeClass
    public static void open() throws Exception {
        TestDb.open();
        AppSettings3.apply(AppSettings.load());
        RestLogic.getInstance().cashRegister = register;
        Waiter manager = new Waiter(1, "admin", "", "Admin", 1, "", "", false);
        desk = new LivrariMainPanel();
        // The desk is built and logged in on the event thread, with a fresh frame set as
        // MainWindow's.
        SwingUtilities.invokeAndWait(() -> {
            MainWindow.frame = new JFrame();
            desk.doStuff();
            desk.onLogin(manager);
        });
        user = new DialogWatcher("OK");
    }

    @Test
    public void theXReportPrintsOnTheRegister() throws Exception {
        Screens.press(desk, "<html><center>Raport X</center></html>");
        assertTrue(register.reports.contains("X"));
        assertTrue(user.messages.toString(), user.messages.stream().anyMatch(m -> m.contains("Tiparim raportul X")));
    }

    @Test
    public void theDayClosesOnlyOnceEveryOrderIsClosed() throws Exception {
        // Leftover open orders are closed and one open order added, so the first press must be
        // refused.
        TestDb.sql("update orders set status = 4 where status in (1, 5)");
        TestDb.sql("insert into orders(id_table, id_user, status) values (1, 1, 1)");
        int day = RestLogic.getOpenDays().lastElement().id;
        Screens.press(desk, "<html><center>Inchidere zi<br></center></html>");
        assertTrue(user.messages.toString(), user.messages.stream().anyMatch(m -> m.contains("Va rog inchideti toate notele de plata")));
        // A refused close leaves the same day open.
        assertEquals(day, RestLogic.getOpenDays().lastElement().id);

        // With no order open the second press closes the day, prints the Z report and leaves a
        // different day open.
        TestDb.sql("update orders set status = 4 where status in (1, 5)");
        Screens.press(desk, "<html><center>Inchidere zi<br></center></html>");
        assertTrue(user.messages.toString(), user.messages.stream().anyMatch(m -> m.contains("Ziua a fost inchisa.")));
        assertTrue(register.reports.contains("Z"));
        assertTrue(RestLogic.getOpenDays().lastElement().id != day);
    }
}
