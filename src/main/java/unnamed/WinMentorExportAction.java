package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Asks for confirmation, then lets the service export and report where it wrote the data.
 */
public final class WinMentorExportAction implements ActionListener
{
	private JPanel panel;

	public WinMentorExportAction(JPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (LoggerFactory$1.confirmDialog(panel, "Exportam datele pentru WinMentor", Messages.confirmare))
		{
			// A null location means the export failed or was cancelled; both show the same error.
			String exportLocation = WinMentorService.getInstance().export(panel);
			if (exportLocation != null)
			{
				LoggerFactory$1.okDialog(panel, "Datele au fost salvate la " + exportLocation, Messages.succes);
			}
			else
			{
				LoggerFactory$1.errorDialog(panel, "Export esuat", Messages.eroare);
			}
		}
	}

}
