/*
 * Prints one price label for each started unit of a NIR line, as plain text through a Swing text
 * area.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;

import javax.swing.JTextArea;


import ro.ixsanix.contabilitate.NirEntryFull;
import ro.prinezo.utils.noarch.Logger;

/**
 * Prints the price labels of a received line: the product and its sale price, one label for each
 * unit received.
 */
final class NirPrintLabelsAction implements ActionListener {
	private final NirTableMouseListener listener;
	private final NirEntryFull entry;

	NirPrintLabelsAction(final NirTableMouseListener listener, final NirEntryFull entry) {
		this.listener = listener;
		this.entry = entry;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		StringBuilder labels = new StringBuilder();
		// The quantity is rounded up: 2.5 units give 3 labels, and 0 gives no label.
		for (int i = 0; i < Math.ceil(entry.getCant()); i++) {
			labels.append(entry.getDenumireProdus()).append("   ").append(MoneyFormat.format(entry.getPpuvtva())).append(" lei\n\n");
		}
		try {
			// JTextArea.print shows the print dialog; a printer error is logged and shown to the
			// user over listener.parent.
			new JTextArea(labels.toString()).print();
		} catch (PrinterException ex) {
			Logger.logException(this, ex);
			Dialogs.errorDialog(listener.parent, ex.getMessage(), Messages.operatieEsuata);
		}
	}
}
