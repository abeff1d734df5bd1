/*
 * Swing panel that builds and runs one order at a time. It shows a header of status labels, two
 * tabs (a preorder table for lines not yet sent and an order table for lines already stored), a
 * column of action buttons, an optional product entry row and a category selector. Products reach
 * the preorder model through addProductLine, which asks RestLogic to create each sale;
 * sendPreorder then prints the pending lines per section, reloads the order's sales into the order
 * tab and empties the preorder. setOrder or refresh must run before products are added, because
 * getTableStatus, ensureOrder and the printing calls read the table, waiter and order they set.
 * importOnlineOrders turns orders fetched from OnlineOrdersService into local orders through the
 * same add and print paths, while the static helpers at the end give listener classes access to
 * private members.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.nomenclatura.PowerSearchProduct;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.livrariordersimport.Item;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Order;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public class OrderPanel extends JPanel implements ScaleListener, OrderObserver {

    /**
     * One-pixel margin shared by every GridBagConstraints this panel builds, so all grid cells get
     * the same spacing.
     */
    public Insets insets = new Insets(1, 1, 1, 1);
    public RestLogic logic;
    public LivrariMainPanel main;
    public AppSettings3 config;
    public JButton marcaj;
    public JButton incasat;
    public JButton platouButton;
    protected JButton nota;
    public JButton productsAddButton;
    protected JButton logout;
    /**
     * Raw list of sections passed in by the constructor. When it is non-empty, getSectionsRow asks
     * logic for exactly these sections and getSubcategoriesRow limits subcategories to them; when
     * it is empty, level 1 of the section store is used instead.
     */
    Vector sectii;
    public JTextField productsQuantity;
    public JTextField productsPrice;
    public JTextField availableQuantity;
    /**
     * Current order, or null while nothing has been opened. ensureOrder opens one on demand, and
     * setOrder and importOnlineOrders replace it. addPayment, askDeliveryTime and
     * refreshOrderSales dereference it without a check, so they need it set.
     */
    public Order order;
    /**
     * Device group the order belongs to. getTableStatus looks up open orders by it, ensureOrder
     * opens new orders on it, and printing and refunds receive it.
     */
    protected DeviceGroup table;
    protected DeviceGroup transferSource;
    public Waiter waiter;
    /**
     * Group id stamped on new sales while platou is true; addProductLine uses -1 otherwise.
     * setOrder sets it from logic.nextPlatouId, and importOnlineOrders overwrites it per imported
     * item.
     */
    int platouId = 0;
    boolean platou;
    public JLabel promoText;
    public JLabel clientText;
    protected JLabel ospatarText;
    protected JLabel orderText;
    protected JLabel protocolText;
    public JLabel totalOrder;
    protected JLabel totalPreorder;
    /**
     * Created only inside createProductEntryPanel, which initLayout calls only when
     * showProductEntry is set, so it stays null otherwise.
     */
    public ProductCombo produseCombo;
    TipFilter orderListener;
    /**
     * Lines already stored for the current order, reloaded from logic by refreshOrderSales. The
     * constructor builds it through the overridable createOrderTableModel.
     */
    public OrderState orderTm;
    /**
     * Lines added but not yet sent. addProductLine appends to it, sendPreorder prints and then
     * clears it, and its total feeds totalPreorder.
     */
    public OrderState preorderTm;
    protected JButton importButton;

    protected final String transferString = "<html><center>" + DialogMessages.transfera + "</center></html>";
    protected final String transferStringStop = "<html><center><strong><font color=\"red\">" + DialogMessages.aici + "</font></strong></center></html>";
    /**
     * HTML texts of the platou button: updatePlatouButton shows the red "stop" text while platou
     * grouping is on and the plain text otherwise.
     */
    private final String platouString = "<html><center>" + DialogMessages.platouStart + "</center></html>";
    private final String platouStringStop = "<html><center><strong><font color=\"red\">" + DialogMessages.platouGata + "</font></strong></center></html>";
    public ScaleQuantityLabel scaleDisplay;
    private int scroolWidth = 500;
    private int scroolHeight = 200;
    private JTable preorderJTable;
    private JTable orderJTable;
    public JTabbedPane tabs;
    /**
     * Printer forced on printOrder and printMarcaj when non-null. sendPreorder may fill it by
     * asking the user and then resets it to null unless told to keep it.
     */
    AbstractPrinter forcedPrinter = null;

    /**
     * When true, every successful addProductLine clicks the marcaj button right after adding, so
     * each line is sent as soon as it is entered.
     */
    private boolean marcajAtPrecomandaAdd = false;
    /**
     * While true, sendPreorder leaves the platou button alone instead of clicking it.
     */
    boolean insideMenu = false;
    public boolean deleteAllPlateau = true;
    /**
     * When true, the payment buttons are not added, nota and incasat are disabled, and most
     * context menu entries are omitted.
     */
    private boolean marcajOnly = false;
    protected boolean readFromCantar = false;
    /**
     * Return mode. setReturnMode sets both fields; addProductLine then accepts only products
     * present in idReturOrder and negates their quantity. clearReturnState sets them back to false
     * and -1.
     */
    protected boolean isRetur = false;
    int idReturOrder = -1;
    private String visibleSelectorLevels;
    protected NamedHandler searchDataProvider;
    /**
     * Pattern comes from the deliveryDateFormat setting; askDeliveryTime uses it both to format
     * the suggested value and to parse what the user types.
     */
    private SimpleDateFormat dataOraLivrareFormat;
    /**
     * Static, so every panel in the process shares it. Keys are online order ids the user chose to
     * skip until restart; only containsKey is read, and the value put is always 1.
     */
    private static Map<Integer, Integer> importedOrderIds = new Hashtable<Integer, Integer>();

    /**
     * Stores the settings first because initLayout reads config, sectii and marcajOnly while
     * building the action and order panels. deleteAllPlateau is forced to false here regardless of
     * its field initializer.
     */
    public OrderPanel(RestLogic logic, LivrariMainPanel main, AppSettings3 config, Vector sectii, boolean marcajAtPrecomandaAdd, boolean xcantar, boolean marcajOnly, String proc) {
        this.logic = logic;
        this.main = main;
        this.config = config;
        this.sectii = sectii;
        this.marcajAtPrecomandaAdd = marcajAtPrecomandaAdd;
        this.deleteAllPlateau = false;
        this.marcajOnly = marcajOnly;
        this.visibleSelectorLevels = null;
        // Both must exist before initLayout, because the listeners created there receive this
        // panel and may use them.
        dataOraLivrareFormat = new SimpleDateFormat(AppSettings3.getInstance().deliveryDateFormat);
        searchDataProvider = new PosEventHandler(this, ActionType.PRODUS.name());
        initLayout();
        // Registered last, so scaleDisplay already exists when quantityReceived is first called.
        logic.addQuantityListener(this);
    }

    /**
     * Lays out a two-column MigLayout: the header spans both columns, the tabs grow in the first
     * column beside the action panel, then the optional product row and the selector each span
     * both columns. Tab 0 is the preorder and tab 1 is the order; setSelectedIndex calls
     * throughout the class rely on that order.
     */
    public void initLayout() {
        setLayout(new MigLayout("", "[grow] []", "[] [] [] [grow]"));
        add(createHeaderPanel(), "growx,wrap,span 2");
        tabs = new JTabbedPane();
        tabs.add(createPreorderPanel(), DialogMessages.precomanda);
        tabs.add(createOrderPanel(), DialogMessages.comanda);
        add(tabs, "grow");
        add(createActionPanel(), "grow,wrap");

        if (config.showProductEntry) {
            add(createProductEntryPanel(), "growx,wrap, span 2");
        }

        add(createSelectorPanel(), "grow, wrap, span 2");
    }

    /**
     * Builds one GridBagLayout row, moving gridx right for each widget. Only the combo gets
     * weightx 1, so it takes any extra width. All three text fields are created even when the
     * available-quantity pair is not shown, so other code can use them without null checks.
     */
    public JPanel createProductEntryPanel() {
        productsQuantity = new JTextField(5);
        productsPrice = new JTextField(10);
        availableQuantity = new JTextField(10);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panel.add(new JLabel(DialogMessages.produs), gridBagConstraints);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridx++;
        // The XComboSearchInProduct setting is read once here and passed to the combo's
        // constructor.
        boolean b = AppSettings.getInstance().getBoolean("XComboSearchInProduct");
        produseCombo = new ProductCombo(new ProductComboModel(ProductCatalog.getInstance().getProducts()), b);
        // The prototype value fixes the combo's preferred width at 33 characters, so long product
        // names cannot widen the row.
        produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        produseCombo.addFocusListener(new ProductsComboFocusListener(this));
        panel.add(produseCombo, gridBagConstraints);
        gridBagConstraints.weightx = 0;

        if (AppSettings3.getInstance().showAvailableQuantity) {
            gridBagConstraints.gridx++;
            panel.add(new JLabel(DialogMessages.totalDispBlocat), gridBagConstraints);
            gridBagConstraints.gridx++;
            panel.add(availableQuantity, gridBagConstraints);
            // The field only displays data, so it is removed from keyboard focus as well as made
            // read-only.
            availableQuantity.setFocusable(false);
            availableQuantity.setEditable(false);
        }

        gridBagConstraints.gridx++;
        panel.add(new JLabel(DialogMessages.cantitate), gridBagConstraints);
        gridBagConstraints.gridx++;
        productsQuantity.addFocusListener(new QuantityFocusListener(this));
        panel.add(productsQuantity, gridBagConstraints);
        gridBagConstraints.gridx++;
        panel.add(new JLabel(DialogMessages.pret), gridBagConstraints);
        gridBagConstraints.gridx++;
        productsPrice.addFocusListener(new PriceFieldFocusListener(this));

        // When price editing is off, the field becomes read-only but keeps its focus listener and
        // focus position.
        if (!AppSettings3.getInstance().allowPriceEdit) {
            productsPrice.setEditable(false);
        }

        panel.add(productsPrice, gridBagConstraints);
        gridBagConstraints.gridx++;
        productsAddButton = new JButton(DialogMessages.adauga);
        productsAddButton.addActionListener(new AddProductListener(this));
        productsAddButton.setMnemonic(KeyEvent.VK_A);
        panel.add(productsAddButton, gridBagConstraints);

        // Making the panel a focus cycle root with its own policy keeps Tab navigation inside this
        // row.
        ProductFocusPolicy focusPolicy = new ProductFocusPolicy(this);
        panel.setFocusCycleRoot(true);
        panel.setFocusTraversalPolicy(focusPolicy);
        return panel;
    }

    /**
     * Fills the price field with the catalog price of the selected product, formatted by
     * MoneyFormat. It does nothing when the combo has no selection, leaving the previous text in
     * place.
     */
    public void updatePriceFromProduct() {
        Product p = (Product) produseCombo.getSelectedItem();

        if (p != null) {
            productsPrice.setText(MoneyFormat.formatAmount(RestLogic.getInstance().getProductPrice(p.getId())));
        }
    }

    /**
     * Four equally weighted red bold labels in one row (waiter, order id, promotion, client),
     * using the configured font size. They start empty and are filled by refresh, updatePromoLabel
     * and updateClientLabel.
     */
    public JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        Font headerFont = new Font(null, Font.BOLD, AppSettings3.getInstance().fontSize);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        ospatarText = new JLabel();
        panel.add(ospatarText, gridBagConstraints);
        ospatarText.setForeground(Color.RED);
        ospatarText.setFont(headerFont);
        panel.add(ospatarText, gridBagConstraints);
        gridBagConstraints.gridx++;
        orderText = new JLabel();
        panel.add(orderText, gridBagConstraints);
        orderText.setForeground(Color.RED);
        orderText.setFont(headerFont);
        panel.add(orderText, gridBagConstraints);
        gridBagConstraints.gridx++;
        promoText = new JLabel();
        panel.add(promoText, gridBagConstraints);
        promoText.setForeground(Color.RED);
        promoText.setFont(headerFont);
        panel.add(promoText, gridBagConstraints);
        gridBagConstraints.gridx++;
        clientText = new JLabel();
        panel.add(clientText, gridBagConstraints);
        clientText.setForeground(Color.RED);
        clientText.setFont(headerFont);
        panel.add(clientText, gridBagConstraints);

        return panel;
    }

    /**
     * Puts the preorder table over a row holding the total label and its value. The same
     * RowRenderer goes on every column, so row styling comes from the OrderRowModel wrapped around
     * preorderTm.
     */
    public final JPanel createPreorderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        preorderTm = createPreorderTableModel();
        preorderJTable = new JTable(preorderTm);
        OrderRowModel rowModel = new OrderRowModel(preorderTm);
        RowRenderer renderer = new RowRenderer(rowModel, preorderTm);
        MainWindow.applyTableStyle(preorderJTable, preorderTm);
        MainWindow.applyColumnWidths(preorderJTable, config.columnWidths);
        Enumeration en = preorderJTable.getColumnModel().getColumns();

        while (en.hasMoreElements()) {
            TableColumn tableColumn2 = (TableColumn) en.nextElement();
            tableColumn2.setCellRenderer(renderer);
        }

        // The scroller spans both columns with weighty 1; weighty drops to 0 for the total row so
        // all extra height goes to the table.
        gridBagConstraints.gridwidth = 2;
        JScrollPane scroller = new JScrollPane(preorderJTable);
        scroller.setPreferredSize(new Dimension(scroolWidth, scroolHeight));
        panel.add(scroller, gridBagConstraints);
        preorderJTable.addMouseListener(new PreorderMouseListener(this));
        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        JLabel totalLabel = new JLabel(DialogMessages.total);
        totalLabel.setForeground(Color.RED);
        panel.add(totalLabel, gridBagConstraints);
        gridBagConstraints.gridx++;
        totalPreorder = new JLabel("");
        totalPreorder.setForeground(Color.RED);
        panel.add(totalPreorder, gridBagConstraints);

        return panel;
    }

    /**
     * Rebuilds the preorder list keeping every line whose quantity is not exactly zero, including
     * negative return lines. The list is replaced through setSales rather than edited in place, so
     * the model can redraw from its new list.
     */
    protected final void removeZeroQuantitySales() {
        Vector<Item2> clone = new Vector<Item2>();

        for (Item2 s1 : preorderTm._sales) {
            if (s1.quantity != 0) {
                clone.add(s1);
            }
        }

        this.preorderTm.setSales(clone);
    }

    final void updatePreorderTotal() {
        double v = preorderTm.getTotal();
        totalPreorder.setText(MoneyFormat.formatAmount(v));
    }

    /**
     * If the setting under key holds a non-empty comma list, the payment type's label must match
     * one entry, ignoring case; a missing or empty setting allows every type. Example: setting
     * "Cash,Card" with label "card" gives true, with label "Voucher" gives false.
     */
    protected static boolean isLabelAllowed(PaymentType paymentType, String key) {
        String allowed = AppSettings.getInstance().getString(key, null);

        if (Validators.correctString(allowed)) {
            Vector<String> accept = StringUtils.split(allowed, ',');

            for (String s1 : accept) {
                if (s1.equalsIgnoreCase(paymentType.label)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Overridable factory for the row model that createOrderPanel hands to the order table's
     * renderer.
     */
    public RowModel createTableListener(OrderState fv) {
        return new OrderRowModel(fv);
    }

    /**
     * Puts the order table over a row of total label, total value and the payment buttons. The
     * table spans three columns to sit above that row. The payment panel is built even in
     * marcajOnly mode but is only added to the layout otherwise.
     */
    public final JPanel createOrderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        OrderPanel parent = this;

        gridBagConstraints.gridwidth = 3;

        orderTm = createOrderTableModel();
        orderJTable = new JTable(orderTm);
        orderJTable.addMouseListener(createRowMouseListener(parent));
        RowRenderer renderer = new RowRenderer(createTableListener(orderTm), orderTm);

        MainWindow.applyTableStyle(orderJTable, orderTm);
        MainWindow.applyColumnWidths(orderJTable, config.columnWidths);
        Enumeration en = orderJTable.getColumnModel().getColumns();

        while (en.hasMoreElements()) {
            TableColumn tableColumn2 = (TableColumn) en.nextElement();
            tableColumn2.setCellRenderer(renderer);
        }

        JScrollPane scroller = new JScrollPane(orderJTable);
        scroller.setPreferredSize(new Dimension(scroolWidth, scroolHeight));
        panel.add(scroller, gridBagConstraints);

        // orderListener must exist before buildButtonPanel receives it; addPayment and refresh
        // later pass the same instance to updateAmounts.
        orderListener = new OrderTipFilter(this);

        JPanel platiPanel = TipPlataService.getInstance().buildButtonPanel(orderListener, new OrderPaymentListener(this, parent));

        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        JLabel totalLabel = new JLabel(DialogMessages.total);
        totalLabel.setForeground(Color.RED);
        panel.add(totalLabel, gridBagConstraints);
        gridBagConstraints.gridx++;
        totalOrder = new JLabel("");
        totalOrder.setForeground(Color.RED);
        panel.add(totalOrder, gridBagConstraints);

        gridBagConstraints.weightx = 0;
        gridBagConstraints.gridx++;

        if (!marcajOnly) {
            panel.add(platiPanel, gridBagConstraints);
        }

        return panel;
    }

    /**
     * Records one payment on the current order, then reloads every payment of the order (the -1
     * argument) and hands the whole list to the payment buttons, so they show stored amounts
     * rather than a running local sum.
     */
    private void addPayment(PaymentType paymentType, double sum, String digitalRef) {
        PaymentRequest request = new PaymentRequest(paymentType.id, sum, paymentType.ecrMapping, paymentType.label, digitalRef, 0);
        RestLogic.addPaymentRequest(order, request);
        Vector<PaymentRequest> amounts = OrderTransactions.getInstance().listForOrder(order.getId(), -1);
        TipPlataService.getInstance().updateAmounts(amounts, orderListener);
    }

    public MouseListener createRowMouseListener(Component displayer) {
        return new OrderRowMouseListener(this, displayer);
    }

    /**
     * Returns {quantity, currentP}, or null when the user cancels or types something that is not a
     * number. Scale products go through RestaurantDialogUtils.askQuantity; the others use the
     * virtual keypad. The price passes through unchanged. Example: keypad input "-2" yields {0,
     * currentP}, since negatives are clamped.
     */
    final double[] askQuantity(double currentP, double currentQ, int productId, String productName) {
        double[] result = new double[2];
        double quantity;
        Product p = ProductCatalog.getInstance().getProduct(productId);

        // The product is looked up by id and dereferenced directly, so productId must exist in the
        // catalog.
        if (p.isExportCantar()) {
            Double res;

            // Only the scale path shows an error on null; a cancelled keypad simply returns null.
            if ((res = RestaurantDialogUtils.askQuantity(p.getName(), currentQ)) == null) {
                Dialogs.errorDialog(this, "Introduceti un numar", DialogMessages.nuPotContinua);
                return null;
            }

            quantity = res;
        } else {
            String res;

            if ((res = Dialogs.virtualKeypadInputDialog(MainWindow.window, "Modifica cantitatea la " + productName, false, null, true)) == null) {
                return null;
            }

            if (!Validators.correctDouble(res)) {
                return null;
            }

            quantity = Double.parseDouble(res);
        }

        if (quantity < 0) {
            quantity = 0;
        }

        result[0] = quantity;
        result[1] = currentP;
        return result;
    }

    public JPanel createSelectorPanel() {
        SelectorLevelListener levelListener = new SelectorLevelListener(this, visibleSelectorLevels);
        return new SelectorPanel(levelListener, null, (byte) 0);
    }

    /**
     * Uses the catalog price from logic. A negative price makes the product be skipped without any
     * message, while a price of 0 is still added.
     */
    private void addProduct(Product product, double q, Component source, String instructions) {
        double price = logic.getProductPrice(product.getId());

        if (price >= 0) {
            addProductAtPrice(product, q, price, source, instructions);
        }
    }

    protected final void addProductAtPrice(Product product, double q, double p, Component source, String instructions) {
        addProductLine(product, q, p, source, instructions, false);
    }

    /**
     * Central add path used by the selector, the product row and the import. In return mode it
     * first checks the product exists in idReturOrder and negates the quantity (2 becomes -2). It
     * then refuses when the table is held by another order, otherwise creates the sale or sales
     * through logic, appends them to the preorder and publishes SALE_ADDED for each.
     */
    public void addProductLine(Product product, double q, double p, Component source, String instructions, boolean frenchCheck) {
        if (isRetur) {
            // Loads every item of the order being returned so the product can be matched against
            // it by id.
            Vector<Item2> sales = logic.queryOrderItems(idReturOrder, true, -1, new OrderQuery(), -1);
            boolean found = false;

            for (Item2 s : sales) {
                if (product.getId() == s.productId) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                Dialogs.errorDialog(this, MoneyFormat.formatMessage(DialogMessages.produsneGasitInComandaNr, new String[]{String.valueOf(product), String.valueOf(idReturOrder)}), DialogMessages.nuPotContinua);
                return;
            }

            q = -q;
        }

        // Status 2 and 3 only show an error and add nothing; status 1 continues through the
        // default branch.
        switch (getTableStatus()) {
            case 2:
                Dialogs.errorDialog(source, DialogMessages.comandaDejaDeschisaDeAlt + " " + DialogMessages.iesitiPePlan, DialogMessages.nuPotContinua);
                break;
            case 3:
                Dialogs.errorDialog(source, DialogMessages.masaDejaDeschisaDeTine + " " + DialogMessages.iesitiPePlan, DialogMessages.nuPotContinua);
                break;
            default:
                int idPlateau = -1;

                if (platou) {
                    idPlateau = platouId;
                }

                // Taken once, so every sale created by this call, including split pieces, carries
                // the same timestamp.
                long now = System.currentTimeMillis();
                String name = decorateName(instructions, product);
                Hashtable mapIngrediente;
                String ingredienteText;

                // Appends the catalog "Ingrediente" property once, unless the name already carries
                // the marker. The ", " separator is added only when instructions are non-empty, so
                // instructions must not be null. Example: "no salt" becomes "no salt,
                // _Ingrediente_: a, b", and "" becomes "_Ingrediente_: a, b".
                if (AppSettings3.getInstance().showIngredients && !name.contains("_Ingrediente_") && (mapIngrediente = ProductCatalog.getInstance().getProductProperties(product.getId())) != null && Validators.correctString(ingredienteText = (String) mapIngrediente.get("Ingrediente"))) {
                    name += (instructions.length() > 0 ? ", " : "") + "_Ingrediente_: " + ingredienteText;
                }

                // Quantities above 10 need confirmation, then are split into sales of at most 1
                // each. Example: q = 2.5 gives three sales of 1, 1 and 0.5, each added to the
                // preorder and published separately.
                if (AppSettings3.getInstance().splitLargeQuantities) {
                    if (q > 10 && !Dialogs.confirmDialog(source, "Cantitatea > 10!! Sunteti sigur ", DialogMessages.confirmare)) {
                        return;
                    }

                    double qRemaining = q;

                    while (qRemaining > 0) {
                        double thisQuantity = Math.min(1, qRemaining);
                        Item2 sale = logic.addSale(product, thisQuantity, name, idPlateau, now, p, frenchCheck);
                        preorderTm.addSale(sale);
                        qRemaining -= thisQuantity;
                        RestLogic.getInstance().publish(new SaleEvent(SaleEventType.SALE_ADDED, sale));
                    }
                } else {
                    Item2 sale = logic.addSale(product, q, name, idPlateau, now, p, frenchCheck);
                    preorderTm.addSale(sale);
                    RestLogic.getInstance().publish(new SaleEvent(SaleEventType.SALE_ADDED, sale));
                }

                // With printOnAdd, an order is opened if needed and every preorder line is pushed
                // to logic right away through ItemFieldsUpdater.
                if (AppSettings3.getInstance().printOnAdd) {
                    ensureOrder();
                    Vector<Item2> validSales = preorderTm._sales;
                    RestLogic.getInstance().updateSales(order, validSales, new ItemFieldsUpdater());
                }

                // After the add, the preorder total is refreshed, the preorder tab is shown and
                // its last row selected so the new line is visible.
                updatePreorderTotal();
                tabs.setSelectedIndex(0);
                preorderJTable.changeSelection(preorderTm.getRowCount() - 1, 0, false, false);

                // Runs the marcaj button's listener exactly as a user click would.
                if (marcajAtPrecomandaAdd) {
                    marcaj.doClick();
                }

                break;
        }
    }

    /**
     * Hook returning instructions unchanged; its result becomes the sale name in addProductLine,
     * so an override can change how every added line is named.
     */
    public String decorateName(String instructions, Product product) {
        return instructions;
    }

    public final JButton createPlatouButton() {
        JButton button = new JButton(platouString);
        button.addActionListener(new PlatouToggleListener(this));
        return button;
    }

    // 1 = free, 2 = opened by another waiter, 3 = already opened by this waiter
    private int getTableStatus() {
        Order alreadyOpen;

        // No open order for the table means status 1. An open order that is the panel's own order
        // is also 1. Any other open order gives 2 or 3 depending on whether its user id matches
        // the current waiter's id, so waiter must be set whenever the table has an open order.
        if ((alreadyOpen = logic.findOrderByTable(table)) != null) {
            if (order != null) {
                if (alreadyOpen.getId() != order.getId()) {
                    if (((Waiter) waiter).id != alreadyOpen.getUser()) {
                        return 2;
                    } else {
                        return 3;
                    }
                }

                return 1;
            }

            if (((Waiter) waiter).id != alreadyOpen.getUser()) {
                return 2;
            } else {
                return 3;
            }
        }

        return 1;
    }

    /**
     * Passes the caller id and the current order to the client picker. sendPreorder reads the
     * order's client id right after this call and continues only if a client has been set by then.
     */
    public final void openCustomerDialog(Component displayer) {
        main.selectClient(new ClientSelectionListener(this, displayer), main._callerId, "", "", "", this, order);
    }

    /**
     * Adds the buttons in pairs, using MigLayout's wrap after every second one. Each button is
     * created and wired even when its key is in hiddenButtons, so marcaj, incasat, nota and
     * platouButton are never null when other methods call setEnabled or doClick on them. The
     * import button exists only when tablesLocked is set.
     */
    public JPanel createActionPanel() {
        OrderPanel parent = this;
        JPanel panel = new JPanel(new MigLayout("insets 2"));
        panel.setBorder(new TitledBorder(DialogMessages.actiuni));
        OrderPanel owner = this;
        // Shows the quantity received from the scale; addSelectedProduct reads and clears its
        // value.
        scaleDisplay = new ScaleQuantityLabel(AppSettings3.getInstance().customerLabel);
        panel.add(scaleDisplay, "span 2, wrap");
        platouButton = createPlatouButton();

        JButton meniuButton = new JButton("<html><center>" + DialogMessages.meniu + "<br>&nbsp;</center></html>");
        meniuButton.addActionListener(new MenuOrderListener(this, owner));

        if (!LivrariMainPanel.hiddenButtons.contains("meniu")) {
            panel.add(meniuButton, "growx");
        }

        nota = new JButton("<html><center>" + DialogMessages.nota + "<br>&nbsp;</center></html>");
        nota.addActionListener(new OrderSaveListener(this, parent, owner));

        if (!LivrariMainPanel.hiddenButtons.contains("nota")) {
            panel.add(nota, "wrap,growx");
        }

        marcaj = createMarkButton(parent);

        if (!LivrariMainPanel.hiddenButtons.contains("marcaj")) {
            panel.add(marcaj, "growx");
        }

        incasat = createCashButton(owner);

        if (!LivrariMainPanel.hiddenButtons.contains("incasat")) {
            panel.add(incasat, "wrap,growx");
        }

        if (!LivrariMainPanel.hiddenButtons.contains("platou")) {
            panel.add(platouButton, "grow");
        }

        JButton detalii = new JButton("<html><center>" + "Detalii<br>Comanda" + "</center></html>");
        detalii.addActionListener(new OrderDetailsListener(this, owner));

        if (!LivrariMainPanel.hiddenButtons.contains("detalii")) {
            panel.add(detalii, "wrap,growx");
        }

        JButton mainButton = new JButton("<html><center>" + DialogMessages.optiuni + "<br>&nbsp;</center></html>");

        mainButton.addActionListener(new PopupShowListener(this, mainButton));

        if (!LivrariMainPanel.hiddenButtons.contains("optiuni")) {
            panel.add(mainButton, "growx");
        }

        if (AppSettings3.getInstance().showCantarButton) {
            JButton xpad = new JButton("<html><center>" + DialogMessages.cantar + "<br>&nbsp;</center></html>");
            xpad.addActionListener(new ReadFromCantarListener(this));

            if (!LivrariMainPanel.hiddenButtons.contains("cantar")) {
                panel.add(xpad, "wrap,growx");
            }
        }

        // Only in this mode is the import button created and a listener registered for
        // PENDING_ORDERS, so importButton stays null otherwise.
        if (LivrariMainPanel.tablesLocked) {
            importButton = new JButton(buildImportLabel(0));
            importButton.addActionListener(new RefreshListener(this));

            if (!LivrariMainPanel.hiddenButtons.contains("import")) {
                panel.add(importButton, "wrap,growx");
            }

            OnlineOrdersService.getInstance().addObjectListener(new ImportProgressListener(this), OnlineOrdersService.PENDING_ORDERS);
        }

        // Applied last, after every button exists, so these two stay disabled in marcaj-only mode.
        if (marcajOnly) {
            nota.setEnabled(false);
            incasat.setEnabled(false);
        }

        return panel;
    }

    /**
     * HTML label showing the pending count. Example: 0 gives "Import<br>(0)" in the default color,
     * and 3 gives "Import<br>(3)" wrapped in red font.
     */
    private static String buildImportLabel(int no) {
        return "<html><center>" + (no > 0 ? "<font color=\"red\">" : "") + "Import<br>(" + no + ")" + "</center>" + (no > 0 ? "</font>" : "") + "</html>";
    }

    /**
     * Synchronized on this panel, so two imports cannot interleave on its shared order and platou
     * fields. For each fetched order not already skipped, it matches or creates the client, starts
     * a local order tagged with origin-id, adds the items through addProductAtPrice, sets the
     * delivery time and details, and then either marks it processed or stores it in
     * pendingMessage. With reprint disabled it stops after the first imported order.
     */
    protected final synchronized void importOnlineOrders() {
        OrderPanel parent = this;
        new Gson();

        try {
            try {
                List<ro.ixsanix.restaurant.modules.livrariordersimport.Order> orders = OnlineOrdersService.getInstance().fetchOrders();
                System.out.println(orders);

                // An empty fetch ends here with an information dialog, skipping the order-table
                // refresh at the end of the method.
                if (orders.size() <= 0) {
                    Dialogs.okDialog(this, "Nu exista comenzi de importat", DialogMessages.succes);
                    return;
                }

                // The label lets inner loops and branches skip to the next online order or stop
                // the whole import.
                nextOrder:
                for (ro.ixsanix.restaurant.modules.livrariordersimport.Order ok : orders) {
                    final int onlineOrderId = ok.getId();

                    // Orders skipped earlier in this process are ignored without any dialog.
                    if (importedOrderIds.containsKey(onlineOrderId)) {
                        Logger.logInfo(this, "Ignoring online order " + onlineOrderId);
                        continue nextOrder;
                    }

                    boolean proceed = true;
                    // A missing phone, address or first name is read as an empty string.
                    String clientPhone = ok.getClient_phone() != null ? ok.getClient_phone().trim() : "";
                    // The client address is trimmed before comparison and storage, so stored
                    // addresses carry no surrounding spaces.
                    String clientAddress = ok.getClient_address() != null ? ok.getClient_address().trim() : "";
                    String clientFirstName = ok.getClient_first_name() != null ? ok.getClient_first_name().trim() : "";
                    int clientId = -1;
                    Client clientForNote = null;

                    // A stored client matches only when the phone lookup returns it, its toString
                    // equals the first name and its email equals the imported email, all trimmed
                    // and ignoring case. A missing imported email is compared as an empty string.
                    for (Client client : AccountService.getInstance().findClientsByPhone(clientPhone)) {
                        if (client.toString().trim().equalsIgnoreCase(clientFirstName) && client.getEmail().trim().equalsIgnoreCase(ok.getClient_email() != null ? ok.getClient_email().trim() : "")) {
                            clientForNote = client;
                            clientId = client.getId();
                            Vector<String> addrs = client.getAdrese();
                            boolean add = true;

                            // Any stored address equal to the imported one, ignoring case, stops
                            // it from being added again.
                            for (String addr : addrs) {
                                if (addr.equalsIgnoreCase(clientAddress)) {
                                    add = false;
                                }
                            }

                            // If the user accepts the client, a new address is appended and all
                            // addresses are saved joined by '|'. Example: stored ["A", "B"] plus
                            // "C" gives "A|B|C", the trailing '|' being cut off by the substring.
                            if (LivrariMainPanel.confirmClientHistory(null, client, parent, client.getAdrese(), clientAddress, onlineOrderId + " / " + ok.getRetrieved_at())) {
                                if (add) {
                                    addrs.add(clientAddress);
                                    String addrString = "";

                                    for (String newAddr : addrs) {
                                        addrString += newAddr + '|';
                                    }

                                    clientForNote.setAddress1(addrString.substring(0, addrString.length() - 1));
                                    AccountService accountService = AccountService.getInstance();
                                    ClientPersFizica personClient = (ClientPersFizica) clientForNote;

                                    // Commits on success and rolls back on an SQLException; the
                                    // connection is closed in every case.
                                    try {
                                        accountService.saveClient(personClient);
                                        accountService.db.commit();
                                    } catch (SQLException e) {
                                        Logger.logException(accountService, e);

                                        try {
                                            accountService.db.rollback();
                                        } catch (SQLException e1) {
                                            Logger.logException(accountService, e);
                                        }
                                    } finally {
                                        accountService.db.close();
                                    }
                                }

                                // The first accepted client ends the search over clients with the
                                // same phone.
                                break;
                            } else {
                                // A declined client marks the order as not to proceed. Optionally
                                // the id is recorded in importedOrderIds, and the search moves on
                                // to the next client with this phone.
                                proceed = false;

                                if (Dialogs.confirmDialog(parent, "Ignoram aceasta comanda pentru aceasta sesiune (pana la restart soft) ", DialogMessages.confirmare)) {
                                    importedOrderIds.put(onlineOrderId, 1);
                                    Dialogs.okDialog(parent, "Anularea definitiva se poate face doar din platforma online, pentru comanda " + onlineOrderId, DialogMessages.confirmare);
                                }

                                continue;
                            }
                        }
                    }

                    // Checked again after the client loop, because the user may have chosen to
                    // skip the order inside it.
                    if (importedOrderIds.containsKey(onlineOrderId)) {
                        Logger.logInfo(this, "USER has ignored online order " + onlineOrderId);
                        continue nextOrder;
                    }

                    if (!proceed) {
                        Logger.logInfo(this, "USER has declined online order " + onlineOrderId);
                        Dialogs.errorDialog(parent, "Procesare anulata pentru comanda online " + onlineOrderId, DialogMessages.eroare);
                        continue nextOrder;
                    }

                    // With no accepted client, the client dialog is pre-filled with the imported
                    // data and its resulting client id is used for the new order.
                    if (clientForNote == null) {
                        PanelFactory panelFactory = new PanelFactory();
                        clientId = main.createClientDialog(MainWindow.window, AccountService.getInstance(), null, false, panelFactory, clientPhone, clientFirstName, clientAddress, ok.getClient_email()).clientId;
                    }

                    order = main.startOrder(clientId, clientAddress);
                    // External reference has the form origin-id; it is set on the object and also
                    // written through RestLogic with its own commit or rollback.
                    String extRef = ok.getOrigin() + "-" + onlineOrderId;
                    order.setExternalId(extRef);
                    RestLogic restLogic = RestLogic.getInstance();

                    try {
                        restLogic.updateExternalId(order.getId(), extRef);
                        restLogic.db.commit();
                    } catch (SQLException e) {
                        Logger.logException(restLogic, e);

                        try {
                            restLogic.db.rollback();
                        } catch (SQLException e1) {
                            Logger.logException(restLogic, e1);
                        }
                    } finally {
                        restLogic.db.close();
                    }

                    //     platoane introduse
                    List<Item> now = ok.getItems();
                    // Groups the items by their item id in first-seen order. Null items are logged
                    // with a stack trace and skipped here, but they still remain in the list used
                    // below.
                    Map<Integer, Vector<Item>> oldGroups = Collections.synchronizedMap(new LinkedHashMap<Integer, Vector<Item>>());

                    // add in map
                    for (Item amount : now) {
                        Item oldItem = amount;

                        if (oldItem == null) {
                            String s = "Found NULL item !! CHECK THE EXPORTING SERVICE !!";
                            Logger.logWarning(this, s);
                            new Exception(s).printStackTrace();
                            continue;
                        }

                        int oldKey = oldItem.getId();
                        Vector<Item> existingItems;

                        if ((existingItems = oldGroups.get(oldKey)) == null) {
                            oldGroups.put(oldKey, existingItems = new Vector<Item>());
                        }

                        existingItems.add(oldItem);
                    }

                    // Ids shared by more than one item become a platou with the next counter
                    // value; single items get -1. Example: nextPlatouId returns 4 and item ids are
                    // 7, 7, 9, so both 7s get 5 and item 9 gets -1.
                    int platouCounter = logic.nextPlatouId(order);

                    for (int key : oldGroups.keySet()) {
                        Vector<Item> existingItems;

                        if ((existingItems = oldGroups.get(key)).size() > 1) {
                            platouCounter++;

                            for (Item oldSale : existingItems) {
                                oldSale.setIdPlatou(platouCounter);
                            }
                        } else {
                            for (Item oldSale : existingItems) {
                                oldSale.setIdPlatou(-1);
                            }
                        }
                    }

                    // Looks up each item's product by its code. When it is missing, the user can
                    // map an existing product to the code, create a new product, or decline, which
                    // logs the item and skips it. The loop repeats while no product has been
                    // found.
                    for (Item item : now) {
                        Product p = ProductCatalog.getInstance().findProductByCode(item.getProduct_code());

                        while (p == null) {
                            PowerSearchProduct selectedObject;

                            if ((selectedObject = RestaurantDialogUtils.chooseProduct("Alege produs existent pt codul " + item.getProduct_code() + " (" + item.getName() + " )")) != null) {
                                p = selectedObject;
                                ProductCatalog catalog = ProductCatalog.getInstance();

                                try {
                                    // Stores the imported code on the chosen product, so later
                                    // imports with the same code find it directly.
                                    catalog.updateProductCode(selectedObject.getId(), item.getProduct_code());
                                    catalog.db.commit();
                                } catch (SQLException e) {
                                    Logger.logException(catalog, e);

                                    try {
                                        catalog.db.rollback();
                                    } catch (SQLException e1) {
                                        Logger.logException(catalog, e);
                                    }
                                } finally {
                                    catalog.db.close();
                                }

                                break;
                            }

                            if (!Dialogs.confirmDialog(parent, "Produs negasit in baza : \"" + item.getName() + "\", cod : \"" + item.getProduct_code() + "\" . Doriti sa adaugati produs nou ACUM ", DialogMessages.confirmare)) {
                                String msg = "Produs negasit in baza : \"" + item.getName() + "\", cod : \"" + item.getProduct_code() + "\" cantitate " + item.getQuantity() + " pret : \"" + item.getPrice() + "\", instructiuni  \"" + item.getInstructions() + "\" cod " + item.getProduct_code() + " orderId " + item.getOrder_id();
                                Logger.logWarning(this, "IMPORT " + msg);
                                Dialogs.errorDialog(this, msg, "Adaugati produsul manual si reimportati comanda !!!");
                                break;
                            }

                            // The suggested name for a new product is the code with underscores
                            // turned into spaces; the price defaults to 0 when the import has
                            // none.
                            String prodName = item.getProduct_code().replace("_", " ");
                            double price = 0.0d;

                            if (item.getPrice() != null) {
                                price = item.getPrice();
                            }

                            boolean res = RestaurantDialogUtils.addStockItem(parent, prodName, item.getProduct_code(), price);

                            if (res) {
                                p = ProductCatalog.getInstance().findProductByCode(item.getProduct_code());
                            }
                        }

                        if (p != null) {
                            // The imported price wins over the catalog price whenever it is
                            // present.
                            double price = RestLogic.getInstance().getProductPrice(p.getId());

                            if (item.getPrice() != null) {
                                price = item.getPrice();
                            }

                            {
                                String description = "";

                                if (item.getInstructions() != null) {
                                    description = item.getInstructions();
                                }

                                // Writes the item's group into the panel's platou fields so
                                // addProductLine stamps it; these values stay set after the import
                                // ends.
                                platouId = item.getIdPlatou();
                                platou = platouId > 0;
                                addProductAtPrice(p, item.getQuantity(), price, this, description);
                            }
                        }
                    }

                    // Passes the client phone to main after all items are added.
                    main.onPickUp(clientPhone);

                    // With reprint enabled, the marcaj button is clicked right away so the
                    // imported lines are sent without manual action.
                    if (LivrariMainPanel.reprintEnabled) {
                        marcaj.doClick();
                    }

                    Date timeToDeliver = null;
                    // Builds the delivery date from the date-only part, then applies the start of
                    // the delivery interval as the time. Example: interval "12:30 - 13:00"
                    // contributes "12:30".
                    SimpleDateFormat ds = new SimpleDateFormat(OnlineOrdersService.getInstance().settings.getGsonDateOnlyFormat());
                    String ds1;

                    if (Validators.correctDate(ds1 = ok.getDeliveryDate(), ds)) {
                        try {
                            timeToDeliver = ds.parse(ds1);
                        } catch (ParseException ex2) {
                        }
                    }

                    if (Validators.correctString(ds1 = ok.getDeliveryInterval())) {
                        String[] ds2 = ds1.split(" - ");

                        if (ds2 != null && ds2.length > 0) {
                            if (Validators.correctDate(ds1 = ds2[0], Formatters.TIME_FORMAT)) {
                                Date fullDatetime = TimeUtils.applyTime(timeToDeliver != null ? timeToDeliver : null, ds1);
                                timeToDeliver = fullDatetime;
                            }
                        }
                    }

                    // The time is shifted back by timeOffset before askDeliveryTime, which shifts
                    // it forward again for display, so the prompt shows the imported time. Without
                    // a time, retrieved_at becomes both start and delivery time with no offset,
                    // and a parse failure there falls to the outer catch.
                    if (timeToDeliver != null) {
                        askDeliveryTime(parent, TimeUtils.shiftMinutes(timeToDeliver, -AppSettings3.getInstance().timeOffset));
                    } else {
                        Date nowD = Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.parse(ok.getRetrieved_at());
                        order.setStartTime(nowD.getTime());
                        logic.setDeliveryTime(order, nowD);
                    }

                    Dialogs.okDialog(parent, "Informatii comanda : ID(" + ok.getOrigin() + ") =" + onlineOrderId + " TipPlata = " + ok.getPickup_payment() + " DataPlata = " + ok.getPaymentDate(), DialogMessages.atentie);
                    // ensureOrder runs before the details are saved, so an order object is in
                    // place for setDetalii.
                    ensureOrder();
                    String detalii = "COMANDA ONLINE " + onlineOrderId;
                    String afterPlatouDetailsNote = "";

                    // The note joins remarks, a cutlery marker and payment details and is shown in
                    // a dialog. Only the remarks are appended to the suggested details text.
                    if (Validators.correctString(ok.getRemarks())) {
                        afterPlatouDetailsNote += ok.getRemarks();
                    }

                    String include_tableware;

                    if (Validators.correctString(include_tableware = ok.getInclude_tableware())) {
                        if (MoneyFormat.isWithCutlery(include_tableware)) {
                            afterPlatouDetailsNote += " CU ";
                        } else if (MoneyFormat.isWithoutCutlery(include_tableware)) {
                            afterPlatouDetailsNote += " FARA ";
                        }

                        afterPlatouDetailsNote += "TACAMURI";
                    }

                    String payment_details;

                    if (Validators.correctString(payment_details = ok.getPayment_details())) {
                        afterPlatouDetailsNote += " PLATA " + payment_details;
                    }

                    if (Validators.correctString(afterPlatouDetailsNote)) {
                        Dialogs.okDialog(parent, "OBS COMANDA " + onlineOrderId + ": \"" + afterPlatouDetailsNote + "\" ", DialogMessages.atentie);
                        detalii += " " + ok.getRemarks();
                    }

                    String msg;

                    // The details are saved only when the input dialog is not cancelled; the
                    // suggested text starts with the online order number.
                    if ((msg = JOptionPane.showInputDialog(parent, DialogMessages.detaliiNota, detalii)) != null) {
                        this.order.setDetalii(msg);
                        logic.saveOrderDetails(order);
                    }

                    if (!LivrariMainPanel.reprintEnabled) {
                        tabs.setSelectedIndex(0);
                    } else {
                        tabs.setSelectedIndex(1);
                    }

                    // With reprint, a confirmed order is marked processed at once. A payment type
                    // derived from the payment details is then recorded for the whole total, read
                    // back from the total label; otherwise any derived error text is shown.
                    if (LivrariMainPanel.reprintEnabled) {
                        if (Dialogs.confirmDialog(this, "Ati procesat comanda OK", DialogMessages.confirmare)) {
                            OnlineOrdersService.getInstance().markProcessed(ok.getOrigin(), String.valueOf(onlineOrderId));
                            LivrariMainPanel.pendingMessage = "";
                            PaymentType ptype;

                            if ((ptype = ok.getTipPlataRequestedByPaymentDetails()) != null) {
                                addPayment(ptype, Double.parseDouble(totalOrder.getText()), "");
                            } else {
                                String s;

                                if ((s = ok.getTipPlataRequestedByPaymentDetailsERROR()) != null) {
                                    Dialogs.errorDialog(parent, s, DialogMessages.atentie);
                                }
                            }
                        }

                        if (!Dialogs.confirmDialog(this, "Continuam cu urmatoarea comanda", DialogMessages.confirmare)) {
                            break nextOrder;
                        }
                    } else {
                        // Without reprint, the order is parked as origin_id for sendPreorder,
                        // which splits on '_' and uses the first two parts. Processing stops here,
                        // so only one order is imported per run.
                        LivrariMainPanel.pendingMessage = ok.getOrigin() + "_" + onlineOrderId;
                        PaymentType ptype;

                        if ((ptype = ok.getTipPlataRequestedByPaymentDetails()) != null) {
                            Dialogs.okDialog(parent, "DUPA MARCAJ setati plata cu \"" + ptype + "\"", DialogMessages.atentie);
                        }

                        break nextOrder;
                    }
                }

                // Reached only after the loop; an exception skips this refresh and the reset of
                // the caller id.
                main.refreshOrdersTable(order);
                main._callerId = "";

                if (!LivrariMainPanel.reprintEnabled) {
                    tabs.setSelectedIndex(0);
                }

                return;
            } catch (IllegalStateException | JsonSyntaxException xe) {
                Logger.logWarning(this, xe.getMessage());
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Starts disabled; refresh and printAndSave enable it once the order has reached payment.
     */
    public JButton createCashButton(JPanel panel) {
        JButton button = new JButton("<html><center>" + DialogMessages.incasat + "<br>&nbsp;</center></html>");
        button.addActionListener(new PayCheckListener(this, panel));
        button.setEnabled(false);
        return button;
    }

    public final JButton createMarkButton(Component c) {
        JButton button = new JButton("<html><center>" + DialogMessages.marcaj + "<br>&nbsp;</center></html>");
        button.addActionListener(new ReceiptPrintListener(this, c));
        return button;
    }

    /**
     * Refuses while the preorder still holds lines and switches to that tab so the user sees them.
     * Otherwise it clears the transfer source and leaves return mode.
     */
    public final void startTransfer(Component c) {
        if (this.preorderTm.getRowCount() > 0) {
            Dialogs.errorDialog(c, DialogMessages.existaProdNemarcate, DialogMessages.marcatiSauStergeti);
            tabs.setSelectedIndex(0);
            return;
        }

        this.transferSource = null;
        clearReturnState();
    }

    protected static String getIncompleteDetailsMessage() {
        return DialogMessages.nuAtiCompletatDetalii;
    }

    private void selectLastOrderRow() {
        orderJTable.changeSelection(orderJTable.getRowCount() - 1, 0, false, false);
    }

    /**
     * Suggests oldDate plus timeOffset minutes and repeats the prompt until a value parses with
     * the delivery format. The stored start and delivery time are the entered value minus
     * timeOffset. Example: offset 15 and entry 12:30 store 12:15.
     */
    private void askDeliveryTime(Component c, Date oldDate) {
        Date nowMinusOffset = TimeUtils.shiftMinutes(oldDate, AppSettings3.getInstance().timeOffset);
        String def = dataOraLivrareFormat.format(nowMinusOffset);
        boolean done = false;

        while (!done) {
            String s;

            if ((s = JOptionPane.showInputDialog(c, DialogMessages.oraLivrare + " - RESPECTATI FORMATUL!!", def)) != null) {
                if (Validators.correctDate(s, dataOraLivrareFormat)) {
                    try {
                        Date winDate;

                        if ((winDate = dataOraLivrareFormat.parse(s)) != null) {
                            done = true;
                            Date winDateWithOffset = TimeUtils.shiftMinutes(winDate, -AppSettings3.getInstance().timeOffset);
                            order.setStartTime(winDateWithOffset.getTime());
                            logic.setDeliveryTime(order, winDateWithOffset);
                            main.refreshOrdersTable(order);
                        }
                    } catch (ParseException ex) {
                        Logger.logException(this, ex);
                    }
                }
            }
        }
    }

    /**
     * Builds a popup menu whose entries depend on marcajOnly and on the show flags in the
     * settings, using a bold font six points above menuFontSize. The whole build sits in one try,
     * so an exception part-way returns the entries added up to that point.
     */
    protected final JPopupMenu createContextMenu() {
        OrderPanel parent = this;
        Font menuFont = new Font(null, Font.BOLD, config.menuFontSize + 6);
        JPopupMenu POSmenu = new JPopupMenu();

        try {
            JMenuItem pm = null;

            pm = new JMenuItem("Adresa");
            pm.addActionListener(new ClientSetListener(this));
            pm.setFont(menuFont);
            POSmenu.add(pm);

            pm = new JMenuItem("Ora Livrare");
            pm.addActionListener(new DateShowListener(this, parent));
            pm.setFont(menuFont);
            POSmenu.add(pm);

            if (!marcajOnly) {
                if (AppSettings3.getInstance().showProtocol) {
                    pm = new JMenuItem(DialogMessages.protocol);
                    pm.setFont(menuFont);
                    POSmenu.add(pm);
                    pm.addActionListener(new ProtocolToggleListener2(this));
                }
            }

            if (!marcajOnly) {
                if (AppSettings3.getInstance().showTips) {
                    pm = new JMenuItem(DialogMessages.tips);
                    pm.setFont(menuFont);
                    POSmenu.add(pm);
                    pm.addActionListener(new TipsListener(this, parent));
                }
            }

            if (!marcajOnly) {
                if (logic.cashRegister.isEnabled()) {
                    pm = new JMenuItem(DialogMessages.incarcaCasa);
                    POSmenu.add(pm);
                    pm.setFont(menuFont);
                    pm.addActionListener(new LoadCasaListener(this, parent));
                }
            }

            if (!marcajOnly) {
                pm = new JMenuItem(DialogMessages.totalCasaMarcat);
                POSmenu.add(pm);
                pm.setFont(menuFont);
                pm.addActionListener(new ResetListener(this));
            }

            if (!marcajOnly) {
                pm = new JMenuItem(DialogMessages.recalculeazaNota);
                POSmenu.add(pm);
                pm.setFont(menuFont);
                pm.addActionListener(new SaveRefreshListener(this));
            }

            if (!marcajOnly) {
                if (AppSettings3.getInstance().showProforma) {
                    pm = new JMenuItem(DialogMessages.proforma);
                    POSmenu.add(pm);
                    pm.setFont(menuFont);
                    pm.addActionListener(new TableSaveListener(this));
                }
            }

            if (!marcajOnly) {
                if (AppSettings3.getInstance().showIntermediate) {
                    pm = new JMenuItem(DialogMessages.intermediara);
                    POSmenu.add(pm);
                    pm.setFont(menuFont);
                    pm.addActionListener(new SendOrderListener(this));
                }
            }

            if (!marcajOnly) {
                if (AppSettings3.getInstance().showInvoice) {
                    pm = new JMenuItem(DialogMessages.factura);
                    POSmenu.add(pm);
                    pm.setFont(menuFont);
                    pm.addActionListener(new WaiterOrderListener(this, parent));
                }
            }

            if (AppSettings3.getInstance().showReloadClients) {
                pm = new JMenuItem(DialogMessages.reincarcaClienti);
                pm.setFont(menuFont);
                POSmenu.add(pm);
                final PersonPanelFactory personPanelFactory = new PersonPanelFactory();
                pm.addActionListener(new ClientSelectListener(this, personPanelFactory, parent));
            }

            if (AppSettings3.getInstance().showFidelity) {
                pm = new JMenuItem(DialogMessages.fidelitate);
                pm.setFont(menuFont);
                POSmenu.add(pm);
                pm.addActionListener(new PromotionCodeListener(this, parent));
            }

            if (AppSettings3.getInstance().showPromotion) {
                pm = new JMenuItem(DialogMessages.promotie);
                pm.setFont(menuFont);
                POSmenu.add(pm);
                pm.addActionListener(new PromotionPickListener(this));
            }

            if (!marcajOnly) {
                if (AppSettings3.getInstance().showAccountTopUp) {
                    // One top-up entry per account, each listener holding its own AccountRef.
                    final Vector<AccountRef> accounts = AccountService.getInstance().listAccounts();

                    for (int i = 0; i < accounts.size(); i++) {
                        final AccountRef description = (AccountRef) accounts.elementAt(i);
                        pm = new JMenuItem(DialogMessages.incarca + " " + description.label);
                        pm.setFont(menuFont);
                        POSmenu.add(pm);
                        pm.addActionListener(new AccountTopUpListener2(this, parent, description));
                        pm.setFocusable(false);
                    }
                }
            }

            if (AppSettings3.getInstance().showFiscalReceipt) {
                // fiscalProductIds is a '|'-separated list of product ids. Entries that are not
                // integers or not found are skipped. Example: "12|x|40" gives at most two entries.
                // Each price is formatted when the menu is built.
                final Vector<String> pids = StringUtils.split(AppSettings3.getInstance().fiscalProductIds, '|');

                for (int i = 0; i < pids.size(); i++) {
                    final String s = (String) pids.elementAt(i);
                    final Product product;

                    if (Validators.correctInteger(s)) {
                        if ((product = ProductCatalog.getInstance().findProductById(Integer.parseInt(s))) != null) {
                            pm = new JMenuItem(DialogMessages.bonFiscal + " " + product.getName());
                            pm.setFont(menuFont);
                            POSmenu.add(pm);
                            final String price = MoneyFormat.formatAmount(logic.getProductPrice(product.getId()));
                            pm.addActionListener(new PaymentAmountListener(this, parent, price, product));
                            pm.setFocusable(false);
                        }
                    }
                }
            }

            if (!marcajOnly) {
                // Refreshes the table state from logic before offering the waiter change; table
                // must be set here, or the exception ends the menu build.
                logic.refreshTable(table.id);
                pm = new JMenuItem(DialogMessages.schimbaOspatar);
                pm.setFont(menuFont);
                POSmenu.add(pm);
                pm.addActionListener(new ShiftWaiterListener(this, parent));
            }

            pm = new JMenuItem("Observatii client");
            pm.addActionListener(new CustomerNoteListener(this, parent));
            pm.setFont(menuFont);
            pm.setFocusable(false);
            POSmenu.add(pm);

            if (AppSettings3.getInstance().showFiscalCode) {
                pm = new JMenuItem(MoneyFormat.formatMessage(DialogMessages.codFiscal, new String[0]));
                pm.addActionListener(new FiscalCodeListener(this, parent));
                pm.setFont(menuFont);
                POSmenu.add(pm);
            }

            int discountMode;

            // Only discount modes 1 and 2 get an entry, and the mode is passed on to the listener.
            if ((discountMode = AppSettings3.getInstance().discountMode) == 1 || discountMode == 2) {
                pm = new JMenuItem(MoneyFormat.formatLabel(DialogMessages.reducereValorica));
                pm.addActionListener(new DiscountListener(this, parent, discountMode));
                pm.setFont(menuFont);
                POSmenu.add(pm);
            }

            if (AppSettings3.getInstance().showReturn) {
                pm = new JMenuItem(DialogMessages.retur);
                pm.addActionListener(new ReturnListener(this));
                pm.setFont(menuFont);
                POSmenu.add(pm);
            }
        } catch (Exception ex2) {
            Logger.logException(this, ex2);
        }

        return POSmenu;
    }

    final void clearReturnState() {
        isRetur = false;
        idReturOrder = -1;
    }

    /**
     * Resets platou grouping to off and asks logic for the next platou id when there is an order.
     * It then shows the order tab if an order exists and the preorder tab otherwise, refreshes
     * everything and selects the last order row.
     */
    public void setOrder(DeviceGroup device, Waiter waiter, Order order) {
        this.order = order;
        this.waiter = waiter;
        this.table = device;
        this.platou = false;
        this.platouId = -1;

        if (order != null) {
            platouId = logic.nextPlatouId(order);
        }

        updatePlatouButton();

        if (this.order != null) {
            this.tabs.setSelectedIndex(1);
        } else {
            tabs.setSelectedIndex(0);
        }

        refresh(device, waiter);
        selectLastOrderRow();

    }

    /**
     * Refresh pages for a new order.
     */
    public void refresh(DeviceGroup device, Waiter waiter) {
        // Payment amounts and return mode are reset on every refresh, including the one inside
        // printAndSave, so return mode never survives a printed bill.
        TipPlataService.getInstance().clearAmounts();
        clearReturnState();

        if (order != null) {
            orderText.setText(String.valueOf(order.getId()));
        } else {
            orderText.setText("");
        }

        // waiter must not be null, since its name is read without a check.
        ospatarText.setText(waiter.name);
        this.table = device;
        this.waiter = waiter;

        if (order != null) {
            // An order at payment enables incasat (except in marcaj-only mode) and disables marcaj
            // unless markAllowed; an order not at payment, or no order, enables marcaj and
            // disables incasat.
            if (order.isLaPlata()) {
                if (!marcajOnly) {
                    incasat.setEnabled(true);
                }

                if (!config.markAllowed) {
                    marcaj.setEnabled(false);
                }
            } else {
                incasat.setEnabled(false);
                marcaj.setEnabled(true);
            }

            refreshOrderSales();
            // Payments are reloaded from OrderTransactions so the payment buttons show what is
            // stored for this order.
            Vector<PaymentRequest> amounts = OrderTransactions.getInstance().listForOrder(order.getId(), -1);
            TipPlataService.getInstance().updateAmounts(amounts, orderListener);
        } else {
            incasat.setEnabled(false);
            marcaj.setEnabled(true);
            orderTm.clear();
        }

        updateOrderTotal();
        updatePromoLabel();
        updateClientLabel();
    }

    public void refreshOrderSales() {
        orderTm.setSales(logic.queryOrderSales(order.getId(), true, -1, new OrderQuery()));
    }

    protected final void updateOrderTotal() {
        String formattedTotal = MoneyFormat.formatAmount(orderTm.getTotal());
        totalOrder.setText(formattedTotal);
    }

    /**
     * Label precedence: "RETUR" in return mode, then protocol for a protocol order, then the
     * promotion name, otherwise empty. Each later check overwrites the earlier text.
     */
    public final void updatePromoLabel() {
        if (order != null) {
            PromotionEntry promotion;

            if ((promotion = PromotionManager.getInstance().findPromotion(order.getIdPromotie())) != null) {
                String name = promotion.name;
                promoText.setText(name);
            } else {
                promoText.setText("");
            }
        } else {
            promoText.setText("");
        }

        if (order != null) {
            if (order.isProtocol()) {
                promoText.setText(DialogMessages.protocol);
            }
        }

        if (isRetur) {
            promoText.setText("RETUR");
        }
    }

    /**
     * Shows the client's name followed by the extra info from AccountService, or clears the label
     * when there is no order or no client.
     */
    protected final void updateClientLabel() {
        if (order != null) {
            Client c;

            if ((c = AccountService.getInstance().getClient(order.getIdClient())) != null) {
                clientText.setText(c.toString() + " " + AccountService.getInstance().getClientInfo(c.getId()));
            } else {
                clientText.setText("");
            }
        } else {
            clientText.setText("");
        }
    }

    /**
     * After optional manager authentication, deletes the order and resets the panel to an empty
     * state. The cash register check runs here only when cashRegisterRequired is false;
     * printAndSave runs it when it is true. A failed check leaves the order untouched.
     */
    public final void closeOrder() {
        boolean authenticated = true;

        if (config.requireLogin) {
            Waiter authorized = AuthManager.getInstance().authenticate(MainWindow.window, AppSettings3.getInstance().managerPassword);
            authenticated = authorized != null;
        }

        if (authenticated) {
            if (!config.cashRegisterRequired) {
                if (!logic.checkCashRegister(order)) {
                    Dialogs.errorDialog(this, DialogMessages.casaMarcatUnModPlata, DialogMessages.nuPotContinua);
                    return;
                }

                logic.markCashRegisterPaid(order, true);
            }

            logic.deleteOrder(order);
            marcaj.setEnabled(true);
            incasat.setEnabled(false);
            this.order = null;
            TipPlataService.getInstance().clearAmounts();
            RestLogic.getInstance().setActiveOrderId(-1);
            main.clearClient();
            clearReturnState();
        }
    }

    /**
     * Returns false with no order, with sales but no client, when a bill at or over
     * orderValueLimit is not confirmed (limit 500 and sum 500 asks), or when the cash register
     * check fails. That check runs after printOrder, so a false result there still leaves the bill
     * printed. On success it enables incasat and refreshes.
     */
    final boolean printAndSave() {
        if (order != null) {
            if (order.getIdClient() <= 0 && orderTm._sales.size() > 0) {
                return false;
            }

            double e;

            if ((e = AppSettings3.getInstance().orderValueLimit) > 0) {
                if (RestLogic.sumValues(orderTm._sales) >= e) {
                    if (!Dialogs.confirmDialog(MainWindow.window, "Valoare nota > " + e + " . Sunteti sigur ", DialogMessages.confirmare)) {
                        return false;
                    }
                }
            }

            logic.printOrder(order, table, forcedPrinter);

            if (config.cashRegisterRequired) {
                if (!logic.checkCashRegister(order)) {
                    Dialogs.errorDialog(this, DialogMessages.casaMarcatUnModPlata, DialogMessages.nuPotContinua);
                    return false;
                }

                logic.markCashRegisterPaid(order, true);
            }

            if (!config.markAllowed) {
                marcaj.setEnabled(false);
            }

            if (!marcajOnly) {
                incasat.setEnabled(true);
            }

            refresh(table, waiter);
            return true;
        }

        return false;
    }

    protected final void updatePlatouButton() {
        if (platou) {
            platouButton.setText(platouStringStop);
        } else {
            platouButton.setText(platouString);
        }
    }

    /**
     * Opens an order on the current table for the current waiter only when none is set, so
     * repeated calls return the same order.
     */
    protected final Order ensureOrder() {
        if (order == null) {
            order = logic.openOrder(table, ((Waiter) waiter).id);
        }

        return order;
    }

    /**
     * When a password is required, PasswordState.value temporarily holds a prompt such as "-12.50
     * Pizza?" during authentication and is restored afterwards. The refund is recorded under the
     * authorizing user, or under the waiter when no password is required. This variant always asks
     * for confirmation.
     */
    public void returnItem(double price, Component source, Item2 item, int tableIndex) {
        Waiter authorizedUser = null;

        if (config.requirePassword) {
            {
                String crtValue = PasswordState.value;
                PasswordState.value = "-" + MoneyFormat.formatMoney(price) + " " + item.productName + "?";
                authorizedUser = AuthManager.getInstance().authenticate(MainWindow.window, AppSettings3.getInstance().managerPassword);
                PasswordState.value = crtValue;
            }
        }

        if (authorizedUser != null || !config.requirePassword) {
            if (!Dialogs.confirmDialog(source, DialogMessages.retur + " " + MoneyFormat.formatMoney(price) + " \"" + item.productName + "\"", DialogMessages.confirmare)) {
                return;
            }

            logic.refundSale(order, item, authorizedUser != null ? authorizedUser : waiter, "", price, table);

            // When the refund leaves the item's total at exactly 0, only that row is updated in
            // the model before the whole table is redrawn.
            if (item.total == 0.0) {
                orderTm.updateSale(item, tableIndex);
            }

            orderTm.fireTableDataChanged();
            updateOrderTotal();
        } else {
            Dialogs.errorDialog(source, DialogMessages.utilizatorSauParolaIncorecta, DialogMessages.nuPotContinua);
        }
    }

    /**
     * Same flow as returnItem, except the confirmation appears only when checkDialogsViaConfig is
     * true and confirmReturn is set.
     */
    protected final void returnItemChecked(double price, Component source, Item2 item, int tableIndex, boolean checkDialogsViaConfig) {
        Waiter authorizedUser = null;

        if (config.requirePassword) {
            {
                String crtValue = PasswordState.value;
                PasswordState.value = "-" + MoneyFormat.formatMoney(price) + " " + item.productName + "?";
                authorizedUser = AuthManager.getInstance().authenticate(MainWindow.window, AppSettings3.getInstance().managerPassword);
                PasswordState.value = crtValue;
            }
        }

        if (authorizedUser != null || !config.requirePassword) {
            if (checkDialogsViaConfig) {
                if (config.confirmReturn) {
                    if (!Dialogs.confirmDialog(source, DialogMessages.retur + " " + MoneyFormat.formatMoney(price) + " \"" + item.productName + "\"", DialogMessages.confirmare)) {
                        return;
                    }
                }
            }

            logic.refundSale(order, item, authorizedUser != null ? authorizedUser : waiter, "", price, table);

            if (item.total == 0.0) {
                orderTm.updateSale(item, tableIndex);
            }

            orderTm.fireTableDataChanged();
            updateOrderTotal();
        } else {
            Dialogs.errorDialog(source, DialogMessages.utilizatorSauParolaIncorecta, DialogMessages.nuPotContinua);
        }
    }

    /**
     * Refunds every order line whose platouId equals the selected item's, passing the same price
     * argument for each, then reloads the order's sales from logic.
     */
    public final void returnPlatouItems(double price, Component source, Item2 item) {
        Waiter authorizedUser = null;

        if (config.requirePassword) {
            {
                String crtValue = PasswordState.value;
                PasswordState.value = "-" + MoneyFormat.formatMoney(price) + " " + DialogMessages.platou + "?";
                authorizedUser = AuthManager.getInstance().authenticate(MainWindow.window, AppSettings3.getInstance().managerPassword);
                PasswordState.value = crtValue;
            }
        }

        if (authorizedUser != null || !config.requirePassword) {
            if (!Dialogs.confirmDialog(source, DialogMessages.retur + " " + MoneyFormat.formatMoney(price) + " \"" + DialogMessages.platou + "\"", DialogMessages.confirmare)) {
                return;
            }

            int groupKey = item.platouId;

            for (int i = 0; i < orderTm._sales.size(); i++) {
                Item2 sale = (Item2) orderTm._sales.elementAt(i);

                if (sale.platouId == groupKey) {
                    logic.refundSale(order, sale, authorizedUser != null ? authorizedUser : waiter, "", price, table);
                }
            }

            refreshOrderSales();
            orderTm.fireTableDataChanged();
            updateOrderTotal();
        } else {
            Dialogs.errorDialog(source, DialogMessages.utilizatorSauParolaIncorecta, DialogMessages.nuPotContinua);
        }
    }

    /**
     * Shows the weight received from the scale and clears readFromCantar, ending a pending scale
     * read.
     */
    @Override
    public final void quantityReceived(double q) {
        Logger.logDebug(this, "Received quantity: " + MoneyFormat.formatMoney(q));
        this.scaleDisplay.setQuantity(q);
        readFromCantar = false;
    }

    /**
     * Overridable factories for the two table models, called once each while the panel is built.
     */
    public OrderState createOrderTableModel() {
        return new OrderState();
    }

    public OrderState createPreorderTableModel() {
        return new OrderState();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onShow() {
    }

    // the panel leaves the desk (logout): RestLogic stops telling it of the orders
    public void detach(OrderPanel panel) {
        RestLogic.getInstance().removeObserver(panel);
    }

    /**
     * Adds the selected product with quantity 1, or with the scale value when it is above 0, then
     * clears the scale so the next pick defaults to 1 again. Example: scale 0.35 adds 0.35.
     */
    static void addSelectedProduct(OrderPanel panel, Object selection, Component source) {
        double quantity = 1.0;
        Product product = (Product) selection;

        if (panel.scaleDisplay.value > 0.0) {
            quantity = panel.scaleDisplay.value;
        }

        panel.addProduct(product, quantity, source, "");
        panel.scaleDisplay.clear();
    }

    /**
     * Static bridges that let listener classes reach the private addPayment and addProduct.
     */
    static void applyPayment(OrderPanel panel, PaymentType paymentType, double sum, String digitalRef) {
        panel.addPayment(paymentType, sum, digitalRef);
    }

    static void addProductTo(OrderPanel panel, Product product, double q, Component source, String instructions) {
        panel.addProduct(product, q, source, instructions);
    }

    /**
     * Configured sections win; with none configured, level 1 of the section store is returned.
     * sectii must not be null here.
     */
    static Vector getSectionsRow(OrderPanel panel) {
        if (panel.sectii.size() > 0) {
            return panel.logic.getSections(panel.sectii);
        }

        return panel.logic.sectionStore.getSections(1);
    }

    /**
     * A CategoryItem selection yields its subcategories by id. A selection of any other type
     * yields an empty list and a debug message. With no selection, the result comes from the
     * configured sections or, if none, from getSubcategories(-1).
     */
    static Vector getSubcategoriesRow(OrderPanel panel, Object selection) {
        Vector result = new Vector<>();

        if (selection != null) {
            if (selection instanceof CategoryItem) {
                CategoryItem section = (CategoryItem) selection;

                if ((result = ProductCatalog.getInstance().getSubcategories(Integer.valueOf(section.id))).size() == 0) {
                    Logger.logDebug(panel, "getSubcategoriesRow returned 0 for selection \"" + selection + "\"");
                }
            } else {
                Logger.logDebug(panel, "getSubcategoriesRow class cast, received \"" + selection + "\"");
            }
        } else if (panel.sectii != null && panel.sectii.size() > 0) {
            result = ProductCatalog.getInstance().getSubcategoriesForSections(panel.sectii);
        } else {
            result = ProductCatalog.getInstance().getSubcategories(-1);
        }

        return result;
    }

    /**
     * Only a CategoryComboItem selection yields products; any other value, including null, returns
     * an empty list and logs why.
     */
    static Vector getProductsRow(OrderPanel panel, Object selection) {
        Vector result = new Vector<>();

        if (selection != null) {
            if (selection instanceof CategoryComboItem) {
                CategoryComboItem subcategory = (CategoryComboItem) selection;

                if ((result = ProductCatalog.getInstance().getProductsIn(subcategory)).size() == 0) {
                    Logger.logDebug(panel, "getProductsRow returned 0 for selection \"" + selection + "\"");
                }
            } else {
                Logger.logDebug(panel, "getProductsRow class cast, received \"" + selection + "\"");
            }
        } else {
            Logger.logDebug(panel, "getProductsRow selection is null");
        }

        return result;
    }

    // sends the preorder lines to each section and moves them to the order
    static void sendPreorder(OrderPanel panel, boolean keepForcedPrinter, Component source) {
        // Reloads the order by id before anything else, so the la-plata flag and client id checked
        // below come from the store rather than the cached object; a null panel.order is left for
        // ensureOrder to open.
        panel.order = panel.order != null ? RestLogic.getInstance().getOrder(panel.order.getId()) : null;

        // Proceeds when there is no order, the order is not at payment, or markAllowed is set;
        // otherwise nothing happens and the preorder is kept.
        if (panel.order == null || !panel.order.isLaPlata() || panel.config.markAllowed) {
            switch (panel.getTableStatus()) {
                case 2:
                    Dialogs.errorDialog(source, DialogMessages.comandaDejaDeschisaDeAlt + " " + DialogMessages.iesitiPePlan, DialogMessages.nuPotContinua);
                    return;
                case 3:
                    Dialogs.errorDialog(source, DialogMessages.masaDejaDeschisaDeTine + " " + DialogMessages.iesitiPePlan, DialogMessages.nuPotContinua);
                    return;
                default:
                    panel.ensureOrder();

                    // Without a client, the client dialog opens. Printing continues only when a
                    // client id is set afterwards; otherwise the preorder stays as it is.
                    if (panel.order.getIdClient() <= 0) {
                        panel.openCustomerDialog(source);
                    }

                    if (panel.order.getIdClient() > 0) {
                        // The printer is asked for only once, while no forced printer is set.
                        if (panel.forcedPrinter == null && AppSettings3.getInstance().askForPrinter) {
                            panel.forcedPrinter = PrinterManager.getInstance().choosePrinter();
                        }

                        RestLogic.getInstance().setActiveOrderId(panel.order.getId());

                        // While platou grouping is on and not inside a menu, the platou button is
                        // clicked so its listener runs exactly as on a user click.
                        if (panel.platou && !panel.insideMenu) {
                            panel.platouButton.doClick();
                        }

                        boolean protocol = false;

                        if (panel.order.isProtocol()) {
                            protocol = true;
                        }

                        Collection<CategoryItem> sections = panel.logic.sectionStore.getSections(1);
                        Vector<Item2> sales = panel.preorderTm._sales;

                        // With printOnAdd, lines were already pushed when added; they are pushed
                        // again through PreorderSalesUpdater before printing.
                        if (AppSettings3.getInstance().printOnAdd) {
                            panel.ensureOrder();
                            panel.logic.updateSales(panel.order, sales, new PreorderSalesUpdater());
                        }

                        panel.logic.prepareMarcaj(panel.order);

                        // Each level-1 section gets only its own preorder lines, and sections with
                        // none are skipped. The client is looked up again for every printed
                        // section.
                        for (CategoryItem section : sections) {
                            Vector sectionSales;

                            if ((sectionSales = RestLogic.filterSalesBySection(section, panel.preorderTm._sales)).size() != 0) {
                                Client client = AccountService.getInstance().getClient(panel.order.getIdClient());
                                panel.logic.printMarcaj(sectionSales, panel.order, panel.table, section, protocol, panel.forcedPrinter, client, panel.order.getUser(), new MarcajPrintListener());
                            }
                        }

                        // The order tab is rebuilt from logic and the preorder emptied, so printed
                        // lines appear only once, under the order.
                        panel.refreshOrderSales();
                        panel.preorderTm.clear();
                        panel.updateOrderTotal();
                        panel.updatePreorderTotal();
                        panel.tabs.setSelectedIndex(1);
                        panel.selectLastOrderRow();

                        if (!keepForcedPrinter) {
                            panel.forcedPrinter = null;
                        }

                        // Completes an import parked by importOnlineOrders: on confirmation, the
                        // origin_id text is split on '_' and the online order is marked processed.
                        if (!LivrariMainPanel.reprintEnabled && Validators.correctString(LivrariMainPanel.pendingMessage) && Dialogs.confirmDialog(panel, "Ati procesat comanda OK", DialogMessages.confirmare)) {
                            String[] parts = LivrariMainPanel.pendingMessage.split("_");
                            OnlineOrdersService.getInstance().markProcessed(parts[0], parts[1]);
                            LivrariMainPanel.pendingMessage = "";
                        }
                    }

                    break;
            }
        }
    }

    static String importButtonLabel(int no) {
        return buildImportLabel(no);
    }

    static void askDeliveryTimeFor(OrderPanel panel, Component c, Date date) {
        panel.askDeliveryTime(c, date);
    }

    /**
     * Entering return mode asks for an order id that must be an integer and exist; either failure
     * shows an error and leaves the mode unchanged. Leaving return mode just clears both fields.
     */
    static void setReturnMode(OrderPanel panel, boolean isRetur) {
        if (isRetur) {
            String s;

            if (!Validators.correctInteger(s = JOptionPane.showInputDialog(panel, MoneyFormat.formatMessage(DialogMessages.introducetiIdOrder, new String[0]), ""))) {
                Dialogs.errorDialog(panel, DialogMessages.valoareIncorecta, DialogMessages.nuPotContinua);
                return;
            }

            int returOrderId = Integer.parseInt(s);

            if (RestLogic.getInstance().getOrder(returOrderId) == null) {
                Dialogs.errorDialog(panel, MoneyFormat.formatMessage(DialogMessages.idOrderNegasitInBaza, new String[0]), DialogMessages.nuPotContinua);
                return;
            }

            panel.idReturOrder = returOrderId;
            panel.isRetur = isRetur;
            panel.updatePromoLabel();
            return;
        }

        panel.clearReturnState();
    }

}
