/*
 * Adapts an ActionCallback to ActionListener: each action event just calls the owner's execute,
 * and the event itself is not passed on.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// forwards action events to the callback
final class DelegatingActionListener implements ActionListener {
	private ActionCallback owner;

	DelegatingActionListener(ActionCallback owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.execute();
	}
}
