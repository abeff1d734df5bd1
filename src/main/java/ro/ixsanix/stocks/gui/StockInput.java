/*
 * Creates a stock item, or reuses one found by bar code, name and unit, then records its sale
 * price. When "Produs finit" is ticked, it also registers a product with the same name and price
 * under "Marfa", adds the bar code to that product and links the product to the stock. The
 * constructor lays out the form, and the save button runs save(). save() validates the input,
 * makes every database write on the pooled connection and commits once at the end. On success it
 * reloads StockLogic, confirms and closes the enclosing window.
 */
package ro.ixsanix.stocks.gui;

import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import unnamed.Dialogs;

import net.miginfocom.swing.MigLayout;
import ro.ixsanix.nomenclatura.db.CategoriesImpl;
import ro.ixsanix.restaurant.gui.admin.recipe.AddRecipePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;
import unnamed.ConnectionPool;
import unnamed.ImportContext;
import unnamed.Messages;
import unnamed.NumberParser;
import unnamed.ProductCatalog;

/**
 * A new stock item (goods): its name, bar code, unit and sale price. A finished product
 * (finit) is also sold as a product of its own, under the "Marfa" section, that its sales take
 * out of this stock. Saving closes the window.
 */
public class StockInput extends JPanel {
    public final JTextField produs = new JTextField(25);
    public final JTextField pret = new JTextField(8);
    public final JTextField um = new JTextField("buc", 5);
    public final JCheckBox finit = new JCheckBox("Produs finit");
    /**
     * An item listener keeps this in step with the checkbox, and save() reads this field rather
     * than the checkbox.
     */
    public boolean finitSelected;
    public final AddRecipePanel.BarCodesPanel barCodesPanel = new AddRecipePanel.BarCodesPanel();

    public StockInput() {
        super(new MigLayout("fill", "[] [grow]"));
        add(new JLabel(Messages.produs));
        add(produs, "growx, wrap");
        add(barCodesPanel, "span 2, growx, wrap");
        add(new JLabel("UM"));
        add(um, "wrap");
        add(new JLabel(Messages.pret));
        add(pret, "wrap");
        finit.addItemListener(e -> finitSelected = finit.isSelected());
        add(finit, "span 2, wrap");
        JButton save = new JButton(Messages.salveaza);
        save.addActionListener(e -> save());
        add(save, "span 2");
    }

    void save() {
        String name = produs.getText().trim();
        String code = barCodesPanel.getBarCode();
        // A comma becomes a dot, so "12,50" is validated and parsed as 12.50.
        String price = pret.getText().trim().replace(',', '.');
        // Validation happens before a connection is taken, so an early return leaves nothing to
        // roll back or release.
        if (!Validators.correctString(name) || !Validators.correctString(code) || !Validators.correctDouble(price)) {
            Dialogs.errorDialog(this, "Completati numele, codul de bare si pretul", Messages.nuPotContinua);
            return;
        }
        ConnectionPool pool = ConnectionPool.getInstance();
        try {
            StockLogic stocks = StockLogic.getInstance();
            int stockId = stocks.findOrAddStock(code, name, um.getText().trim());
            // The price is stamped with the current time and goes to whichever stock id
            // findOrAddStock returned.
            stocks.setPrice(stockId, NumberParser.parseDouble(price), new Timestamp(System.currentTimeMillis()));
            if (finitSelected) {
                int productId = new ImportContext().product("Marfa", "Marfa", name, NumberParser.parseDouble(price), code);
                CategoriesImpl dao = ProductCatalog.getInstance().getCategories();
                dao.insertBarcode.setInt(1, productId);
                dao.insertBarcode.setString(2, code);
                dao.insertBarcode.execute();
                // The link is inserted only when the product does not already resolve to this
                // stock id.
                if (RestLogic.getInstance().findStockId(productId) != stockId) {
                    stocks.getDao().insertProductLink(productId, stockId);
                }
            }
            // This single commit covers the stock, price, product, bar code and link writes. Any
            // SQLException or RuntimeException before it rolls all of them back.
            pool.commit();
        } catch (SQLException | RuntimeException e) {
            Logger.logException(this, e);
            pool.rollback();
            Dialogs.errorDialog(this, e.getMessage(), Messages.operatieEsuata);
            return;
        } finally {
            pool.releaseConnection();
        }
        // This is reached only on success, after the connection is released, so the reloaded data
        // includes the new stock.
        StockLogic.getInstance().reload();
        Dialogs.okDialog(this, Messages.operatieExecutata, Messages.succes);
        // There is no window to close when the panel is not inside one.
        if (SwingUtilities.getWindowAncestor(this) != null) {
            SwingUtilities.getWindowAncestor(this).dispose();
        }
    }
}
