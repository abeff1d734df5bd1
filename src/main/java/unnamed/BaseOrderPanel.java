/*
 * Builds the second touch station's order screen on top of OrderScreen's shared state (order, kp,
 * header, tabs, options). doStuff lays out the table strip, the order lines, a selector that walks
 * sections down to products, the keypad and the action buttons, and it fills the options menu.
 * Actions go through listener classes, or through logic and main. openOrder and showOrder refresh
 * the selector and the tray button after the base class has updated the order. The show flags,
 * createAutoButton and getBackLabel are read only while doStuff builds, so later changes to them
 * do not alter the screen.
 */
package unnamed;


import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

/**
 * The order screen of the second touch screen, laid out: the strip of tables, the order's header,
 * the pre-sales and the order's lines, the products by section, the keypad and the actions
 * (Marcaj, Nota, bill check, menu, tray, transfer, persons, waiter, return, options, Incasat,
 * back). Subclasses change the tray button, add an "Auto" button and the back label.
 */
public class BaseOrderPanel extends OrderScreen {
    /**
     * Taken from the constructor's movable argument. Like the two flags below it, it is read only
     * in doStuff, so a subclass must set it before doStuff runs.
     */
    protected boolean showTransferButton;
    protected boolean showNumarPersoaneButton = true;
    protected boolean showSchimbaOspatarButton = true;
    /**
     * True while a tray is being built; each toggle also sets platouId.
     */
    protected boolean platou;
    /**
     * Created in doStuff, so it is null until then; showOrder checks for that.
     */
    protected JButton platouButton;
    /**
     * The tables of the top strip, which are also the only targets that transfer offers.
     */
    private final Vector tables;
    private final String nume;
    private ItemSelector selector;

    /**
     * Only stores its arguments; the components are laid out later, by doStuff.
     */
    public BaseOrderPanel(RestLogic logic, TouchMain2 main, AppSettings3 settings, Vector tables, boolean isOcupata,
            boolean movable, String nume) {
        this.logic = logic;
        this.main = main;
        this.config = settings;
        this.tables = tables;
        this.nume = nume;
        // an order that may move to another table shows the transfer button
        showTransferButton = movable;
    }

    @Override
    public void doStuff() {
        // These config flags are copied into the fields OrderScreen reads, once per build.
        deleteAllPlateau = config.deleteAllPlateau;
        refreshOrderSalesAtClient = config.refreshOrderSalesAtClient;
        setLayout(new BorderLayout());
        JPanel north = new JPanel(new GridLayout(0, 1));
        JPanel strip = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Object t : tables) {
            JButton b = new JButton(String.valueOf(t));
            // Each strip button opens its table's order. Every entry of tables must be a
            // DeviceGroup, or this cast fails.
            b.addActionListener(new OpenOrderListener(this, this, (DeviceGroup) t));
            strip.add(b);
        }
        north.add(strip);
        JPanel info = new JPanel(new GridLayout(1, 0));
        header.setToolTipText(nume);
        info.add(header);
        info.add(protocolLabel);
        info.add(balance);
        info.add(totals);
        north.add(info);
        add(north, BorderLayout.NORTH);

        JTable lines = new JTable(orderTm);
        Enumeration columns = lines.getColumnModel().getColumns();
        // A single renderer instance draws every column of the order lines.
        OrderRowRenderer renderer = new OrderRowRenderer(this);
        while (columns.hasMoreElements()) {
            ((javax.swing.table.TableColumn) columns.nextElement()).setCellRenderer(renderer);
        }
        MainWindow.setColumnWidths(lines, config.columnSizes);
        lines.addMouseListener(new OrderTableMouseAdapter(this, this));
        tabs.addTab(Messages.precomanda, new JScrollPane(new JTable(preTm)));
        tabs.addTab(Messages.comanda, new JScrollPane(lines));
        // The selector asks this callback for its items. Type 0 gives the top-level sections, a
        // CategoryItem gives its subsections and a CategoryComboItem gives its products. A Product
        // is added to the order instead, and null is returned.
        selector = new ItemSelector((type, param) -> {
            if (type == 0) {
                return logic.categories.getCategories(1);
            }
            if (param instanceof CategoryItem) {
                return ProductCatalog.getInstance().getSubcategories(Integer.valueOf(((CategoryItem) param).id));
            }
            if (param instanceof CategoryComboItem) {
                return ProductCatalog.getInstance().getProducts((CategoryComboItem) param);
            }
            if (param instanceof Product) {
                // The keypad value is the quantity: typing 3 and then choosing a product adds 3,
                // while with nothing typed (0) it adds 1. The keypad is cleared after each
                // product.
                addProduct((Product) param, kp.value > 0 ? kp.value : 1, -1, MainWindow.frame, "");
                kp.clear();
            }
            return null;
        }, config.columns, config.pageSize, config.cellHeight, config.cellWidth, config.sorted);
        JPanel center = new JPanel(new GridLayout(1, 2));
        center.add(tabs);
        center.add(selector);
        add(center, BorderLayout.CENTER);

        JPanel east = new JPanel(new BorderLayout());
        east.add(kp, BorderLayout.NORTH);
        KeypadPanel keypad = new KeypadPanel(3);
        keypad.setListener(new KeypadListener() {
            public void onKey(int digit) {
                // Digits build the number left to right: 1 then 2 gives 1*10+2 = 12.
                kp.setValue(kp.value * 10 + digit);
            }

            public void onClear() {
                kp.clear();
            }

            // Enter does nothing here; the typed value is used only when a product is chosen.
            public void onEnter() {
            }

            public void onRefresh() {
                refreshOrder();
            }

            public void onDiscard() {
                kp.clear();
            }
        });
        east.add(keypad, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(0, 2, 2, 2));
        marcaj.addActionListener(new SendOrderListener3(this));
        buttons.add(marcaj);
        buttons.add(button(Messages.nota, new OrderSubmitListener(this, this)));
        buttons.add(button(Messages.verificareNota, new VerifyNoteListener(this)));
        buttons.add(button(Messages.meniu, new MenuOrderListener2(this)));
        platouButton = button("", e -> {
            platou = !platou;
            // Starting a tray numbers it one past the order's last tray, e.g. a last tray of 3
            // gives 4. Ending it sets platouId back to -1.
            platouId = platou ? logic.getLastPlatouId(order) + 1 : -1;
            refreshPlatouButton();
        });
        // Sets the label before the button is shown, since it is created with empty text.
        refreshPlatouButton();
        buttons.add(platouButton);
        // A subclass may return a button here; null leaves it out.
        JButton auto = createAutoButton();
        if (auto != null) {
            buttons.add(auto);
        }
        if (showTransferButton) {
            buttons.add(button(Messages.transfera, e -> transfer()));
        }
        if (showNumarPersoaneButton) {
            buttons.add(button(Messages.persoane, e -> askPersons()));
        }
        if (showSchimbaOspatarButton) {
            buttons.add(button(Messages.schimbaOspatar, e -> changeWaiter()));
        }
        // Each press flips return mode on or off.
        buttons.add(button(Messages.retur, e -> isRetur = !isRetur));
        optiuni.addActionListener(new OptionsMenuListener(this));
        buttons.add(optiuni);
        buttons.add(button(Messages.incasat, new PreSalesCheckListener(this, this)));
        buttons.add(button(getBackLabel(), new PreSalesFinishListener(this, this)));
        east.add(buttons, BorderLayout.SOUTH);
        add(east, BorderLayout.EAST);

        addOption(Messages.protocol, new ProtocolToggleListener3(this));
        addOption(Messages.tips, new TipsInputListener(this, this));
        addOption(Messages.client, new ClientSelectListener3(this, this));
        addOption(Messages.incarcaCasa, new CashMovementListener(this, this));
        addOption(Messages.codAutentificare, new AuthCodeListener(this, this));
        // Each account adds two menu items: a top-up and a balance settlement.
        for (AccountRef account : AccountService.getInstance().getAccounts()) {
            addOption(Messages.alimentareCont + " " + account.label, new AccountTopUpListener(this, this, account));
            addOption(Messages.sold + " " + account.label, new BalanceSettleListener(this, this, account));
        }
        // discount modes 1 (asks an authorization) and 2 offer the value discount and loyalty points
        if (config.discountMode == 1 || config.discountMode == 2) {
            addOption(Messages.reducereValorica, new OrderActionListener(this, this, config.discountMode));
        }
        addOption(Messages.reincarca, new LogicRefreshListener(this));
    }

    private static JButton button(String label, java.awt.event.ActionListener listener) {
        JButton b = new JButton(label);
        b.addActionListener(listener);
        return b;
    }

    private void addOption(String label, java.awt.event.ActionListener listener) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        options.add(item);
    }

    /** A table opened: the products start again from the sections. */
    @Override
    public void openOrder(DeviceGroup t, Waiter w, ro.ixsanix.utils.Order o) {
        super.openOrder(t, w, o);
        // openOrder can run before doStuff has built the selector, hence the null check. reload
        // takes the selector back to the sections.
        if (selector != null) {
            selector.reload();
        }
    }

    @Override
    public void showOrder(ro.ixsanix.utils.Order o) {
        super.showOrder(o);
        if (platouButton != null) {
            enablePlatouButton();
        }
    }

    protected void refreshPlatouButton() {
        platouButton.setText(platou ? Messages.platouGata : Messages.platouStart);
    }

    /** The tray can start or end while the bill is not out. */
    protected void enablePlatouButton() {
        platouButton.setEnabled(order == null || !order.isLaPlata());
    }

    protected JButton createAutoButton() {
        return null;
    }

    public String getBackLabel() {
        return Messages.mese;
    }

    /** Can the bill go out: nothing left to send and lines on the order. */
    public boolean canSubmit(java.awt.Component parent) {
        // Unsent pre-sale lines are checked first, so that message takes precedence over the
        // empty-order message.
        if (preSales.size() > 0) {
            Dialogs.errorDialog(parent, Messages.existaProdNemarcate, Messages.marcatiSauStergeti);
            return false;
        }
        if (order == null || orderTm.getRowCount() == 0) {
            Dialogs.errorDialog(parent, Messages.comandaGoala, Messages.nuPotContinua);
            return false;
        }
        return true;
    }

    public void afterSubmit(boolean submitted) {
        if (!submitted) {
            Dialogs.errorDialog(this, Messages.operatieEsuata, Messages.nuPotContinua);
        }
        // The order is reloaded whether or not the submit succeeded.
        refreshOrder();
    }

    /** Back to the tables; the order stays as it is. */
    public void finishOrder() {
        main.showTables();
    }

    /** The order is paid: its fiscal receipt is printed and it is closed. */
    public void proceedOrder() {
        main.closeOrder(order);
    }

    // the order moves to another table of the screen
    private void transfer() {
        if (order == null) {
            return;
        }
        DeviceGroup target = (DeviceGroup) Dialogs.getItemChooserDialog(tables, 4, false);
        // The order moves only to a table with no open order, and only if transferOrder succeeds;
        // the target table is then opened with the current waiter. A null choice does nothing.
        if (target != null && logic.findOrderByTable(target) == null && logic.transferOrder(order, target)) {
            openTable(target, waiter);
        }
    }

    private void askPersons() {
        // Runs before order is read below, where it is dereferenced.
        ensureOrder();
        String n = JOptionPane.showInputDialog(this, Messages.persoane, String.valueOf(order.getNrClienti()));
        // Only text that passes correctInteger is stored; anything else leaves the count
        // unchanged.
        if (Validators.correctInteger(n)) {
            logic.setNumberOfPersons(order, Integer.parseInt(n));
        }
    }

    private void changeWaiter() {
        // Offers only real, non-virtual users, and can be cancelled, which gives null.
        Waiter w = AuthManager.getInstance().chooseWaiter(this, true, true);
        if (w != null && order != null && logic.assignWaiter(w.id, order)) {
            // Reopens the same order under the new waiter so that the screen shows the change.
            openOrder(table, w, order);
        }
    }

    /** A menu is chosen: noted in the log. */
    static void prepareMenu(Menu menu) {
        Logger.logInfo(BaseOrderPanel.class, "Meniu " + menu.name);
    }

    /** How many groups of the menu have a product ticked. */
    static int countSelectedGroups(Map options) {
        int count = 0;
        // A group counts once however many of its products are ticked; the break skips the rest of
        // the group. For example, groups [ticked, ticked] and [unticked] give 1. Each value must
        // be a Vector of MenuProduct.
        for (Object group : options.values()) {
            for (Object o : (Vector) group) {
                if (((MenuProduct) o).selected) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
