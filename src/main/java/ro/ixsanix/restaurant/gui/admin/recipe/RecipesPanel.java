/*
 * Shows one section's products in a single-selection table and passes a chosen product to a paired
 * recipe editor. The constructor registers a products listener, builds the table and a row of
 * print and export buttons, and loads the rows. deactivate unregisters that listener and empties
 * the table. loadProduct copies a product's data into the linked AddRecipePanel and switches the
 * shared tab pane to it, so the owning container must set addRecipePanel and parent first. The
 * static accessors let the listener, row provider and action classes reach this panel's state.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;

import unnamed.Account;
import unnamed.BaseFrame;
import unnamed.CategoryComboItem;
import unnamed.CategoryItem;
import unnamed.Listener;
import unnamed.Messages;
import unnamed.ObjectTableModel;
import unnamed.ProductCatalog;
import unnamed.ProductsListener;
import unnamed.RowValueProvider;
import unnamed.RecipesTableMouseListener;
import unnamed.PrintPluAction;
import unnamed.ProductsExcelAction;
import unnamed.PrintRecipesAction;
import unnamed.PrintMenuAction;
import unnamed.ProductsXmlAction;

public class RecipesPanel extends BaseFrame{
	/**
	 * Package-visible table model whose rows come from logic.getProducts and are rendered through
	 * a RowValueProvider bound to this panel.
	 */
	ObjectTableModel _tableModel;
	private JTable _table;
	private JPanel _panel;
	private CategoryItem _sectie;
	private RestLogic logic;

	@Override
	public void doStuff(){};

	/**
	 * Set by the owning container after construction and null until then, so loadProduct must not
	 * run earlier.
	 */
	AddRecipePanel addRecipePanel;
	JTabbedPane parent;
	private Listener productsListener;
	/**
	 * Written only through setCurrentRaw, and nothing in this class reads it.
	 */
	int currentRaw;
	public RecipesPanel(CategoryItem sectie){	
		super();		
		_sectie=sectie;
		logic=RestLogic.getInstance();
		productsListener=new ProductsListener(this);
		// Registered before the table exists. deactivate removes this same instance, so the field
		// must keep the reference.
		logic.addListener(productsListener,2);	

		// The column classes below line up with these headers, which is why the last column,
		// internal use, is typed Boolean.
		String column[]={Messages.categorie,Messages.produs,Messages.pret,Messages.uzIntern};

		_tableModel=new ObjectTableModel(column,new Class[]{String.class,String.class,String.class,Boolean.class},new RowValueProvider(this));

		_table=new JTable(_tableModel);

		_table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		_table.addMouseListener(new RecipesTableMouseListener(this));

		_panel=new JPanel();
		_panel.setLayout(new GridBagLayout());

		GridBagConstraints cges=new GridBagConstraints();
		cges.gridx=0;
		cges.gridy=0;
		cges.weightx=1;
		cges.weighty=1;
		cges.anchor=GridBagConstraints.CENTER;
		cges.fill=GridBagConstraints.BOTH;
		cges.insets=new Insets(2, 2, 2, 2);

		_panel.add(new JScrollPane(_table),cges);

		cges.gridy++;
		// The button row keeps its preferred height while the table above takes all extra vertical
		// space.
		cges.weighty=0;

		JPanel _buttonPanel=new JPanel(new GridBagLayout());
		GridBagConstraints cg=new GridBagConstraints();
		cg.gridx=0;
		cg.gridy=0;
		cg.weightx=1;
		cg.weighty=1;
		cg.anchor=GridBagConstraints.CENTER;
		cg.fill=GridBagConstraints.BOTH;
		cg.insets=new Insets(2, 2, 2, 2);	
		
		// The PLU button is added only when logic.pluPrinter is non-null.
		if(logic.pluPrinter!=null){
			JButton printPLU=new JButton(Messages.printPLU);
			printPLU.addActionListener(new PrintPluAction(this));
			_buttonPanel.add(printPLU,cg);
		}
		// gridx advances even when there is no PLU button. Column 0 is then left empty, and
		// GridBagLayout gives an empty column no width.
		cg.gridx++;
		JButton excel=new JButton(Messages.produseInExcel);
		excel.addActionListener(new ProductsExcelAction(this));
		_buttonPanel.add(excel,cg);
		
		cg.gridx++;
		JButton printRetete=new JButton(Messages.printRetete);
		printRetete.addActionListener(new PrintRecipesAction(this));
		_buttonPanel.add(printRetete,cg);
		
		cg.gridx++;
		JButton printMenu=new JButton(Messages.printMeniu);
		printMenu.addActionListener(new PrintMenuAction(this));
		_buttonPanel.add(printMenu,cg);
		
		cg.gridx++;
		JButton exportXml=new JButton(Messages.exportXml);
		exportXml.addActionListener(new ProductsXmlAction(this));
		_buttonPanel.add(exportXml,cg);

		_panel.add(_buttonPanel,cges);

		setLayout(new GridBagLayout());

		GridBagConstraints cges1=new GridBagConstraints();
		cges1.gridx=0;
		cges1.gridy=0;
		cges1.weightx=1;
		cges1.weighty=1;
		cges1.anchor=GridBagConstraints.CENTER;
		cges1.fill=GridBagConstraints.BOTH;
		cges1.insets=new Insets(5, 5, 5, 5);

		add(_panel,cges1);

		// Rows are loaded once here, from the products of this panel's section.
		_tableModel.setRows(logic.getProducts(_sectie.id,-1));

	}

	public final void deactivate() {
		logic.removeListener(productsListener);

		// Setting an empty Vector clears the table instead of leaving the last product list on
		// screen.
		_tableModel.setRows(new Vector());

	}

	// fills the recipe editor with the given product and switches to its tab
	final void loadProduct(int i){
		Product product;
		// An id with no product in the catalog returns without touching the editor or the tabs.
		if((product=ProductCatalog.getInstance().getProduct(i))!=null){
			AddRecipePanel panel=addRecipePanel;
			panel._product=product;
			Integer idCategorie=panel._product.getIdCategorie();
			CategoryComboItem category=panel.logic.getCategory(idCategorie);
			panel._categoriesComboBox.setSelectedItem(category);
			panel._nameField.setText(panel._product.getName());
			// Price and code are turned into text through StringBuilder.append, which shows each
			// with its string form.
			panel._priceField.setText(new StringBuilder().append(panel.logic.getPrice(panel._product.getId())).toString());
			panel._codeField.setText(new StringBuilder().append(panel._product.getCod()).toString());
			panel.casaText.setText(panel._product.getNumeCasa());
			panel.sectieText.setText(panel._product.getNumeSectie());
			panel.free1Text.setText(panel._product.getLiber1());
			panel.free2Text.setText(panel._product.getLiber2());
			int preparationModeId=panel.logic.getPreparationModeId(panel._product.getId());
			String preparationMode=panel.logic.getPreparationMode(preparationModeId);
			boolean production=panel.logic.isProduction(panel._product.getId());
			panel.modPreparare.setText(preparationMode);
			panel.uzIntern.setSelected(panel._product.isUzIntern());
			panel.productie.setSelected(production);
			panel.exportCantar.setSelected(panel._product.isExportCantar());
			// The ingredient selection, quantity and attributes are reset so that nothing from a
			// previously edited product carries over.
			panel.ingredient.setSelectedIndex(-1);
			panel.quantity.setText("");
			panel.atribute.reset();
			panel.barCodesPanel.setProduct(panel._product);
			// Runs only after _product and all the header fields have been set.
			panel.loadRecipe();
			int accountId=panel.logic.getAccountId(panel._product.getId());
			Account account=StockLogic.getInstance().getAccount(accountId);
			panel.tipArticolCombo.setSelectedItem(account);
			// Puts the editor into edit mode: the button reads save, remove and back are enabled,
			// and the three computed value fields are blank.
			panel._addRecipeButton.setText(Messages.salveazaReteta);
			panel._removeRecipeButton.setEnabled(true);
			panel._backButton.setEnabled(true);
			panel._valoareIngrediente.setText("");
			panel._adaosCoeficient.setText("");
			panel._adaosProcent.setText("");
			panel.ppp.setProductId(product.getId());
			// The editor tab is selected only after every field is filled.
			parent.setSelectedComponent(addRecipePanel);
		}
	}

	// accessors used by the panel's listeners and actions
	public static CategoryItem getSectie(RecipesPanel panel){
		return panel._sectie;
	}

	public static RestLogic getLogic(RecipesPanel panel){
		return panel.logic;
	}

	public static ObjectTableModel getTableModel(RecipesPanel panel){
		return panel._tableModel;
	}

	public static JTable getTable(RecipesPanel panel){
		return panel._table;
	}

	/**
	 * Stores the row number and returns the same value.
	 */
	public static int setCurrentRaw(RecipesPanel panel,int currentRaw){
		panel.currentRaw=currentRaw;
		return currentRaw;
	}

	public static void loadProduct(RecipesPanel panel,int i){
		panel.loadProduct(i);
	}

	public static JTabbedPane getParentTabs(RecipesPanel panel){
		return panel.parent;
	}

}
