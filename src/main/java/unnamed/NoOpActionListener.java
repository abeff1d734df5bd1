/*
 * Action listener whose handler does nothing with any event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class NoOpActionListener implements ActionListener {
	public final void actionPerformed(ActionEvent e) {
		return;
	}
}
