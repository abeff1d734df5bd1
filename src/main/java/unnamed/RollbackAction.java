/*
 * Whatever its name suggests, its only effect on each action is
 * LicenseController.getInstance().requestLicense().
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class RollbackAction implements ActionListener {
	public final void actionPerformed(ActionEvent e) {
		LicenseController.getInstance().requestLicense();
	}
}
