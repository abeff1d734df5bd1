/*
 * Shows one delivery order with its product entry row, a per-product stock summary and stock card,
 * and an action column whose buttons move the order through offer, firm order, selection,
 * invoicing, delivery and closing. initLayout builds everything in a fixed order, because the
 * product combo must exist before the entry and selector panels read it. Selecting a product
 * reloads both stock tables through loadProductHistory, and switching orders empties them through
 * getTableStatus. invoiceOrder is shared by the invoice and firm-order listeners: it rereads the
 * order's lines, optionally trims them to the queued selection, adds tax and opens the invoice
 * dialog. onShow keeps the close-order button in step after every line change.
 */
package unnamed;


import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.asteriskjava.util.DateUtil;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Order;

public final class DeliveryOrderPanel extends OrderPanel {

    /**
     * Backs the "Detalii" table, which reads infoMagazieProdus; it is created in
     * createSelectorPanel, so it stays null until initLayout has run.
     */
    private DefaultTableModel detaliiModel;
    /**
     * Backs the "FisaMagazie" table, which reads fisaMagazieForProduct; the data is replaced
     * wholesale, so callers must fire a change on this model after swapping the vector.
     */
    private DefaultTableModel fisaMagazieModel;
    // Set of total attributes for a single product
    StockSums infoMagazieProdus = new StockSums();
    // Stock card lines for the selected product
    Vector<MovementRow> fisaMagazieForProduct = new Vector<MovementRow>();
    private JTable tabelDetalii;

    private JLabel comandaLabel;

    private JLabel nrComandaLabel;

    /**
     * The selected product's price after any promotion, rounded to the configured price decimals.
     */
    double currentProductPrice;

    public DeliveryOrderPanel(RestLogic logic, LivrariMainPanel parent,
            AppSettings3 config, Vector incaperi,
            boolean keyboardVisibility,
            boolean includesProducts) {
        super(logic, parent, config, incaperi, keyboardVisibility, false,
                includesProducts, null);
    }

    @Override
    public final JPanel createProductEntryPanel() {
        // These fields and the add button are assigned here, so they exist only when initLayout
        // adds this panel, which it does only if showProductEntry is set.
        productsQuantity = new JTextField(5);
        productsPrice = new JTextField(10);
        availableQuantity = new JTextField(10);
        // Six columns hold combo, quantity, price and their labels, plus the add button, with only
        // the combo column growing.
        JPanel panel = new JPanel(new MigLayout("fill", "[][grow][][][][]"));
        panel.add(new JLabel(Messages.produs));
        produseCombo.addFocusListener(new ProductComboFocusListener(this));
        panel.add(produseCombo, "growx");
        panel.add(new JLabel(Messages.cantitate));
        productsQuantity.addFocusListener(new QuantityFocusListener(this));
        panel.add(productsQuantity);
        panel.add(new JLabel(Messages.pret));
        productsPrice.addFocusListener(new PriceFieldFocusListener(this));
        panel.add(productsPrice);
        productsAddButton = new JButton(Messages.adauga);
        productsAddButton.addActionListener(new AddProductListener(this));
        productsAddButton.setMnemonic('A');
        panel.add(productsAddButton);
        // Making the panel a focus cycle root keeps Tab inside the entry row under the custom
        // traversal policy.
        FocusTraversalPolicyImpl ftf = new FocusTraversalPolicyImpl(this);
        panel.setFocusCycleRoot(true);
        panel.setFocusTraversalPolicy(ftf);
        return panel;
    }

    @Override
    public final String decorateName(
            String strQuantity, Product prod) {
        // The getInstance result is discarded; the description comes from the static lookup by
        // product id, and the quantity argument plays no part in the name.
        ProductCatalog.getInstance();
        return ProductCatalog.getProductDescription(prod.getId());
    }

    @Override
    public final JPanel createSelectorPanel() {
        // The first row is fixed at 130 pixels for the details table, and the two growing rows
        // below are shared by the stock card.
        JPanel left = new JPanel(new MigLayout("fillx", "", "[130:130:130][grow][grow]"));

        detaliiModel = new DetailsTableModel(this);
        tabelDetalii = new JTable(detaliiModel);

        JScrollPane scrollPaneDetalii = new JScrollPane(tabelDetalii);
        scrollPaneDetalii.setBorder(new TitledBorder("Detalii"));
        left.add(scrollPaneDetalii, "growx, wrap");


        String[] columnName = {"Data", "Client", "Document", "Intrat", "Iesit", "Status"};

        // Reads the combo's current selection, so produseCombo must already be built; initLayout
        // creates it just before calling this method.
        Product selProduct = (Product) produseCombo.getSelectedItem();
        fisaMagazieForProduct = StockLogic.getInstance().getStockCard(selProduct);
        fisaMagazieModel = new StockCardTableModel(this, columnName);
        JTable tabelExerciu = new JTable(fisaMagazieModel);
        JScrollPane scrollPaneIstoric = new JScrollPane(tabelExerciu);
        scrollPaneIstoric.setBorder(new TitledBorder("FisaMagazie"));
        left.add(scrollPaneIstoric, "grow, spany 2");

        return left;
    }

    /**
     * A null product leaves both tables as they were. Otherwise the sums are computed against the
     * current order, and each model is notified right after its data is replaced.
     */
    void loadProductHistory(Product selProduct) {
        if (selProduct != null) {

            infoMagazieProdus = StockLogic.getInstance().getStockSums(selProduct.getId(),
                    order);
            detaliiModel.fireTableDataChanged();

            fisaMagazieForProduct = StockLogic.getInstance().getStockCard(selProduct);
            fisaMagazieModel.fireTableDataChanged();

        }
    }

    /**
     * Despite its name, this resets the product view: it empties the sums and the stock card, then
     * notifies both models. The structure change on the details model makes the table rebuild its
     * columns as well as its rows.
     */
    public final void getTableStatus() {
        infoMagazieProdus = new StockSums();

        fisaMagazieForProduct.removeAllElements();
        detaliiModel.fireTableDataChanged();
        detaliiModel.fireTableStructureChanged();
        fisaMagazieModel.fireTableDataChanged();
    }

    @Override
    public final RowModel createTableListener(OrderState state) {
        return new RowController(state);
    }

    @Override
    public final void initLayout() {
        // Grid rows are the header spanning two columns, then the tabs beside the action panel,
        // then the optional product entry, and finally the stock selector.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 0;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;

        add(createHeaderPanel(), gbc);



        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;
        tabs = new JTabbedPane();
        tabs.add(createPreorderPanel(), Messages.precomanda);
        tabs.add(createOrderPanel(), Messages.comanda);

        add(tabs, gbc);

        gbc.gridx++;
        // A zero weight keeps the action column at its preferred width while the tabs take the
        // extra horizontal space.
        gbc.weightx = 0;
        add(createActionPanel(), gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;

        //Combo with search
        boolean fromSettings = AppSettings.getInstance().getBoolean("XComboSearchInProduct");
        // The combo must exist before the product entry and selector panels are built, since both
        // read or attach to it.
        produseCombo = new ProductCombo(new ProductComboModel(ProductCatalog.getInstance().getProducts()), fromSettings);
        produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        if (config.showProductEntry) {
            add(createProductEntryPanel(), gbc);

            // The row advances only when the entry panel was added, so the selector lands in row 2
            // or row 3.
            gbc.gridy++;
        }
        JPanel selector = createSelectorPanel();
        // Only the selector gets vertical weight, so it absorbs any extra height.
        gbc.weighty = 2;

        add(selector, gbc);
    }

    @Override
    public final JPanel createActionPanel() {
        final DeliveryOrderPanel parent = this;
        JPanel butoane = new JPanel(new GridBagLayout());
        DeliveryOrderPanel panel = this;
        GridBagConstraints gbc = new GridBagConstraints();
        butoane.setBorder(new TitledBorder(Messages.actiuni));
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 1;
        platouButton = panel.createPlatouButton();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        // The scale readout spans three columns across the top, and the buttons below it are laid
        // out two to a row.
        scaleDisplay = new ScaleQuantityLabel(AppSettings3.getInstance().displaySettings);
        butoane.add(scaleDisplay, gbc);
        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.gridx = 0;
        marcaj = panel.createMarkButton(this);
        butoane.add(marcaj, gbc);
        gbc.gridx++;
        // The close-order button is kept in incasat so that onShow can enable or disable it later.
        incasat = panel.createCashButton(panel);
        butoane.add(incasat, gbc);


        gbc.gridy++;
        gbc.gridx = 0;
        JButton butonOferta = new JButton("Oferta");
        butonOferta.addActionListener(new OfferListener(this, panel,parent));
        butoane.add(butonOferta, gbc);
        gbc.gridx++;

        JButton comandaFerma = new JButton("<html><center>Comanda<br>Ferma</center></html>");
        comandaFerma.addActionListener(new StopOrderListener(this, panel, parent));
        butoane.add(comandaFerma, gbc);


        gbc.gridy++;
        gbc.gridx = 0;
        JButton selectieFacturare = new JButton("<html><center>Selectie<br>Facturare</center></html>");
        selectieFacturare.addActionListener(new SelectForInvoiceListener(this));
        butoane.add(selectieFacturare, gbc);
        gbc.gridx++;

        JButton facturare = new JButton("<html><center>Facturare</center></html>");
        facturare.addActionListener(new InvoiceOrderListener(this, panel, parent));
        butoane.add(facturare, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        JButton selectieLivrare = new JButton("<html><center>Selectie<br>Livrare</center></html>");
        selectieLivrare.addActionListener(new SelectDeliveryListener(this));
        butoane.add(selectieLivrare, gbc);
        gbc.gridx++;

        JButton livrare = new JButton("<html><center>Livrare</center></html>");
        livrare.addActionListener(new DeliveryListener(this, parent, panel));
        butoane.add(livrare, gbc);

        return butoane;
    }

    /**
     * Multifunctional method for facturare
     *
     */
    public static void invoiceOrder(Component panel, Order selectedOrder,
            Waiter waiter, AppSettings3 settings,
            Hashtable params) {

        // Check if an order is selected
        if (selectedOrder != null) {
            // A client id of zero or less counts as no client; the user gets an error dialog and
            // nothing is invoiced.
            if (selectedOrder.getIdClient() > 0) {

                // Get the lines for the current Order
                Hashtable idOrderCondition = new Hashtable();

                idOrderCondition.put("id_order_key", selectedOrder.getId());
                // Integer key 6 in params is copied into the line query as "true"; the firm-order
                // listener sets it, and the invoice listener does not.
                if (params.get(6) != null) {
                    idOrderCondition.put(6, "true");
                }

                // A selection ("Active") queues one quantity per order line, so its lines are read
                // unmerged; the whole order is read grouped.
                Vector orderLines = RestLogic.getInstance().findOrderLines(idOrderCondition,params.get("Active") == null, 1);

                // Set the waiter if required
                if (settings.askWaiter) {
                    // The chosen waiter replaces the one passed in; if the selection returns null,
                    // the method ends below without any invoice dialog or message.
                    waiter = AuthManager.getInstance().selectWaiter(MainWindow.frame, true, true);
                }

                // First warehouse is used for all lines
                Warehouse warehouse = (Warehouse) StockLogic.getInstance().getWarehouses().get(0);

                //If no waiter has been set exit;
                if (waiter != null) {

                    // In case of "Select for Invoice"
                    // only the selected rows are used
                    Vector actualLines = orderLines;
                    // Without "Active", every line read is invoiced. With it, only lines that
                    // match a queued quantity keep their place.
                    if (params.get("Active") != null) {
                        actualLines = applyQuantities(orderLines, params);
                    }
                    Iterator itlines = actualLines.iterator();
                    while (itlines.hasNext()) {
                        OrderLine line = (OrderLine) itlines.next();
                        line.warehouse = warehouse;
                        // Each line's tax comes from its product's category, so product, category
                        // and tax record are looked up for every line.
                        int idProduct = line.productId;
                        Product actualProduct = ProductCatalog.getInstance().getProduct(idProduct);
                        CategoryComboItem cat = ProductCatalog.getInstance().getCategory(actualProduct.getIdCategorie());
                        ModificationRecord linetax = TaxLogic.getInstance().findByIdQuietly(cat.tvaId);
                        // Adds tax to the total at the line's rate, kept as a fraction: with 0.19
                        // a total of 100 becomes 119.
                        line.vatRate = linetax.percent;
                        line.total *= 1+line.vatRate;
                    }

                    // Call for invoicing
                    InvoicePrintDialog invoicePrintDialog = new InvoicePrintDialog(panel, actualLines, selectedOrder.getIdClient(),
                            waiter, "", params);

                }
            } else {
                // Reached when the order exists but has no client.
                Dialogs.errorDialog(panel, Messages.alegetiUnClient, Messages.nuPotContinua);
            }
        } else {
            // Reached when no order is selected at all.
            Dialogs.errorDialog(panel, Messages.comandaGoala, Messages.nuPotContinua);
        }
    }

    /**
     * Keeps only the lines whose product has a queued quantity in params, which maps a product id
     * to a Vector of Doubles, and takes one quantity per line in order. A line whose quantity
     * changes keeps its unit price: total 50 for quantity 5, selected at 2, becomes (50 / 5) * 2 =
     * 20. Lines without a queued quantity are dropped. Each used quantity is removed, which
     * empties the caller's vectors.
     */
    private static Vector<OrderLine> applyQuantities(Vector<OrderLine> lines, Hashtable params) {
        Vector<OrderLine> result = new Vector<OrderLine>();
        Iterator<OrderLine> itlines = lines.iterator();
        while (itlines.hasNext()) {
            OrderLine line = itlines.next();
            Object selObj = params.get(line.productId);
            if (selObj != null) {
                Vector selects = (Vector) selObj;
                // Once a product's queue is empty, any later lines of that product are skipped.
                if (selects.size() > 0) {
                    Double quantity = (Double) selects.get(0);
                    //Adaptare pret si total la noua cantitate selectata
                    if (quantity.doubleValue() != line.quantity) {
                        line.total = (line.total / line.quantity) * quantity;
                        line.quantity = quantity;
                    }
                    result.add(line);
                    selects.remove(0);
                }
            }
        }
        return result;
    }

    /**
     * Clears the selection on every order line.
     */
    final void clearLineSelection() {
        // Only the order tab's lines are cleared; the preorder lines are left untouched.
        for (Item2 sale : (Vector<Item2>) orderTm._sales) {
            sale.selected = false;
        }
    }

    @Override
    public final void refreshOrderSales() {
        // After reloading the order lines, onShow recomputes whether the order can be closed.
        orderTm.setSales(logic.getOrderSales(order.getId(), true, -1, new OrderQuery()));
        onShow();
    }

    @Override
    public final MouseListener createRowMouseListener(Component view) {
        return new OrderMouseListener(this, view);
    }

    @Override
    public final void setOrder(DeviceGroup noteSelection, Waiter waiterSelection, Order newOrder) {
        super.setOrder(noteSelection, waiterSelection, newOrder);
        // A new order always starts with empty stock tables until a product is picked again.
        getTableStatus();
    }

    @Override
    public final JPanel createHeaderPanel() {
        // The base header is built for its side effects, such as creating clientText and
        // promoText, which are reused here; the panel it returns is discarded.
        super.createHeaderPanel();
        Font titleFont = new Font(null, Font.BOLD, AppSettings3.getInstance().titleFontSize);
        JPanel header = new JPanel(new MigLayout("fill"));

        comandaLabel = new JLabel("");
        comandaLabel.setForeground(Color.RED);
        comandaLabel.setFont(titleFont);
        header.add(comandaLabel);

        nrComandaLabel = new JLabel("");
        nrComandaLabel.setForeground(Color.RED);
        nrComandaLabel.setFont(titleFont);
        header.add(nrComandaLabel);

        header.add(clientText);
        header.add(promoText);
        return header;
    }

    @Override
    public final void refresh(DeviceGroup selection, Waiter waiterSelection) {
        super.refresh(selection, waiterSelection);
        String institutie = "";
        String nrComanda = "";
        if (order != null) {
            // Status 1 is labelled as a request, 5 as a firm order and 6 as an offer; any other
            // status leaves the label empty.
            switch (order.getStatus()) {
                case 1:
                    institutie = "Cerere";
                    break;
                case 5:
                    institutie = "Comanda ferma";
                    break;
                case 6:
                    institutie = "Oferta";
                    break;
                default:
                // do nothing
            }

            // The order number label shows the raw order id, or nothing when no order is set.
            nrComanda = order.getId() + "";
        }
        nrComandaLabel.setText(nrComanda);
        comandaLabel.setText(institutie);
        updatePromoLabel();
    }

    @Override
    public final JButton createCashButton(JPanel panel) {
        JButton comanda = new JButton("<html><center>Inchide<br>Comanda&nbsp;</center></html>");
        comanda.addActionListener(new CloseOrderListener(this, panel));
        // The button starts disabled; onShow is what enables it.
        comanda.setEnabled(false);
        return comanda;
    }

    @Override
    public final OrderState createOrderTableModel() {
        return new DefaultOrderState();
    }

    @Override
    public final OrderState createPreorderTableModel() {
        return new DefaultOrderState();
    }

    @Override
    public final void updatePriceFromProduct() {
        Product selProduct = (Product) produseCombo.getSelectedItem();
        if (selProduct != null) {
            double productPrice = RestLogic.getInstance().getProductPrice(selProduct.getId());
            // Promotie aplicate
            int idPromotieActualizare = order.getIdPromotie();
            // -1 means the order has no promotion, and the catalog price is used as it is.
            if (idPromotieActualizare != -1) {
                long actualDate = DateUtil.getDate().getTime();
                PromotionEntry promotion = PromotionManager.getInstance().getPromotion(idPromotieActualizare);
                CategoryItem category = ProductCatalog.getInstance().getCategoryItem(
                        Integer.valueOf(selProduct.getIdCategorie()));
                int idCategorieAlternativa = category.id;
                // The promotion sees the running order total, parsed from the total field's text,
                // and the current date, so the same product can be priced differently as the order
                // grows.
                Double totalComanda = Double.valueOf(totalOrder.getText());
                productPrice = promotion.apply(
                        selProduct.getId(), selProduct.getIdCategorie(), idCategorieAlternativa,
                        productPrice, actualDate, totalComanda).price;
            }
            // The stored price is rounded to priceDecimals, and the field shows the unrounded
            // price formatted to the same number of decimals.
            currentProductPrice = MathUtils.round(productPrice,
                    AppSettings3.getInstance().priceDecimals);
            productsPrice.setText(MoneyFormat.format(productPrice,
                    AppSettings3.getInstance().priceDecimals));
        }
    }

    @Override
    public final void onShow() {
        // Closing is allowed only when the preorder tab is empty and every order line is invoiced.
        // Two empty tabs also enable it.
        Vector lines1 = this.preorderTm._sales;
        Vector lines2 = this.orderTm._sales;
        boolean enabled = true;
        if (lines1.size() > 0) enabled = false;
        for (Object o: lines2) {
            Item2 item = (Item2) o;
            if (!item.invoiced) {
                enabled = false;
                break;
            }
        }
        incasat.setEnabled(enabled);
    }

    @Override
    public final void addProductLine(Product product, double total, double quantity, Component view, String categoryName, boolean nochange) {
        // Each line change goes through onShow, so the close button follows the tables.
        super.addProductLine(product, total, quantity, view, categoryName, nochange);
        onShow();
    }

    @Override
    public final void returnItem(double quantity, Component view, Item2 item, int row) {
        super.returnItem(quantity, view, item, row);
        onShow();
    }
}
