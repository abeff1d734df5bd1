/*
 * Builds a form of product, model, season and promotion combos, text fields and a rim checkbox
 * above a read-only table of TireItem rows, then fills three of the combos at the end of doStuff,
 * the models read from the database by loadModels. The add button hands the panel to
 * AddTireAction, and the public static accessors give any holder of the panel its controls, its
 * table model and ways to clear the form or set the edited item. A double click moves a row out of
 * the table and into the form through edit, so that tyre stays off the sheet until it is added
 * again.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import unnamed.Dialogs;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import ro.ixsanix.nomenclatura.Product;
import ro.prinezo.utils.noarch.Logger;

import unnamed.AddTireAction;
import unnamed.BaseFrame;
import unnamed.CellModel;
import unnamed.ConnectionPool;
import unnamed.Messages;
import unnamed.MoneyFormat;
import unnamed.ObjectTableModel;
import unnamed.ProductCatalog;
import unnamed.PromotionEntry;
import unnamed.PromotionManager;
import unnamed.TireItem;
import unnamed.TireModel;

/**
 * The tyre hotel's storage sheet: the tyres a client leaves, each added from the form (the storage
 * product, its promotion, the tyre's brand, model, season, size, wear, rim and barcode) with its
 * price and code; a double click takes a tyre back into the form to be changed.
 */
public class EditFisaPanel extends BaseFrame {

    private final JComboBox product = new JComboBox();
    private final JComboBox model = new JComboBox();
    private final JComboBox season = new JComboBox(new String[] {"Vara", "Iarna", "All season"});
    private final JComboBox promotion = new JComboBox();
    private final JTextField brand = new JTextField(10);
    private final JTextField notes = new JTextField(10);
    private final JTextField description = new JTextField(10);
    private final JTextField width = new JTextField(5);
    private final JTextField height = new JTextField(5);
    private final JTextField diameter = new JTextField(5);
    private final JTextField wear = new JTextField(5);
    private final JTextField barcode = new JTextField(10);
    private final JTextField remarks = new JTextField(10);
    private final JCheckBox withRim = new JCheckBox("Cu janta");
    /**
     * Created in doStuff, so it is null until doStuff has run; its data vector holds TireItem
     * objects, which the cell model and the double-click handler cast back.
     */
    private ObjectTableModel tm;
    /**
     * Written only through setEditedItem, which edit calls with the tyre just taken back into the
     * form.
     */
    private TireItem editedItem;

    @Override
    public void doStuff() {
        setLayout(new BorderLayout());
        // Four columns fit two label and control pairs per row; the 14 pairs fill seven rows and
        // the add button starts an eighth.
        JPanel form = new JPanel(new GridLayout(0, 4, 2, 2));
        Object[] fields = {"Produs", product, "Model", model, "Sezon", season, "Promotie", promotion, "Marca", brand,
                "Descriere", description, "Latime", width, "Inaltime", height, "Diametru", diameter, "Uzura", wear,
                "Cod bare", barcode, "Note", notes, "Observatii", remarks, "", withRim};
        for (Object f : fields) {
            // Each String becomes a label and every other entry is cast to JComponent, so the
            // array must alternate text and control; the empty string gives the blank cell before
            // the checkbox.
            form.add(f instanceof String ? new JLabel((String) f) : (JComponent) f);
        }
        JButton add = new JButton(Messages.adauga);
        add.addActionListener(new AddTireAction(this, this));
        form.add(add);
        tm = new ObjectTableModel(new String[] {"Cod", "Model", "Sezon", "Uzura", "Janta", "Pret", "Discount"},
                MoneyFormat.columnClasses(7), new CellModel() {
                    @Override
                    public Object getValueAt(int row, int column, Vector data) {
                        TireItem t = (TireItem) data.elementAt(row);
                        // Columns 0 to 5 are matched in turn and any other index falls through to
                        // the discount, so the seven headers and this chain must stay in the same
                        // order.
                        return column == 0 ? t.code : column == 1 ? t.modelName : column == 2 ? t.season
                                : column == 3 ? MoneyFormat.formatAmount(t.wear) : column == 4 ? (t.withRim ? "Da" : "Nu")
                                : column == 5 ? MoneyFormat.format(t.price) : MoneyFormat.format(t.discount);
                    }

                    @Override
                    public boolean isCellEditable(int row, int column) {
                        // Cells are never editable and setValueAt below does nothing, so rows
                        // change only by adding or by the double click.
                        return false;
                    }

                    @Override
                    public void setValueAt(Object value, int row, int column, Vector data) {
                    }
                });
        JTable table = new JTable(tm);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row, and the row check keeps that from
                // reaching remove.
                if (e.getClickCount() == 2 && row >= 0) {
                    // The row leaves the model's data before the form is filled, so a tyre
                    // double-clicked and never added again is gone from the sheet.
                    edit((TireItem) tm.data.remove(row));
                    // The vector was changed directly, so the table redraws only once this event
                    // is fired.
                    tm.fireTableDataChanged();
                }
            }
        });
        add(form, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        Dialogs.replaceItemsForCombo(product, ProductCatalog.getInstance().getProducts(), false);
        Dialogs.replaceItemsForCombo(model, loadModels(), false);
        Dialogs.replaceItemsForCombo(promotion, PromotionManager.getInstance().getPromotions(), true);
    }

    // the tyre models, by name
    private static Vector<TireModel> loadModels() {
        Vector<TireModel> v = new Vector<TireModel>();
        ConnectionPool pool = ConnectionPool.getInstance();
        // Try-with-resources closes the statement, which also closes its result set when an
        // exception skips the explicit close.
        try (PreparedStatement ps = pool.getConnection().connection.prepareStatement("select id, nume from anvelope_modele order by nume")) {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                TireModel m = new TireModel();
                m.id = rs.getInt(1);
                m.name = rs.getString(2);
                v.add(m);
            }
            rs.close();
            // Committed on success and rolled back on SQLException, before the finally hands the
            // connection back on either path.
            pool.commit();
        } catch (SQLException e) {
            // On failure the models read so far are still returned, possibly none, and the combo
            // is filled with them.
            Logger.logException(EditFisaPanel.class, e);
            pool.rollback();
        } finally {
            pool.releaseConnection();
        }
        return v;
    }

    // the tyre back in the form
    private void edit(TireItem t) {
        // Numbers go back through MoneyFormat.formatAmount, the same formatting the table uses for
        // wear.
        brand.setText(t.brand);
        notes.setText(t.notes);
        description.setText(t.description);
        width.setText(MoneyFormat.formatAmount(t.width));
        height.setText(MoneyFormat.formatAmount(t.height));
        diameter.setText(MoneyFormat.formatAmount(t.diameter));
        wear.setText(MoneyFormat.formatAmount(t.wear));
        barcode.setText(t.barcode);
        remarks.setText(t.remarks);
        withRim.setSelected(t.withRim);
        season.setSelectedItem(t.season);
        // the tyre's product, model and promotion are chosen again, as the tyre is added back from them
        for (int i = 0; i < product.getItemCount(); i++) {
            // These loops do not stop at a match, so with duplicate ids the last one wins; when
            // nothing matches, the product and model combos keep their current selection.
            if (((Product) product.getItemAt(i)).getId() == t.productId) {
                product.setSelectedIndex(i);
            }
        }
        for (int i = 0; i < model.getItemCount(); i++) {
            if (((TireModel) model.getItemAt(i)).id == t.modelId) {
                model.setSelectedIndex(i);
            }
        }
        // Index 0 is the fallback kept when no later item has the tyre's promotionId; only items
        // from index 1 are cast to PromotionEntry.
        promotion.setSelectedIndex(0);
        for (int i = 1; i < promotion.getItemCount(); i++) {
            if (((PromotionEntry) promotion.getItemAt(i)).id == t.promotionId) {
                promotion.setSelectedIndex(i);
            }
        }
        setEditedItem(this, t);
    }

    /**
     * Clears the text fields and the rim box but leaves all four combos as they are, so the next
     * tyre starts with the same product, model, season and promotion.
     */
    public static void resetForm(EditFisaPanel p) {
        for (JTextField f : new JTextField[] {p.brand, p.notes, p.description, p.width, p.height, p.diameter, p.wear, p.barcode, p.remarks}) {
            f.setText("");
        }
        p.withRim.setSelected(false);
    }

    public static void setEditedItem(EditFisaPanel p, TireItem item) {
        p.editedItem = item;
    }

    /**
     * Each accessor returns the live control of the given panel, so what a caller sets on it shows
     * in the form.
     */
    public static JComboBox getProductCombo(EditFisaPanel p) {
        return p.product;
    }

    public static JComboBox getModelCombo(EditFisaPanel p) {
        return p.model;
    }

    public static JComboBox getSeasonCombo(EditFisaPanel p) {
        return p.season;
    }

    public static JComboBox getPromotionCombo(EditFisaPanel p) {
        return p.promotion;
    }

    public static JTextField getBrandField(EditFisaPanel p) {
        return p.brand;
    }

    public static JTextField getNotesField(EditFisaPanel p) {
        return p.notes;
    }

    public static JTextField getDescriptionField(EditFisaPanel p) {
        return p.description;
    }

    public static JTextField getWidthField(EditFisaPanel p) {
        return p.width;
    }

    public static JTextField getHeightField(EditFisaPanel p) {
        return p.height;
    }

    public static JTextField getDiameterField(EditFisaPanel p) {
        return p.diameter;
    }

    public static JTextField getWearField(EditFisaPanel p) {
        return p.wear;
    }

    public static JTextField getBarcodeField(EditFisaPanel p) {
        return p.barcode;
    }

    public static JTextField getRemarksField(EditFisaPanel p) {
        return p.remarks;
    }

    public static JCheckBox getWithRimCheck(EditFisaPanel p) {
        return p.withRim;
    }

    /**
     * Returns null if called before doStuff has built the table model.
     */
    public static ObjectTableModel getTableModel(EditFisaPanel p) {
        return p.tm;
    }
}
