package unnamed;

import ro.prinezo.cashkiosk.gui.MainFrame;

/**
 *
 * This class receives info about last added transaction for refreshing
 * sum in screen
 *
 */
public final class ProductCallback implements ObjectListener {
	private MainFrame frame;


	public ProductCallback(MainFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public final void onEvent(Object object) {
		// Casts to BillValue; any other type throws ClassCastException.
		MainFrame.updateDepositSum(frame, (BillValue) object);

	}

}
