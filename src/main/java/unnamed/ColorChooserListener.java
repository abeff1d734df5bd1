/*
 * Opens a colour chooser and shows the picked colour on the panel's colour button. The chooser
 * starts from the selected category's colour, or from white when no category is selected.
 * SaveCategoryListener later reads the colour back from the button's background. The foreground is
 * set to MainWindow.contrastColor of the new colour so the button text stays readable.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

import ro.ixsanix.nomenclatura.gui.CategoriesPanel;

public final class ColorChooserListener implements ActionListener {
	private CategoriesPanel panel;
	private JComponent parent;

	public ColorChooserListener(CategoriesPanel panel, JComponent parent) {
		this.panel = panel;
		this.parent = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		Color defaultColor	= Color.WHITE;
		if (CategoriesPanel.getSelectedCategory(panel) != null)
			defaultColor		= CategoriesPanel.getSelectedCategory(panel).getColor();
		// Cancelling the chooser gives null: the colour stays as it was.
		final Color newColor	= JColorChooser.showDialog(parent, Messages.alegetiCuloarea, defaultColor);
		if (newColor == null)
			return;
		CategoriesPanel.getColorButton(panel).setBackground(newColor);
		CategoriesPanel.getColorButton(panel).setForeground(MainWindow.contrastColor(newColor));
	}
}
