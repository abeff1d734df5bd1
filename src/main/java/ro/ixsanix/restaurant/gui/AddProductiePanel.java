/*
 * Provides a production-entry form where the user picks a warehouse, date and time, then adds
 * recipe-based products with quantities to a table. Each table row carries the sale value, and a
 * total is shown below the table. The constructor builds everything (doStuff is empty): it gets
 * the RestLogic and StockLogic singletons, lays out the form, table, total and three action
 * buttons, fills both combos and registers a listener on each logic object. Action and listener
 * classes work on the panel through the static helpers, such as addProduct, removeRow, clearForm
 * and the getters. loadForEdit switches the form between editing an existing production (toEdit
 * set) and entering a new one (toEdit null).
 */
package ro.ixsanix.restaurant.gui;

import unnamed.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Validators;

import unnamed.Warehouse;
import unnamed.LoginListener;
import unnamed.TimeUtils;
import unnamed.BaseFrame;
import unnamed.MoneyFormat;
import unnamed.Messages;
import unnamed.ObjectTableModel;
import unnamed.RowAction;
import unnamed.NumberParser;
import unnamed.ProductionRow;
import unnamed.ProductionItem;
import unnamed.StockLogicListener;
import unnamed.RestLogicListener;
import unnamed.AddProductAction;
import unnamed.ProductionItemComparator;
import unnamed.CreateConsumptionAction;
import unnamed.SaveProductionAction;
import unnamed.DeleteProductionAction;
import unnamed.ProductionRowFormatter;
import unnamed.RowRemoveListener;

/**
 * Un panel pentru adaugarea productiei
 */
public class AddProductiePanel extends BaseFrame implements LoginListener {
	/**
	 * Shared RestLogic singleton; supplies products, recipe checks, sale prices, product codes and
	 * saved production rows.
	 */
	public RestLogic logic;
	/**
	 * StockLogic singleton, used to list warehouses and to find one by code.
	 */
	private StockLogic stockLogic;
	// controale stanga
	private JComboBox produse;
	private JComboBox magazie;
	/**
	 * Time of day as free text, read together with the date field by TimeUtils.readTimestamp when
	 * a product is added.
	 */
	private JTextField time;
	private JTextField cantitate;
	private JButton adauga;
	
	// controale sus
	private MDateEntryField data;
	
	/**
	 * Shows totalGeneral formatted with MoneyFormat; only updateTotal writes it.
	 */
	private JLabel totalFacturaCuTva;
	/**
	 * Holds ProductionRow objects in its data vector, which is edited directly; each change must
	 * be followed by fireTableDataChanged so the JTable repaints.
	 */
	public ObjectTableModel itemsTm;
	/**
	 * Sum of value over all table rows; updateTotal recomputes it from scratch, so any increment
	 * made elsewhere is replaced.
	 */
	public double totalGeneral;
	
	// variabile prop
	RowAction action;
	/**
	 * Production currently being edited, or null for a new one; only loadForEdit sets it, and
	 * actions read it via getToEdit.
	 */
	private ProductionItem toEdit=null;
	
	// controale jos
	private JButton salveaza;
	/**
	 * Like salveaza, it is relabelled by loadForEdit: deleteLabel when editing, "Golire" for a new
	 * production.
	 */
	private JButton sterge;
	
	// constante
	private static String columnNames[] = {
		Messages.produs,
		Messages.cantitate,
		"Valoare la vanzare",
	};
	/**
	 * Button captions picked by loadForEdit: addLabel on the save button for a new production,
	 * saveLabel and deleteLabel when editing.
	 */
	private static String addLabel=Messages.adauga;
	private static String saveLabel=Messages.salveaza;
	private static String deleteLabel=Messages.sterge;
	/**
	 * Constructor setand preferintele panelului
	 */
	public AddProductiePanel() {
		// instantiaza controalele
		stockLogic=StockLogic.getInstance();
		logic=RestLogic.getInstance();
		// Created ahead of the layout code because loadProducts fills it before the rest of the
		// form is built.
		produse=new JComboBox();
		//desen controalele
		AddProductiePanel stocksAddProductsPanel=this;
		this.setLayout(new GridBagLayout());
		GridBagConstraints c2=new GridBagConstraints();
		c2.fill=GridBagConstraints.BOTH;
		c2.anchor=GridBagConstraints.CENTER;
		c2.insets=new Insets(1,1,1,1);
		c2.weightx=1.0;
		c2.weighty=1.0;
		c2.gridx=0;
		// The upper block starts at row 1 and spans two columns; the total and actions panels
		// below take one column each.
		c2.gridy=1;
		c2.gridwidth=2;
		
		JPanel multi=new JPanel(new GridBagLayout());
		GridBagConstraints c1=new GridBagConstraints();
		c1.fill=GridBagConstraints.BOTH;
		c1.anchor=GridBagConstraints.CENTER;
		c1.insets=new Insets(1,1,1,1);
		c1.weighty=0.0;
		c1.gridx=0;
		c1.gridy=0;
		
		// The date panel gets half weight and the products panel full weight (set at 364), so
		// extra width splits about 1:2.
		c1.weightx=0.5;
		JPanel tmp=new JPanel();
		tmp.setLayout(new GridBagLayout());
		tmp.setBorder(new TitledBorder("Date productie"));
		
		GridBagConstraints c3=new GridBagConstraints();
		c3.fill=GridBagConstraints.HORIZONTAL;
		c3.weightx=1.0;
		c3.anchor=GridBagConstraints.CENTER;
		c3.insets=new Insets(1,1,1,1);
		c3.gridx=0;
		c3.gridy=0;
		tmp.add(new JLabel("Magazie"), c3);
		c3.gridx+=1;
		magazie=new JComboBox();
		// The combo spans two columns to line up with the date field and time field beneath it.
		c3.gridwidth=2;
		tmp.add(magazie, c3);
		c3.gridwidth=1;
		c3.gridy+=1;
		c3.gridx=0;
		tmp.add(new JLabel(Messages.data), c3);
		c3.gridx+=1;
		data=new MDateEntryField();
		data.setValue(new Date());
		// The date can only be changed through the pull-down calendar, not typed.
		data.setEditable(false);
		// The pull-down calendar starts weeks on Monday.
		MDefaultPullDownConstraints cons=new MDefaultPullDownConstraints();
		cons.firstDay=Calendar.MONDAY;
		cons.changerStyle=3;
		data.setConstraints(cons);
		data.setToolTipText("Alege data");
		tmp.add(data, c3);
		c3.gridx+=1;
		time=new JTextField();
		// Start value only; loadForEdit replaces it with a real time.
		time.setText("00:00");
		tmp.add(time, c3);
		
		c1.gridx=0;
		c1.gridy=0;
		multi.add(tmp, c1);
		c1.weightx=1.0;
		
		tmp=new JPanel();
		tmp.setLayout(new GridBagLayout());
		tmp.setBorder(new TitledBorder("Date produse"));
		c3=new GridBagConstraints();
		c3.fill=GridBagConstraints.HORIZONTAL;
		c3.weightx=0.0;
		c3.anchor=GridBagConstraints.CENTER;
		c3.insets=new Insets(1,1,1,1);
		c3.gridy=0;
		c3.gridx=0;
		tmp.add(new JLabel(Messages.produs), c3);
		c3.gridx+=1;
		
		c3.weightx=1.0;
		tmp.add(produse, c3);
		c3.gridy+=1;
		c3.gridx=0;
		c3.weightx=0.0;
		tmp.add(new JLabel(Messages.cantitate), c3);
		c3.gridx+=1;
		
		c3.weightx=1.0;
		cantitate=new JTextField(10);
		tmp.add(cantitate, c3);
		c3.gridy+=1;
		c3.gridx=0;
		c3.weightx=1.0;
		c3.gridwidth=2;
		adauga=new JButton(Messages.adauga);
		adauga.addActionListener(new AddProductAction(stocksAddProductsPanel));
		tmp.add(adauga, c3);
		
		// incarca controalele
		loadProducts();
		// Needs cantitate, which is created just above, so it cannot run earlier.
		clearQuantity();
		
		c1.gridx+=1;
		multi.add(tmp, c1);
		c1.gridx=0;
		c1.gridy+=1;
		// The table panel spans both top columns and gets vertical weight 1.0 so it takes the
		// extra height.
		c1.gridwidth=2;
		c1.weighty=1.0;
		tmp=new JPanel();
		tmp.setLayout(new GridBagLayout());
		tmp.setBorder(new TitledBorder("Date productie"));
		
		GridBagConstraints c4=new GridBagConstraints();
		c4.fill=GridBagConstraints.BOTH;
		c4.anchor=GridBagConstraints.CENTER;
		c4.weightx=1.0;
		c4.weighty=1.0;
		c4.insets=new Insets(1,1,1,1);
		c4.gridx=0;
		c4.gridy=0;
		// MoneyFormat.columnClasses(3) must match the three entries of columnNames.
		itemsTm=new ObjectTableModel(columnNames, 
				MoneyFormat.columnClasses(3),
				new ProductionRowFormatter());
		JTable itemsTb=new JTable(itemsTm);
		// The listener gets the panel twice, as this and through the alias; both are the same
		// object.
		itemsTb.addMouseListener(new RowRemoveListener(this, stocksAddProductsPanel));
		tmp.add(new JScrollPane(itemsTb), c4);
		
		multi.add(tmp, c1);
		
		// Listeners on both logic singletons are built around this panel; reloadStores and
		// reloadProducts are static entry points that refill the combos.
		stockLogic.addObjectListener(new StockLogicListener(this), 27);
		logic.addListener(new RestLogicListener(this), 2);
		// Called after magazie exists, since it fills that combo.
		loadStores();
		
		this.add(multi, c2);
		
		c2.gridy+=1;
		c2.gridx=0;
		// The bottom row gets no vertical weight, so resizing goes to the table.
		c2.weighty=0.0;
		c2.gridwidth=1;
		multi=new JPanel();
		multi.setLayout(new GridBagLayout());
		multi.setBorder(new TitledBorder(Messages.total));
		
		c1=new GridBagConstraints();
		c1.fill=GridBagConstraints.BOTH;
		c1.anchor=GridBagConstraints.CENTER;
		c1.insets=new Insets(1,1,1,1);
		c1.gridy=0;
		c1.gridx=0;
		multi.add(new JLabel(Messages.total), c1);
		c1.gridx+=1;
		totalFacturaCuTva=new JLabel("0");
		multi.add(totalFacturaCuTva, c1);
		this.add(multi, c2);
		
		c2.gridx+=1;
		multi=new JPanel();
		multi.setLayout(new GridBagLayout());
		multi.setBorder(new TitledBorder(Messages.actiuni));
		
		c1=new GridBagConstraints();
		c1.fill=GridBagConstraints.BOTH;
		c1.anchor=GridBagConstraints.CENTER;
		c1.weightx=1.0;
		c1.weighty=1.0;
		c1.insets=new Insets(1,1,1,1);
		// On the fresh constraints gridx starts at 0, so the first button lands in column 1; only
		// the order of the three buttons matters.
		c1.gridx+=1;
		JButton tmpB=new JButton("Creare bon consum");
		tmpB.addActionListener(new CreateConsumptionAction(this, stocksAddProductsPanel));
		multi.add(tmpB, c1);
		c1.gridx+=1;
		salveaza=new JButton(Messages.salveaza);
		salveaza.addActionListener(new SaveProductionAction(this, stocksAddProductsPanel));
		multi.add(salveaza, c1);
		c1.gridx+=1;
		sterge=new JButton(Messages.sterge);
		sterge.addActionListener(new DeleteProductionAction(this, stocksAddProductsPanel));
		multi.add(sterge, c1);
		
		this.add(multi, c2);
	}	
	
	/**
	 * Incarca produsele in combo box
	 */
	private void loadProducts() {
		Vector data;
		data=logic.getProducts(true);
		// Sorts the vector in place, so the combo lists products in the comparator's order.
		Collections.sort(data, new ProductionItemComparator());
		Dialogs.replaceItemsForCombo(produse, data, false);
	}
	
	/**
	 * Incarca magaziile in combo box
	 */
	private void loadStores() {
		Vector data;
		// Same singleton as the stockLogic field, fetched again here.
		data=StockLogic.getInstance().getWarehouses();
		Dialogs.replaceItemsForCombo(magazie, data, false);
	}
	
	/**
	 * Sterge campul cantitate
	 */
	public final void clearQuantity() {
		cantitate.setText("");
	}
	
	/**
	 * Sterge toate inregistrarile panelului
	 */
	private void clearItems() {
		clearQuantity();
		// Skips the removal when the data vector is null; the total is then recomputed from the
		// emptied table.
		if (itemsTm.data!=null) itemsTm.data.removeAllElements();
		itemsTm.fireTableDataChanged();
		totalGeneral=0.0;
		updateTotal();
	}
	
	/**
	 * Actualizeaza totalul din obiecte + totalul curent (din lista de produse)
	 */
	public final void updateTotal() {
		// Recomputed from the rows rather than adjusted, so both additions and removals stay
		// consistent; e.g. rows valued 2.5 and 10 give 12.5.
		totalGeneral=0.0;
		ProductionRow item;
		Vector data=itemsTm.data;
		
		for(int i=0; i<data.size(); i++) {
			item=(ProductionRow)data.elementAt(i);
			totalGeneral+=item.value;
		}
		totalFacturaCuTva.setText(MoneyFormat.format(totalGeneral));
	}
	
	/**
	 * Desen componentele vizuale
	 */
	@Override
	public void doStuff() {
		// e deja trate prin constructor
	}

	@Override
	public final void reset() {
		// Empties both combos; only loadProducts and loadStores (through reloadProducts and
		// reloadStores) fill them again.
		produse.removeAllItems();
		magazie.removeAllItems();
	}
	
	/**
	 * Incarca intrarea in panel - inclusive produsele
	 * @param p Un record intrare si/sau null
	 */
	public final void loadForEdit(ProductionItem p) {
		Warehouse item;
		Vector rows;
		Timestamp ts;
		
		if (p!=null) {
			// Looks up the warehouse by its stored code; a non-editable JComboBox leaves the
			// selection unchanged if the object is not among its items.
			item=stockLogic.findWarehouse(p.storeCode); // codul magaziei
			magazie.setSelectedItem(item);
			data.setValue(p.date);
			// The time field gets the time part of the saved date, so the form shows the original
			// moment.
			time.setText(TimeUtils.formatTime(p.date));
			rows=logic.getProductionRows(p.id);
			// Replaces the table contents with the saved rows of production p.id, then recomputes
			// the total.
			itemsTm.data.removeAllElements();
			itemsTm.data.addAll(rows);
			itemsTm.fireTableDataChanged();
			updateTotal();
			salveaza.setText(saveLabel);
			sterge.setText(deleteLabel);
		} else {
			// New production: date and time are set to now, and the rows and total are cleared.
			ts=TimeUtils.now();
			data.setValue(ts);
			time.setText(TimeUtils.formatTime(ts));
			clearItems();
			salveaza.setText(addLabel);
			sterge.setText("Golire");
		}
		// Stored after the form shows p, so actions see the edit mode that matches the screen.
		toEdit=p;
	}
	
	/**
	 * Forteaza reincarcarea magaziilor
	 * @param addProductionPanel
	 */
	public static void reloadStores(AddProductiePanel addProductionPanel) {
		addProductionPanel.loadStores();
	}
	
	/**
	 * Forteaza reincarcarea produselor
	 * @param addProductionPanel
	 */
	public static void reloadProducts(AddProductiePanel addProductionPanel) {
		addProductionPanel.loadProducts();
		
	}
	
	/**
	 * Adauga un produs la lista de produse
	 */
	public static void addProduct(AddProductiePanel ap) {
		// citeste textFld cantitate + cbx produs
		Product p;
		ProductionRow prow;
		double cantitate, venit;
		String quant;
		RestLogic rl;
		
		// se valideaza produsul...
		p=(Product)ap.produse.getSelectedItem();
		
		rl=ap.logic;
		if (!rl.hasRecipe(p.getId())) {
			Dialogs.errorDialog(ap, "Nu puteti prepara decat produse cu reteta", Messages.nuPotContinua);
			return;
		}
		
		// sau cantitatea
		quant=ap.cantitate.getText();
		if (!Validators.correctDouble(quant)) {
			Dialogs.errorDialog(ap, "Cantitatea trebuie sa fie un numar", Messages.nuPotContinua);
			ap.cantitate.requestFocus();
			return;
		}
		// Parsed only after Validators.correctDouble accepted the text.
		cantitate=NumberParser.parse(quant);
		if (cantitate<=0.0) {
			Dialogs.errorDialog(ap, "Cantitatea trebuie sa fie > 0", Messages.nuPotContinua);
			ap.cantitate.requestFocus();
			return;
		}
	
		// readTimestamp returns null on bad input; the timestamp is only checked here, not stored
		// in the row.
		Timestamp tmp=TimeUtils.readTimestamp(ap, ap.data, ap.time);
		if (tmp==null) {
			return;
		}
		
		prow=new ProductionRow();
		
		venit=rl.getSalePrice(p.getId());
		
		prow.quantity=cantitate;
		prow.name=p.getName();
		// Row value is quantity times sale price, e.g. 3 at 12.50 gives 37.50.
		prow.value=cantitate*venit;
		prow.productCode=rl.getProductCode(p.getId());
		// This increment is replaced by updateTotal below, which sums every row again.
		ap.totalGeneral+=prow.value;
		ap.itemsTm.data.add(prow);
		ap.itemsTm.fireTableDataChanged();
		// Clears the quantity for the next entry but keeps the selected product.
		ap.clearQuantity();
		ap.updateTotal();
	}

	public static ObjectTableModel getItemsTm(AddProductiePanel addProductionPanel) {
		return addProductionPanel.itemsTm;
	}

	public static RestLogic getLogic(AddProductiePanel addProductionPanel) {
		return addProductionPanel.logic;
	}

	public static MDateEntryField getData(AddProductiePanel addProductionPanel) {
		return addProductionPanel.data;
	}

	public static JTextField getTime(AddProductiePanel addProductionPanel) {
		return addProductionPanel.time;
	}

	public static StockLogic getStockLogic(AddProductiePanel addProductionPanel) {
		return addProductionPanel.stockLogic;
	}

	public static JComboBox getMagazie(AddProductiePanel addProductionPanel) {
		return addProductionPanel.magazie;
	}

	public static ProductionItem getToEdit(AddProductiePanel addProductionPanel) {
		return addProductionPanel.toEdit;
	}

	/**
	 * Empties rows, quantity and total; the date, time, warehouse and toEdit stay as they are.
	 */
	public static void clearForm(AddProductiePanel ap) {
		ap.clearItems();
	}

	public static RowAction getAction(AddProductiePanel stocksAddProductsPanel) {
		return stocksAddProductsPanel.action;
	}

	public static void removeRow(AddProductiePanel stocksAddProductsPanel, int row) {
		// row must be a valid index into the data vector, or removeElementAt throws; the total is
		// recomputed after the removal.
		stocksAddProductsPanel.itemsTm.data.removeElementAt(row);
		stocksAddProductsPanel.itemsTm.fireTableDataChanged();
		stocksAddProductsPanel.updateTotal();
	}
}
