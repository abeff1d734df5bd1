/*
 * Helpers that walk a Swing component tree depth first and act on what they find on the event
 * thread. button and all recurse through getComponents. press and clickRow run on the event thread
 * through invokeAndWait, so they return only after the click's listeners have run. A modal dialog
 * that a click opens keeps them waiting until it closes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** The tests' hands on a screen: find a button by its text, click a table row. */
final class Screens {

    private Screens() {}

    /**
     * Returns the first button, depth first, whose text equals the given text exactly, or null
     * when there is none.
     */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The components of a type inside c, in layout order. */
    static <T extends Component> java.util.List<T> all(Container c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                // A match is added before its own children, so nested matches follow their parent.
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    static void press(Container c, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(c, text).doClick());
    }

    static void clickRow(JTable table, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = table.getCellRect(row, 0, true);
            // Press, release and click, each one pixel inside the row's first cell, as a left
            // click would send them.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_MASK,
                        r.x + 1, r.y + 1, 1, false, MouseEvent.BUTTON1));
            }
        });
    }
}
