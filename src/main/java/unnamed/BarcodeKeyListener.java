/*
 * Turns each typed key in the attached component into a call to MainFrame.handleKeyTyped, and
 * ignores press and release events.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class BarcodeKeyListener implements KeyListener {

    private MainFrame frame;

    public BarcodeKeyListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
    }

    @Override
    public final void keyReleased(KeyEvent e) {
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        // The same key character is passed as both arguments.
        MainFrame.handleKeyTyped(frame, e.getKeyChar(), e.getKeyChar());
    }

}
