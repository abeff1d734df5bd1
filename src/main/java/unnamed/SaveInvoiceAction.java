/*
 * Validates the report's customer invoice form and saves it. It creates a new invoice when none is
 * being edited and updates the edited one otherwise. Fields are checked in a fixed order, and the
 * first failure shows an error, focuses that field and stops. After a save, an event with the
 * invoice data and client id goes through the notification center, then the form is reset and the
 * report reloads.
 */
package unnamed;


import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.contabilitate.gui.FacturiClientiReport;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Validators;

public final class SaveInvoiceAction implements ActionListener {
	private FacturiClientiReport report;
	private Component parent;

	public SaveInvoiceAction(final FacturiClientiReport report, final Component parent) {
		this.report = report;
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The number field is checked here for text and again below as an integer. Text that fails
		// the first check gets the series message; text that passes it but is not an integer gets
		// the incorrect-number message and the field is cleared.
		if (!Validators.correctString(FacturiClientiReport.getInvoiceNumberField(report).getText())) {
			Dialogs.errorDialog(parent, "Completati seria", Messages.nuPotContinua);
			FacturiClientiReport.getInvoiceNumberField(report).requestFocus();
			return;
		}
		final String tfield;
		if (!Validators.correctDouble(tfield = FacturiClientiReport.getTotalField(report).getText())) {
			Dialogs.errorDialog(parent, "Completati totalul", Messages.nuPotContinua);
			FacturiClientiReport.getTotalField(report).requestFocus();
			return;
		}
		// Each field is parsed only after its check passes, so NumberParser always receives
		// validated text.
		final double total = NumberParser.parse(tfield);
		final String vatField;
		if (!Validators.correctDouble(vatField = FacturiClientiReport.getVatTotalField(report).getText())) {
			Dialogs.errorDialog(parent, "Completati total TVA", Messages.nuPotContinua);
			FacturiClientiReport.getVatTotalField(report).requestFocus();
			return;
		}
		final double totalVat = NumberParser.parse(vatField);
		final String gField;
		if (!Validators.correctDouble(gField = FacturiClientiReport.getGrandTotalField(report).getText())) {
			Dialogs.errorDialog(parent, "Completati total general", Messages.nuPotContinua);
			FacturiClientiReport.getGrandTotalField(report).requestFocus();
			return;
		}
		final double gTotal = NumberParser.parse(gField);
		final String invoiceNrString;
		if (!Validators.correctInteger(
				invoiceNrString = FacturiClientiReport.getInvoiceNumberField(report).getText())) {
			Dialogs.errorDialog(parent, "Numar factura incorect", Messages.nuPotContinua);
			FacturiClientiReport.getInvoiceNumberField(report).setText("");
			FacturiClientiReport.getInvoiceNumberField(report).requestFocus();
			return;
		}
		final Client client = (Client) FacturiClientiReport.getClientCombo(report).getSelectedItem();
		final Date invoiceDate = FacturiClientiReport.getDatePicker(report).getDate();
		// This one timestamp from the date picker is used for every date argument of the save and
		// update calls.
		final Timestamp selectedDate = new Timestamp(invoiceDate.getTime());
		// A null edited invoice means the form is creating a new invoice.
		if (FacturiClientiReport.getEditedInvoice(report) == null)
			InvoiceService.getInstance().saveInvoice(client.getId(), total, totalVat, gTotal, "",
					Integer.parseInt(invoiceNrString), selectedDate, new Vector(), -1,
					selectedDate, 3, new Vector(), "", "", false,
					FacturiClientiReport.getPaymentMode(report), -1,
					StockLogic.COMANDA_TYPE.EFECTUAT, "");
		else {
			// For updates only the id and date of the new InvoiceData are filled; its items field
			// is passed as it stands to updateInvoice.
			final InvoiceData data = new InvoiceData();
			data.id = FacturiClientiReport.getEditedInvoice(report).getId();
			data.date = selectedDate;
			InvoiceService.getInstance().updateInvoice(data, client.getId(), total, totalVat, gTotal, "",
					Integer.parseInt(invoiceNrString), selectedDate, selectedDate, new Vector(),
					3, data.items, "", "", false,
					FacturiClientiReport.getEditPaymentMode(report), -1,
					StockLogic.COMANDA_TYPE.EFECTUAT, "");
		}
		// Besides what buildEventData puts in, the event carries the client id under id_client_key
		// and is sent with code 0.
		final Hashtable data = InvoiceService.buildEventData(totalVat, gTotal, "", selectedDate, invoiceNrString,
				client);
		data.put("id_client_key", client.getId());
		NotificationCenter.getInstance().notifyObjectListeners(0, data);
		FacturiClientiReport.resetForm(report);
		report.reloadData();
	}
}
