package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The menu dialog: each group of the menu with its products to tick, the number of menus, and
 * "Salveaza" (add the ticked products and close), "Adauga" (add them and choose again) or
 * "Renunta".
 */
public final class MenuDialog extends JPanel {

    public Map<String, Vector<MenuProduct>> products;
    public int quantity;
    /**
     * Starts true and only the Salveaza and Adauga paths clear it, so by default nothing is added.
     */
    public boolean cancel = true;
    public boolean saveAndQuit;
    public JDialog parent;
    private final int mode;

    public MenuDialog(Map products, int quantity, int mode) {
        super(new BorderLayout());
        this.products = products;
        this.quantity = quantity;
        this.mode = mode;
    }

    public void init() {
        JPanel groups = new JPanel(new GridLayout(0, 1));
        for (Map.Entry<String, Vector<MenuProduct>> group : products.entrySet()) {
            // mode is the number of check box columns per group; zero or less falls back to three.
            JPanel row = new JPanel(new GridLayout(0, mode > 0 ? mode : 3));
            row.setBorder(new TitledBorder(group.getKey()));
            for (MenuProduct p : group.getValue()) {
                // Every opening starts with nothing ticked, so ticks from an earlier Adauga round
                // do not carry over.
                p.selected = false;
                JCheckBox box = new JCheckBox(p.productName);
                // The tick is written back to the product itself, so the choice is read from the
                // products map, not from the boxes.
                box.addActionListener(e -> p.selected = box.isSelected());
                row.add(box);
            }
            groups.add(row);
        }
        add(groups, BorderLayout.CENTER);
        QuantityField field = new QuantityField(quantity);
        JPanel buttons = new JPanel();
        buttons.add(new JLabel(DialogMessages.cantitate));
        buttons.add(field);
        JButton save = new JButton(DialogMessages.salveaza);
        save.addActionListener(new QuantityConfirmListener(this, field));
        buttons.add(save);
        JButton more = new JButton(DialogMessages.adauga);
        more.addActionListener(new QuantityRefreshListener(this, field));
        buttons.add(more);
        JButton close = new JButton("Renunta");
        close.addActionListener(new RefreshCloseListener(this));
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
    }

    public void build() {
        init();
    }

    // "Salveaza": the ticked products are added and the dialog is not shown again
    static void saveAndQuit(MenuDialog dialog) {
        dialog.cancel = false;
        dialog.saveAndQuit = true;
    }

    // "Adauga": the ticked products are added and the dialog comes back for more
    static void addAndContinue(MenuDialog dialog) {
        dialog.cancel = false;
        dialog.saveAndQuit = false;
    }

    // "Renunta": nothing is added
    static void cancel(MenuDialog dialog) {
        // saveAndQuit keeps its last value here, so it only means something while cancel is false.
        dialog.cancel = true;
    }
}
