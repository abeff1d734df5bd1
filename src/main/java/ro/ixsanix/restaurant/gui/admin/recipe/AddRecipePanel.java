/*
 * Edits one product of a given section: its fields, recipe lines, attributes, related products,
 * barcodes and picture. _product is the loaded product, or null for a new one. While it is null,
 * recipe lines live only in RecipeList. Once it is set, each added or removed line is written to
 * the database and the list is read back. The button listeners receive the panel and use the
 * static accessors. Two listeners registered on RestLogic reload the category choices or the
 * ingredient choices when those change.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import unnamed.Dialogs;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.db.CategoriesImpl;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.store.cl.RestProductsImpl;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.Account;
import unnamed.AttributesListPanel;
import unnamed.BaseFrame;
import unnamed.CancelRecipeListener;
import unnamed.CategoryItem;
import unnamed.ConnectionPool;
import unnamed.DeleteRecipeListener;
import unnamed.Listener;
import unnamed.MainWindow;
import unnamed.Messages;
import unnamed.MissingIngredientException;
import unnamed.MoneyFormat;
import unnamed.NumberParser;
import unnamed.PictureChooserListener;
import unnamed.PriceInfo;
import unnamed.PriceUpdateListener;
import unnamed.ProductCatalog;
import unnamed.Recipe;
import unnamed.RecipeRefreshListener;
import unnamed.RecipeReloadListener;
import unnamed.RelatedProductsListPanel;
import unnamed.SaveRecipeListener;

/**
 * The editor of one section's products: name, codes, prices, the recipe (stock items or other
 * products with their quantities), cost and markup, attributes, barcodes, picture and related
 * products. An empty form adds a product; a product loaded from the list is saved or deleted.
 */
public class AddRecipePanel extends BaseFrame {

	/**
	 * Null means the form describes a new product; clearForm sets it back to null.
	 */
	public Product _product;
	public RestLogic logic = RestLogic.getInstance();
	/**
	 * Its id picks the subcategories offered in the category combo.
	 */
	private CategoryItem sectie;

	// the list tab and the tab pane (or the window) holding the editor
	public Component parent;
	public RecipesPanel recipesPanel;
	public Listener subcategoriesListener;
	public Listener productsListener;

	public JComboBox _categoriesComboBox = new JComboBox();
	public JComboBox tipArticolCombo = new JComboBox();
	public JComboBox ingredient = new JComboBox();
	public JTextField _nameField = new JTextField(25);
	public JTextField _priceField = new JTextField(8);
	public JTextField _codeField = new JTextField(8);
	public JTextField casaText = new JTextField(25);
	public JTextField sectieText = new JTextField(25);
	public JTextField free1Text = new JTextField(15);
	public JTextField free2Text = new JTextField(15);
	public JTextField free3Text = new JTextField(15);
	public JTextField quantity = new JTextField(6);
	public JTextField modPreparare = new JTextField(15);
	/**
	 * These three fields are made read-only in the constructor, so the user cannot type in them.
	 */
	public JTextField _valoareIngrediente = new JTextField(8);
	public JTextField _adaosCoeficient = new JTextField(8);
	public JTextField _adaosProcent = new JTextField(8);
	public JCheckBox uzIntern = new JCheckBox(Messages.uzIntern);
	public JCheckBox productie = new JCheckBox("Productie");
	public JCheckBox exportCantar = new JCheckBox("Export cantar");
	/**
	 * Starts checked, and clearForm checks it again.
	 */
	public JCheckBox activ = new JCheckBox("Activ", true);
	public JButton _addRecipeButton = new JButton(Messages.adaugaReteta);
	public JButton _removeRecipeButton = new JButton(Messages.sterge);
	public JButton _backButton = new JButton("Renunta");

	public RecipeList recipeList = new RecipeList();
	public AttributesListPanel atribute = new AttributesListPanel(this);
	public RelatedProductsListPanel related = new RelatedProductsListPanel(this);
	public IngredientsPanel ingredientsPanel = new IngredientsPanel();
	public BarCodesPanel barCodesPanel = new BarCodesPanel();
	public PicturePanel picturePanel = new PicturePanel();
	/**
	 * Shows the loaded product's recipe price. setProductId(-1) empties it.
	 */
	public PricePanel ppp = new PricePanel(this);

	public AddRecipePanel(CategoryItem sectie) {
		this.sectie = sectie;
		// The attributes and related products panels build their own UI before they are laid out
		// here.
		atribute.doStuff();
		related.doStuff();

		JButton addIngredient = new JButton("Adauga ingredient");
		addIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addIngredient();
			}
		});
		JButton removeIngredient = new JButton("Scoate ingredient");
		removeIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeIngredient();
			}
		});
		JButton reload = new JButton("Reincarca ingrediente");
		reload.addActionListener(new RecipeReloadListener(this));
		JButton cost = new JButton("Calculeaza cost");
		cost.addActionListener(new PriceUpdateListener(this, this));
		_addRecipeButton.addActionListener(new SaveRecipeListener(this, this));
		_removeRecipeButton.addActionListener(new DeleteRecipeListener(this));
		_backButton.addActionListener(new CancelRecipeListener(this));
		picturePanel.addMouseListener(new PictureChooserListener(this));

		// Four columns: label, growing field, label, growing field. addRow fills one line of them.
		setLayout(new MigLayout("fill", "[][grow][][grow]"));
		addRow(Messages.categorie, _categoriesComboBox, "Tip articol", tipArticolCombo);
		addRow(Messages.produs, _nameField, "Cod", _codeField);
		addRow("Nume casa", casaText, "Nume sectie", sectieText);
		addRow("Liber 1", free1Text, "Liber 2", free2Text);
		addRow("Liber 3", free3Text, "Mod preparare", modPreparare);
		// "split 4" puts the four checkboxes side by side in one cell spanning two columns.
		add(uzIntern, "span 2, split 4");
		add(productie);
		add(exportCantar);
		add(activ);
		add(ppp, "span 2, wrap");
		add(new JLabel(Messages.pret));
		add(_priceField, "growx");
		add(cost, "span 2, wrap");
		add(new JLabel("Cost"));
		// The cost field and the next four components share one cell, which "wrap" on the margin
		// field closes.
		add(_valoareIngrediente, "growx, split 5");
		add(new JLabel("Coeficient"));
		add(_adaosCoeficient, "growx");
		add(new JLabel("Adaos %"));
		add(_adaosProcent, "growx, wrap");
		add(new JLabel("Ingredient"));
		add(ingredient, "growx, split 3");
		add(quantity);
		add(addIngredient);
		add(removeIngredient, "split 2");
		add(reload, "wrap");
		add(new JScrollPane(recipeList.list), "span 2, grow, h 100:150");
		add(atribute, "span 2, grow, wrap");
		add(related, "span 2, grow, h 80:120");
		add(ingredientsPanel, "span 2, grow, wrap");
		add(barCodesPanel, "span 2, growx");
		// The picture cell is fixed at 120 by 120, and setImage scales pictures to 110 so they fit
		// inside it.
		add(picturePanel, "span 2, w 120!, h 120!, wrap");
		add(_addRecipeButton, "span 4, split 3, center");
		add(_removeRecipeButton);
		add(_backButton);

		_valoareIngrediente.setEditable(false);
		_adaosCoeficient.setEditable(false);
		_adaosProcent.setEditable(false);
		// The combos are filled before clearForm runs its first loadRecipe.
		loadCombos();
		clearForm(this);
		// follows the product and subcategory changes under either host (RetetarPanel removes these on deactivate)
		productsListener = new Reloader(this, false);
		subcategoriesListener = new Reloader(this, true);
		// The products reloader listens to event type 2 and the subcategories reloader to type 1.
		logic.addListener(productsListener, 2);
		logic.addListener(subcategoriesListener, 1);
	}

	// a form row: two fields, each after its label
	private void addRow(String label1, Component field1, String label2, Component field2) {
		add(new JLabel(label1));
		add(field1, "growx");
		add(new JLabel(label2));
		add(field2, "growx, wrap");
	}

	// tells the editor that the products (or the subcategories) changed
	private static final class Reloader implements Listener {
		private final AddRecipePanel panel;
		private final boolean subcategories;

		Reloader(AddRecipePanel panel, boolean subcategories) {
			this.panel = panel;
			this.subcategories = subcategories;
		}

		public void onEvent(Object object) {
			if (subcategories) {
				panel.loadCategories();
			} else {
				refreshRecipes(panel);
			}
		}
	}

	private void loadCategories() {
		Dialogs.replaceItemsForCombo(_categoriesComboBox, ProductCatalog.getInstance().getSubcategories(sectie.id), false);
	}

	private void loadCombos() {
		loadCategories();
		Dialogs.replaceItemsForCombo(tipArticolCombo, StockLogic.getInstance().getAccounts(), false);
		refreshRecipes(this);
	}

	/** Shows the loaded product's recipe lines, attributes and related products. */
	public void loadRecipe() {
		recipeList.clear();
		if (_product != null) {
			logic.db.run(this, null, () -> {
				RestProductsImpl dao = logic.getRestProducts();
				dao.loadRecipeStatement.setInt(1, dao.findRecipeIdByProduct(_product.getId()));
				dao.loadRecipeStatement.setInt(2, 1);
				ResultSet rs = dao.loadRecipeStatement.executeQuery();
				while (rs.next()) {
					Recipe r = new Recipe();
					r.id = rs.getInt("id");
					r.stockId = rs.getInt("id_stock");
					r.productId = rs.getInt("id_product");
					r.quantity = rs.getDouble("quantity");
					// A line with a positive stockId is a stock item; any other line names a
					// product.
					String name = r.stockId > 0 ? rs.getString("stock_label") : rs.getString("produs_label");
					recipeList.add(r, name + "  " + MoneyFormat.format(r.quantity) + " " + rs.getString("um_label"));
				}
				rs.close();
				return null;
			});
			picturePanel.show(_product.getPictureFile());
		}
		atribute.refreshData();
		related.refreshData();
		ingredientsPanel.setProduct(_product);
	}

	// a recipe line from the ingredient combo and the quantity; a saved product's recipe is written at once
	private void addIngredient() {
		Object item = ingredient.getSelectedItem();
		String q = quantity.getText();
		if (item == null || !Validators.correctDouble(q)) {
			Dialogs.errorDialog(this, "Alegeti ingredientul si cantitatea", Messages.nuPotContinua);
			return;
		}
		Recipe r = new Recipe();
		r.quantity = NumberParser.parse(q);
		// The ingredient combo holds stock items followed by products, so anything that is not a
		// Stock is taken as a Product.
		if (item instanceof Stock) {
			r.stockId = ((Stock) item).getId();
		} else {
			r.productId = ((Product) item).getId();
		}
		// A new product keeps the line in memory, labelled without a unit. A saved product inserts
		// it into its recipe and reloads the list, so each shown line carries the database id that
		// removeIngredient deletes by.
		if (_product == null) {
			recipeList.add(r, item + "  " + MoneyFormat.format(r.quantity));
		} else {
			logic.db.run(this, null, () -> {
				RestProductsImpl dao = logic.getRestProducts();
				dao.insertRecipe(dao.findRecipeIdByProduct(_product.getId()), r.stockId, r.productId, r.quantity);
				return null;
			});
			loadRecipe();
		}
		quantity.setText("");
	}

	/**
	 * No selection does nothing. The index is valid in _recipeItems because RecipeList keeps it
	 * parallel to the shown labels.
	 */
	private void removeIngredient() {
		int i = recipeList.list.getSelectedIndex();
		if (i < 0) {
			return;
		}
		Recipe r = (Recipe) recipeList._recipeItems.get(i);
		if (_product == null) {
			recipeList.remove(i);
		} else {
			// A saved line is deleted by its id, then the whole list is read again.
			logic.db.run(this, null, () -> {
				logic.getRestProducts().deleteRecipe(r.id);
				return null;
			});
			loadRecipe();
		}
	}

	// ---- used by the editor's listeners

	public static Product getProduct(AddRecipePanel p) {
		return p._product;
	}

	public static RestLogic getRestLogic(AddRecipePanel p) {
		return p.logic;
	}

	/**
	 * Falls back to the main frame while the panel is not inside any window.
	 */
	public static Window getFrame(AddRecipePanel p) {
		Window w = SwingUtilities.getWindowAncestor(p);
		return w != null ? w : MainWindow.frame;
	}

	/** An empty form for a new product, with the next free code. */
	public static void clearForm(AddRecipePanel p) {
		p._product = null;
		for (JTextField f : new JTextField[]{p._nameField, p._priceField, p.casaText, p.sectieText, p.free1Text,
				p.free2Text, p.free3Text, p.quantity, p.modPreparare, p._valoareIngrediente, p._adaosCoeficient,
				p._adaosProcent}) {
			f.setText("");
		}
		p._codeField.setText("" + ProductCatalog.getInstance().nextProductCode());
		p.uzIntern.setSelected(false);
		p.productie.setSelected(false);
		p.exportCantar.setSelected(false);
		p.activ.setSelected(true);
		p._addRecipeButton.setText(Messages.adaugaReteta);
		p._removeRecipeButton.setEnabled(false);
		p.barCodesPanel.setProduct(null);
		p.picturePanel.show(null);
		p.ppp.setProductId(-1);
		p.loadRecipe();
	}

	/** Back to the list tab, or closes the window the editor was opened in. */
	public static void closeDialog(AddRecipePanel p) {
		// Inside a tab pane that holds the list, it switches to the list tab. Otherwise it
		// disposes the surrounding window, but never the main frame, so an editor placed directly
		// in the main window does not close it.
		if (p.parent instanceof JTabbedPane && p.recipesPanel != null) {
			((JTabbedPane) p.parent).setSelectedComponent(p.recipesPanel);
		} else {
			Window w = SwingUtilities.getWindowAncestor(p);
			if (w != null && w != MainWindow.frame) {
				w.dispose();
			}
		}
	}

	/** Reads the stock items and products the recipe lines are chosen from again. */
	public static void refreshRecipes(AddRecipePanel p) {
		// Stock items come first and products after them in one combo, and addIngredient tells
		// them apart by type. No item is preselected, so the user must choose one.
		Vector items = new Vector(StockLogic.getInstance().getStocks());
		items.addAll(ProductCatalog.getInstance().getProducts());
		Dialogs.replaceItemsForCombo(p.ingredient, items, false);
		p.ingredient.setSelectedIndex(-1);
		// The related-products combo offers only products.
		Dialogs.replaceItemsForCombo(p.ingredientsPanel.products, ProductCatalog.getInstance().getProducts(), false);
	}

	/**
	 * The cost of a product's recipe: each stock item at its last cost, each product in it at its
	 * own recipe's cost, times the quantity.
	 */
	public static double computeCost(AddRecipePanel p, int productId) throws MissingIngredientException {
		// Missing costs are collected across the whole nested recipe and thrown together after the
		// walk, so the exception names every stock item without a cost.
		Vector<String> missing = new Vector<String>();
		double cost = cost(p.logic, productId, missing, 0);
		if (!missing.isEmpty()) {
			throw new MissingIngredientException(missing);
		}
		return cost;
	}

	/**
	 * On a read error it logs and counts this product as 0; the connection is closed either way.
	 * Stock lines use the cost at the current time. Product lines use the nested product's cost,
	 * and recursion stops below depth 10, where such lines add nothing. Example: A has 2 × stock S
	 * at 5 and 0.5 × product B, and B is 4 × stock T at 3. Then B = 12 and A = 10 + 6 = 16.
	 */
	private static double cost(RestLogic logic, int productId, Vector<String> missing, int depth) {
		Vector lines;
		try {
			RestProductsImpl dao = logic.getRestProducts();
			lines = dao.getRecipesByParent(dao.findRecipeIdByProduct(productId));
			logic.db.commit();
		} catch (SQLException e) {
			Logger.logException(logic, e);
			return 0;
		} finally {
			logic.db.close();
		}
		double cost = 0;
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (Object o : lines) {
			Recipe r = (Recipe) o;
			if (r.stockId > 0) {
				StockLogic stocks = StockLogic.getInstance();
				if (stocks.hasCost(r.stockId)) {
					cost += r.quantity * stocks.getCostAt(r.stockId, now).doubleValue();
				} else {
					missing.add(String.valueOf(stocks.findStock(r.stockId)));
				}
			} else if (depth < 10) {
				cost += r.quantity * cost(logic, r.productId, missing, depth + 1);
			}
		}
		return cost;
	}

	/**
	 * The accessors below hand the form's components to the listeners, which receive only the
	 * panel.
	 */
	public static JTextField getCostField(AddRecipePanel p) {
		return p._valoareIngrediente;
	}

	public static JTextField getPriceField(AddRecipePanel p) {
		return p._priceField;
	}

	public static JTextField getSalePriceField(AddRecipePanel p) {
		return p._adaosCoeficient;
	}

	public static JTextField getMarginField(AddRecipePanel p) {
		return p._adaosProcent;
	}

	public static JTextField getNameField(AddRecipePanel p) {
		return p._nameField;
	}

	public static JTextField getCodField(AddRecipePanel p) {
		return p._codeField;
	}

	public static JTextField getHouseNameField(AddRecipePanel p) {
		return p.casaText;
	}

	public static JTextField getSectionNameField(AddRecipePanel p) {
		return p.sectieText;
	}

	public static JTextField getFreeField1(AddRecipePanel p) {
		return p.free1Text;
	}

	public static JTextField getFreeField2(AddRecipePanel p) {
		return p.free2Text;
	}

	public static JTextField getFreeField3(AddRecipePanel p) {
		return p.free3Text;
	}

	public static JCheckBox getInternCheckBox(AddRecipePanel p) {
		return p.uzIntern;
	}

	public static JCheckBox getActiveCheckBox(AddRecipePanel p) {
		return p.activ;
	}

	public static JCheckBox getExportCheckBox(AddRecipePanel p) {
		return p.exportCantar;
	}

	public static JComboBox getCategoryCombo(AddRecipePanel p) {
		return p._categoriesComboBox;
	}

	public static JComboBox getAccountCombo(AddRecipePanel p) {
		return p.tipArticolCombo;
	}

	public static RecipeList getRecipeList(AddRecipePanel p) {
		return p.recipeList;
	}

	public static AttributesListPanel getItemsPanel(AddRecipePanel p) {
		return p.atribute;
	}

	public static PicturePanel getPicturePanel(AddRecipePanel p) {
		return p.picturePanel;
	}

	public static IngredientsPanel getIngredientsPanel(AddRecipePanel p) {
		return p.ingredientsPanel;
	}

	/** The recipe lines of a new product, shown by name and quantity. */
	public static final class RecipeList {
		/**
		 * This list is kept index for index with labels; every change goes through add, remove or
		 * clear, so row i of the list is recipe i.
		 */
		public final Vector _recipeItems = new Vector();
		private final DefaultListModel<String> labels = new DefaultListModel<String>();
		public final JList<String> list = new JList<String>(labels);

		void add(Recipe r, String label) {
			_recipeItems.add(r);
			labels.addElement(label);
		}

		void remove(int i) {
			_recipeItems.remove(i);
			labels.remove(i);
		}

		void clear() {
			_recipeItems.clear();
			labels.clear();
		}
	}

	/** The product's picture; a click chooses another, kept in newPictureFile until saved. */
	public static final class PicturePanel extends JLabel {
		/**
		 * Non-null only after load, meaning a picture was chosen but not yet saved.
		 */
		public String newPictureFile;

		PicturePanel() {
			super("Poza", JLabel.CENTER);
		}

		// the saved picture, or none
		void show(String file) {
			// A saved picture, or none, discards any pending choice.
			newPictureFile = null;
			setImage(file);
		}

		public void load(String file) {
			newPictureFile = file;
			setImage(file);
		}

		private void setImage(String file) {
			if (file == null) {
				setIcon(null);
				setText("Poza");
			} else {
				// Scaled to 110 by 110 whatever the source proportions.
				setIcon(new ImageIcon(new ImageIcon(file).getImage().getScaledInstance(110, 110, Image.SCALE_SMOOTH)));
				setText(null);
			}
		}
	}

	/** The products chosen to be linked to this one as related products when it is saved. */
	public static final class IngredientsPanel extends JPanel {
		public final JComboBox products = new JComboBox();
		private final Vector<Product> items = new Vector<Product>();
		private final JLabel chosen = new JLabel();

		IngredientsPanel() {
			setLayout(new MigLayout("fill"));
			JButton add = new JButton("Adauga related");
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only Product items are added, and each at most once. The label shows the
					// list in Vector form, such as "[A, B]".
					if (products.getSelectedItem() instanceof Product && !items.contains(products.getSelectedItem())) {
						items.add((Product) products.getSelectedItem());
						chosen.setText(items.toString());
					}
				}
			});
			add(products, "growx");
			add(add, "wrap");
			add(chosen, "span 2");
		}

		public Vector<Product> getItems() {
			return items;
		}

		// the product being edited: the choice starts anew
		public void setProduct(Product product) {
			// Clears the chosen products and their label.
			items.clear();
			chosen.setText("");
		}
	}

	/** The barcodes of the product; a new one is added to a saved product. */
	public static final class BarCodesPanel extends JPanel {
		private final JTextField barcode = new JTextField(13);
		private final JLabel codes = new JLabel();
		private Product product;

		public BarCodesPanel() {
			setLayout(new MigLayout("fill"));
			JButton add = new JButton("Adauga cod de bare");
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addBarcode();
				}
			});
			add(new JLabel("Cod de bare"));
			add(barcode, "growx");
			add(add, "wrap");
			add(codes, "span 3");
		}

		public void setBarCode(String code) {
			barcode.setText(code);
		}

		public String getBarCode() {
			return barcode.getText().trim();
		}

		public void setProduct(Product product) {
			this.product = product;
			Vector<String> v = new Vector<String>();
			// A null product shows an empty list. After a read error, the codes read so far are
			// still shown, and the connection is closed in either case.
			if (product != null) {
				ProductCatalog catalog = ProductCatalog.getInstance();
				try {
					CategoriesImpl dao = catalog.getCategories();
					dao.barcodesByProduct.setInt(1, product.getId());
					ResultSet rs = dao.barcodesByProduct.executeQuery();
					while (rs.next()) {
						v.add(rs.getString("barcode"));
					}
					rs.close();
					catalog.db.commit();
				} catch (SQLException e) {
					Logger.logException(catalog, e);
				} finally {
					catalog.db.close();
				}
			}
			codes.setText(String.join(", ", v));
		}

		private void addBarcode() {
			// Needs a saved product and a valid code, and reports both cases with the same
			// message.
			if (product == null || !Validators.correctString(barcode.getText())) {
				Dialogs.errorDialog(this, Messages.salvatiProdusulIntai, Messages.nuPotContinua);
				return;
			}
			ProductCatalog catalog = ProductCatalog.getInstance();
			try {
				CategoriesImpl dao = catalog.getCategories();
				dao.insertBarcode.setInt(1, product.getId());
				dao.insertBarcode.setString(2, barcode.getText());
				dao.insertBarcode.execute();
				catalog.db.commit();
			} catch (SQLException e) {
				Logger.logException(catalog, e);
				ConnectionPool.getInstance().rollback();
			} finally {
				catalog.db.close();
			}
			// The field is cleared and the list is read again whether or not the insert succeeded.
			barcode.setText("");
			setProduct(product);
		}
	}

	/** The product's recipe price and when it last changed. */
	public static final class PricePanel extends JLabel {
		private final AddRecipePanel panel;

		PricePanel(AddRecipePanel panel) {
			this.panel = panel;
		}

		public void setProductId(int productId) {
			// -1 marks no product and empties the text.
			if (productId == -1) {
				setText("");
				return;
			}
			RestLogic logic = panel.logic;
			try {
				RestProductsImpl dao = logic.getRestProducts();
				PriceInfo info = dao.getRecipePrice(dao.findRecipeIdByProduct(productId));
				logic.db.commit();
				// The last-change time is appended in parentheses only when it is known. A read
				// error leaves the previous text in place.
				setText(Messages.pret + " " + MoneyFormat.format(info.price)
						+ (info.lastUpdated == null ? "" : " (" + Formatters.DATE_AND_TIME_FORMAT.format(info.lastUpdated) + ")"));
			} catch (SQLException e) {
				Logger.logException(logic, e);
			} finally {
				logic.db.close();
			}
		}
	}
}
