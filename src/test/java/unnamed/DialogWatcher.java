package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plays the user in front of the program's modal dialogs: records each message and presses the
 * button named in `press` when the dialog has one, else the dialog's first button.
 */
final class DialogWatcher extends Thread {

    final List<String> messages = new Vector<>();
    private final Set<Window> seen = new HashSet<>();
    private final String press;

    DialogWatcher(String press) {
        this.press = press;
        // A daemon, so a watcher left running never keeps the JVM alive; it starts itself and
        // watches from construction on.
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        while (true) {
            for (Window w : Window.getWindows()) {
                // seen.add is true only the first time, so a dialog still showing while its click
                // waits is not answered twice.
                if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                    AbstractButton button;
                    // a dialog is showing before its show() has queued its "shown" event, which
                    // resets a JOptionPane's answer; show() holds the tree lock until then, so
                    // the click is queued after that event
                    synchronized (w.getTreeLock()) {
                        JOptionPane pane = find(w, JOptionPane.class, null);
                        messages.add(pane != null ? String.valueOf(pane.getMessage()) : ((JDialog) w).getTitle());
                        button = find(w, AbstractButton.class, press);
                        // When no button carries the text in press, the first button found is
                        // pressed instead.
                        if (button == null) {
                            button = find(w, AbstractButton.class, null);
                        }
                    }
                    // The click runs on the event thread, not on this one.
                    SwingUtilities.invokeLater(button::doClick);
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Depth first, in component order, and the first match wins; a non-null text is only compared
     * on buttons, so it needs an AbstractButton type.
     */
    private static <T extends Component> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
