package ro.prinezo.cashkiosk;

import java.awt.BorderLayout;

import javax.swing.JFrame;

import ro.prinezo.cashkiosk.gui.MainFrame;
import unnamed.AppBootstrap;
import unnamed.AppSettings;
import unnamed.FiscalPrinter;
import unnamed.MainWindow;
import unnamed.MoneyFormat;

/**
 * The cash kiosk's start: AppBootstrap reads the flags, opens the database and checks the licence,
 * as for the restaurant program; start2 then installs the fiscal printer of the settings (the
 * top-ups' receipts) and shows the kiosk window, whose controller reads
 * conf/validator.properties and connects to the bill validator.
 */
public final class CashKioskMain extends AppBootstrap {

    public CashKioskMain(String[] args) {
        super(args);
    }

    @Override
    public void start2(String[] args, AppSettings settings) {
        // The fiscal printer is installed before the window appears, so the top-up receipts can
        // print from the first bill.
        FiscalPrinter.install();
        showKiosk();
    }

    /**
     * The kiosk screen in the program's frame, then its listeners; out of debug mode it goes full
     * screen.
     */
    public static MainFrame showKiosk() {
        // instance and window both point at the program's frame, so code that uses either one
        // reaches the kiosk frame.
        MainWindow.instance = MainWindow.frame;
        MainWindow.window = MainWindow.frame;
        MainFrame kiosk = new MainFrame();
        MainWindow.frame.setTitle(MoneyFormat.appName);
        MainWindow.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        MainWindow.frame.getContentPane().add(kiosk, BorderLayout.CENTER);
        MainWindow.frame.setSize(1024, 768);
        MainWindow.frame.setVisible(true);
        // The listeners start only after the frame is laid out and visible.
        kiosk.doStuff();
        return kiosk;
    }

    public static void main(String[] args) {
        // No reference to the instance is kept; startup runs from its constructor.
        new CashKioskMain(args);
    }
}
