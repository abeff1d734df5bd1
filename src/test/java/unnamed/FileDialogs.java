package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plays the user in front of file choosers and message dialogs: a file chooser gets the next
 * file of the list and is approved; a message is recorded and its first (or named) button pressed.
 */
final class FileDialogs extends Thread {

    final List<String> messages = new Vector<>();
    private final List<File> files = new Vector<>();
    private final Set<Window> seen = new HashSet<>();
    private final String press;
    // textul pus in campurile goale ale unui dialog cu formular
    volatile String fill;
    // textele puse, in ordine, in campurile unui dialog cu formular (peste cele date de program)
    volatile String[] texts;

    FileDialogs(String press, File... files) {
        this.press = press;
        this.files.addAll(java.util.Arrays.asList(files));
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        // An interrupt ends the loop here or during the pause below.
        while (!isInterrupted()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
                    JFileChooser chooser = find(w, JFileChooser.class);
                    if (chooser != null) {
                        // Each chooser takes the next file in order, so the list must hold one
                        // file for every chooser that shows.
                        File file = files.remove(0);
                        SwingUtilities.invokeLater(() -> {
                            chooser.setSelectedFile(file);
                            if (chooser.isMultiSelectionEnabled()) {
                                // A multi-selection chooser reads the selected files rather than
                                // the single file, so both are set.
                                chooser.setSelectedFiles(new File[] {file});
                            }
                            chooser.approveSelection();
                        });
                        // A chooser is never also handled as a message.
                        continue;
                    }
                    JOptionPane pane = find(w, JOptionPane.class);
                    messages.add(pane != null ? String.valueOf(pane.getMessage()) : ((JDialog) w).getTitle());
                    List<javax.swing.JTextField> fields = Screens.all((Container) w, javax.swing.JTextField.class);
                    AbstractButton button = null;
                    for (AbstractButton b : Screens.all(w instanceof Container ? (Container) w : null, AbstractButton.class)) {
                        // The first button found is the default, replaced by any button whose text
                        // equals press; the last such match wins, and buttons with no text are
                        // skipped.
                        if (button == null || b.getText() != null && b.getText().equals(press)) {
                            button = b;
                        }
                    }
                    AbstractButton chosen = button;
                    // the fields are typed into on the event thread: from another thread Swing may deadlock
                    SwingUtilities.invokeLater(() -> {
                        for (javax.swing.JTextField field : fields) {
                            // fill and texts are read when the dialog is answered, so a test may
                            // set them after construction, as long as it does so before the dialog
                            // shows. fill only goes into empty fields, so values the program gave
                            // are kept.
                            if (fill != null && field.getText().isEmpty()) {
                                field.setText(fill);
                            }
                        }
                        // texts then overwrite fields in order from the first; texts beyond the
                        // number of fields are ignored.
                        for (int i = 0; texts != null && i < texts.length && i < fields.size(); i++) {
                            fields.get(i).setText(texts[i]);
                        }
                        chosen.doClick();
                    });
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static <T extends Component> T find(Component c, Class<T> type) {
        // The first component Screens.all returns, or null when there is none.
        List<T> found = Screens.all((Container) c, type);
        return found.isEmpty() ? null : found.get(0);
    }
}
