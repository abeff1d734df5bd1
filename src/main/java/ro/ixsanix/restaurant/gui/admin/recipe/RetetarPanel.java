/*
 * Builds the recipe screen. For each section it adds a recipes tab and an add-recipe tab to one
 * tab pane, pairs them by position, initialises each editor and colours every tab. deactivate
 * undoes this: for every editor it removes both listeners and empties the category combo, then it
 * deactivates each recipes tab. It therefore needs doStuff to have run first.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.logic.RestLogic;

import unnamed.BaseFrame;
import unnamed.CategoryItem;
import unnamed.LoginListener;
import unnamed.Messages;
import unnamed.SmsStatus;

public class RetetarPanel extends BaseFrame implements LoginListener {

	private JTabbedPane _tabbedPane = null;
	private RecipesPanel[] _productsPanel = null;
	private AddRecipePanel[] _recipesPanel = null;
	private RestLogic logic=RestLogic.getInstance();

	@Override
	public final void deactivate() {
		// Editors are released before the recipes tabs. Both arrays are null before doStuff, so
		// this loop would throw if called earlier.
		for(int index=0;index<_recipesPanel.length;index++){
			AddRecipePanel recipesPanel;
			(recipesPanel=_recipesPanel[index]).logic.removeListener(recipesPanel.subcategoriesListener);
			recipesPanel.logic.removeListener(recipesPanel.productsListener);
			recipesPanel._categoriesComboBox.removeAllItems();
		}
		for(int index=0;index<_productsPanel.length;index++){
			_productsPanel[index].deactivate();
		}

	}

	@Override
	public void doStuff(){

		Collection<CategoryItem>sectii=logic.sectionManager.getSections(1);

		_tabbedPane=new JTabbedPane();

		int index=0;
		_productsPanel=new RecipesPanel[sectii.size()];
		for(CategoryItem sectie:sectii){
			String sectieName=sectie.name;

			_productsPanel[index]=new RecipesPanel(sectie);
			_tabbedPane.add(Messages.retete+sectieName,_productsPanel[index++]);
		}
		index=0;
		_recipesPanel=new AddRecipePanel[sectii.size()];
		for(CategoryItem sectie:sectii){
			_recipesPanel[index]=new AddRecipePanel(sectie);
			_tabbedPane.add(Messages.adaugaReteta+sectie.name,_recipesPanel[index++]);
		}
		index=0;
		// Pairing by position relies on the collection yielding sections in the same order as in
		// the two loops above.
		for(@SuppressWarnings("unused") CategoryItem sectie:sectii){
			_productsPanel[index].addRecipePanel=_recipesPanel[index];
			_productsPanel[index].parent=_tabbedPane;
			_recipesPanel[index].parent=_tabbedPane;
			_recipesPanel[index].recipesPanel=_productsPanel[index];
			// The editor's own doStuff runs only after its parent and recipesPanel links have been
			// set.
			_recipesPanel[index].doStuff();
			index++;
		}
		// Walks every tab, twice the section count, giving each the frame's userLogInterface and
		// the shared tab colour.
		for(int i=0,icount=_tabbedPane.getTabCount();i<icount;i++){
			((BaseFrame)_tabbedPane.getComponentAt(i)).userLogInterface=userLogInterface;
			_tabbedPane.setBackgroundAt(i, SmsStatus.tabColor);
		}			

		setLayout(new GridBagLayout());

		GridBagConstraints cges=new GridBagConstraints();
		cges.gridx=0;
		cges.gridy=0;
		cges.weightx=1;
		cges.weighty=1;
		cges.gridheight=1;
		cges.gridwidth=1;
		cges.fill=GridBagConstraints.BOTH;
		cges.anchor=GridBagConstraints.CENTER;
		cges.insets=new Insets(0, 0, 0, 0);

		this.add(_tabbedPane,cges);



	}

}
