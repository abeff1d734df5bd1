package unnamed;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The legend of a screen's colours: each label on its colour, on the given number of rows.
 */
public class ColorLegendPanel extends JPanel {

    public ColorLegendPanel(String[] labels, Color[] colors, int rows) {
        // Zero columns: the grid adds as many as the rows need.
        super(new GridLayout(rows, 0, 4, 4));
        // colors needs at least as many entries as labels.
        for (int i = 0; i < labels.length; i++) {
            JLabel label = new JLabel(labels[i], JLabel.CENTER);
            label.setOpaque(true);
            label.setBackground(colors[i]);
            label.setForeground(MainWindow.contrastColor(colors[i]));
            add(label);
        }
    }
}
