package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JPopupMenu;

import jxl.write.WriteException;

import ro.prinezo.utils.noarch.Logger;

// listener pt click export din StockViewPanel
final class ExportExcelListener implements ActionListener {

	private JPopupMenu menu;
	private StockViewContext owner;

	ExportExcelListener(StockViewContext owner, JPopupMenu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {

		// A null file name means the save dialog was cancelled; nothing is exported, but the menu
		// is still hidden.
		String fileName = LoggerFactory$1.getSaveDialogLocation(owner.parent,
				Messages.alegetiFisierulDestinatie,
				"xls");

		if (fileName != null) {

			File file = new File(fileName);

			try {

				// The empty Hashtable is passed as the extra parameter map for the writer.
				LoggerFactory$1.writeExcel(file,
						owner.panel.data,
						new ExportWriter(),
						new Hashtable<String, String>());

			} catch (IOException e) {
				Logger.logException(owner.panel.stockLogic, e);
			} catch (WriteException e) {
				Logger.logException(owner.panel.stockLogic, e);
			}

			// The success dialog also appears after an IOException or WriteException, because both
			// are only logged.
			LoggerFactory$1.okDialog(
					owner.parent,
					"Export efectuat",
					Messages.succes);
		}

		menu.setVisible(false);
	}

}
