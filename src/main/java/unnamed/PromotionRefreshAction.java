/*
 * On each action, reinitializes PromotionManager and then has it refresh the given panel, in that
 * order.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public final class PromotionRefreshAction implements ActionListener
{
	private JPanel panel;

	public PromotionRefreshAction(JPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		PromotionManager.init();
		PromotionManager.refresh(panel);
	}

}
