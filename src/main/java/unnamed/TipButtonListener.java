/*
 * Ties one payment type to a selection callback: each click passes that payment type to the
 * listener given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TipButtonListener implements ActionListener {

	private PaymentType item;
	private TipSelectionListener handler;

	TipButtonListener(TipSelectionListener tipSelectionListener, PaymentType paymentType) {
		this.handler = tipSelectionListener;
		this.item = paymentType;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		this.handler.tipSelected(item);
	}

}
