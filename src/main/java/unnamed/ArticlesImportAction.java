/*
 * Asks for confirmation and a text file, then hands the path to WinMentorService.importArticles
 * along with an empty vector that the import fills with error messages. Those messages, or a
 * single notice when none were collected, are written to a fixed file in the temp directory. That
 * file is opened with the desktop's default handler where this is supported. The success dialog
 * appears after this log step even when writing or opening the file threw IOException.
 */
package unnamed;


import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;

import ro.prinezo.utils.noarch.FileUtils;
import ro.prinezo.utils.noarch.Logger;

public final class ArticlesImportAction implements ActionListener
{
	private JPanel panel;

	public ArticlesImportAction(JPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (Dialogs.confirmDialog(panel, "Importam articolele din Winmentor", Messages.confirmare))
		{
			String winMentorLocation = Dialogs.getLoadDialogLocation(panel, "Alegeti fisierul de articole", "txt");
			if (winMentorLocation != null)
			{
				WinMentorService winMentorService = WinMentorService.getInstance();
				// Shared with importArticles as an out-parameter; its size after the call decides
				// which text goes into the log file.
				Vector<String> errorMessages = new Vector<String>();
				winMentorService.importArticles(winMentorLocation, panel, errorMessages);
				try
				{
					String logFile = FileUtils.getTempDir() + File.separator
							+ "erori_import_winmentor.txt";
					if (errorMessages.size() > 0)
					{
						StringBuffer sb = new StringBuffer(65535);
						for (String errorMessage : errorMessages)
						{
							Logger.logWarning(winMentorService, errorMessage);
							// Each message ends with CRLF so the log reads one message per line;
							// the 65535 capacity only presizes the buffer, which grows if
							// exceeded.
							sb.append(errorMessage + "\r\n");
						}
						FileUtils.writeTextToFile(logFile, sb.toString());
					}
					else
					{
						FileUtils.writeTextToFile(logFile, "Export efectuat fara erori sau avertizari !");
					}
					if (Desktop.isDesktopSupported())
					{
						Desktop.getDesktop().open(new File(new File(logFile).getAbsolutePath()));
					}
				}
				catch (IOException ex)
				{
					Logger.logException(winMentorService, ex);
				}

				Dialogs.okDialog(panel, Messages.operatieExecutata, Messages.succes);
			}
		}
	}

}
