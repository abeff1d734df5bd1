/*
 * After confirmation on the main frame, casts the row object to Modification, deletes it through
 * ModificationService and refreshes the panel's model; the three-argument handle does nothing.
 */
package unnamed;


import ro.ixsanix.restaurant.gui.ModificationsPanel;

public final class ModificationDeleteListener implements ActionHandler
{
	private ModificationsPanel panel;

	public ModificationDeleteListener(ModificationsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void handle(Object o)
	{
		if (Dialogs.confirmDialog(MainWindow.frame, Messages.unitateMasuraStergem, Messages.confirmare))
		{
			Modification modification = (Modification) o;
			ModificationService.getInstance().delete(modification);
			ModificationsPanel.getModel(panel).refresh();
		}
	}

	@Override
	public final void handle(Object o, Object object, int column)
	{
	}

}
