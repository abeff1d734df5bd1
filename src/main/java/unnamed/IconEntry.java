/*
 * Pairs an icon with its text label; public fields and no behaviour.
 */
package unnamed;

import javax.swing.ImageIcon;

public final class IconEntry {
	public ImageIcon icon;
	public String label;
}
