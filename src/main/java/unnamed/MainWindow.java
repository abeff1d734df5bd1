package unnamed;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The program's main window.
 */
public final class MainWindow {

    // fereastra principala; null in sectiunea db
    public static JFrame frame;

    // -section db: fara fereastra
    public static boolean dbSection;

    public static String updateChannel;

    private MainWindow() {}

    /**
     * Shows the main window with the logo.
     */
    static void open(String title, ImageLoader logo) {
        frame.setTitle(title);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new JLabel(new ImageIcon(logo.image), SwingConstants.CENTER), BorderLayout.CENTER);
        frame.setSize(1024, 768);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    // eticheta de notificari, jos in fereastra
    public static void attachLabel(JFrame frame, JLabel label) {
        if (frame != null) {
            frame.getContentPane().add(label, BorderLayout.SOUTH);
            frame.revalidate();
        }
    }
}
