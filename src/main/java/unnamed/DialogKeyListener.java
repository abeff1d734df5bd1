/*
 * Gives the info dialog keyboard shortcuts that fire on key release: Enter saves and then closes,
 * and Escape closes without saving.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class DialogKeyListener implements KeyListener {
	private InfoDialog dialog;
	
	DialogKeyListener(InfoDialog dialog) {
		this.dialog = dialog;
	}

	public final void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == 10/*KeyEvent.VK_ENTER*/) {
			dialog.saveAction();
			dialog.dispose();
		}
		else if (e.getKeyCode() == 27) {
			dialog.dispose();
		}
	}
	
	public final void keyPressed(KeyEvent e) {
		;
	}
	
	public final void keyTyped(KeyEvent e) {
		;
	}
}
