/*
 * Event listener that locks the frame's action buttons through MainFrame on every event, whatever
 * its payload.
 */
package unnamed;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class ClearCallback implements ObjectListener {
	private MainFrame frame;

	public ClearCallback(MainFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public final void onEvent(Object object) {
		MainFrame.lockActionButtons(frame);
	}

}
