/*
 * Shows client info on the frame for each event; the event object must be a CardAccount for the
 * cast to succeed.
 */
package unnamed;

import ro.prinezo.cashkiosk.gui.MainFrame;

public final class SaleResultCallback implements ObjectListener {
	private MainFrame frame;
	
	public SaleResultCallback(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void onEvent(Object object) {
		MainFrame.showClientInfo(frame, (CardAccount) object);
	}
	
}
