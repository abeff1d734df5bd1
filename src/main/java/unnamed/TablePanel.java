package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.productie.gui.quick.QuickProductieMain;

/**
 * A table on the kitchen display: its title (a click zooms it in or out), its lines to make (a
 * click marks a line made) and "Gata", which marks them all made. The panel leaves the display
 * once nothing is left to make.
 */
public final class TablePanel extends JPanel {

    public String masa;
    public boolean zoomed;

    private final QuickProductieMain main;
    private final ProductionLogic logic;
    private final Font font;
    private final Color[] palette;
    private final int rowHeight;
    private final boolean withDetails;
    private final JPanel lines = new JPanel(new GridLayout(0, 1));
    private Vector<ProductieRow> rows = new Vector<ProductieRow>();

    /**
     * displayOption 1 shows each line's details (preparation) too.
     */
    public TablePanel(String masa, QuickProductieMain main, int fontSize, ProductionLogic logic, Color panelStyle,
            Color[] panelPalette, int panelDefaults, int displayOption, String primaryText, String secondaryText) {
        super(new BorderLayout());
        this.masa = masa;
        this.main = main;
        this.logic = logic;
        this.font = new Font(Font.SANS_SERIF, Font.BOLD, fontSize);
        this.palette = panelPalette;
        this.rowHeight = panelDefaults;
        // Only displayOption 1 adds details; any other value shows quantity and name alone.
        this.withDetails = displayOption == 1;
        setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 2));
        // trim drops the spaces left by empty texts, e.g. "M5" with two empty texts gives "M5",
        // not "M5  ".
        JButton title = new JButton((masa + " " + primaryText + " " + secondaryText).trim());
        title.setFont(font);
        title.setBackground(panelStyle);
        title.addActionListener(e -> {
            // The first click zooms this panel in; once zoomed is set, a click asks main to zoom
            // out.
            if (zoomed) {
                main.zoomOut();
            } else {
                zoomed = true;
                main.zoomIn(this);
            }
        });
        JButton done = new JButton("Gata");
        done.setFont(font);
        done.addActionListener(e -> {
            // Marks every line made (status 2), then rereads, which takes the panel away once
            // nothing is left.
            for (ProductieRow r : rows) {
                logic.setStatus(r.productieIds, 2);
            }
            refreshRows();
        });
        add(title, BorderLayout.NORTH);
        add(lines, BorderLayout.CENTER);
        add(done, BorderLayout.SOUTH);
        // Registered before the first read, so a table with nothing to make leaves panels at once.
        logic.panels.put(masa, this);
        refreshRows();
    }

    /** Reads the table's lines again; with none left the panel leaves the display. */
    public void refreshRows() {
        // rows is replaced, so getLoad and getPanelHeight follow the latest read.
        rows = logic.getRows(masa);
        if (rows.isEmpty()) {
            logic.panels.remove(masa);
            // During construction the panel has no parent yet, so only the panels entry is
            // removed.
            if (getParent() != null) {
                main.removePanel(this);
            }
            return;
        }
        lines.removeAll();
        for (ProductieRow r : rows) {
            String text = MoneyFormat.formatAmount(r.quantity) + " x " + r.productName
                    + (withDetails && r.details != null && r.details.length() > 0 ? " (" + r.details + ")" : "");
            JButton line = new JButton(r.timeText + "  " + text);
            line.setFont(font);
            line.setHorizontalAlignment(JButton.LEFT);
            // Status 1 lines take the first palette colour, all others the second; the palette
            // needs at least two entries.
            line.setBackground(r.status == 1 ? palette[0] : palette[1]);
            line.addActionListener(e -> {
                logic.setStatus(r.productieIds, 2);
                refreshRows();
            });
            lines.add(line);
        }
        revalidate();
        repaint();
    }

    public int getPanelHeight() {
        // The lines plus two rows, e.g. rowHeight 40 with 3 lines gives 200.
        return rowHeight * (rows.size() + 2);
    }

    /** How much is left to make: the number of lines. */
    public int getLoad() {
        return rows.size();
    }
}
