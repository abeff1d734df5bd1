/*
 * Shows one button per serving order in a grid that stretches to fill the window, five buttons per
 * row. Clicking a button stores that order's id in idServire and disposes the dialog; idServire
 * stays -1 until a button is clicked.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;

public final class ServiceOrderDialog extends AdminPanelWindow
{
	public int idServire = -1;

	public ServiceOrderDialog(Vector orderItems)
	{
		super("Ordine servire");
		setLayout(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(10, 10, 10, 10);
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.gridx = 0;
		gc.gridy = 0;

		// one button per serving order, five per row
		for (Object o : orderItems)
		{
			ServiceOrderItem soi = (ServiceOrderItem) o;
			// The HTML puts a blank line above and below the centered title, giving each button
			// extra height.
			JButton button = new JButton("<html><center>&nbsp;<br>" + soi.title
					+ "<br>&nbsp;</center></html>");
			button.addActionListener(new ServiceOrderItemListener(this, soi));
			add(button, gc);
			gc.gridx++;
			if (gc.gridx == 5)
			{
				gc.gridx = 0;
				gc.gridy++;
			}
		}

		pack();

		setRelativeSize(2.0, 2.0);

		setVisible(true);
	}

}
