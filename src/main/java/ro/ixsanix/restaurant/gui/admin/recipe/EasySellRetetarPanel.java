/*
 * Builds a tabbed screen with two tabs per section returned by the section manager: a product list
 * and an add-product editor. Each product list is linked to its editor, and both are linked to the
 * shared tab pane, so either can reach the other. doStuff creates and wires everything. deactivate
 * then releases only the product-list tabs, so it must run after doStuff, once the arrays exist.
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

public class EasySellRetetarPanel extends BaseFrame implements LoginListener {

	private JTabbedPane _tabbedPane = null;
	private RecipesPanel[] _productsPanel = null;
	private AddRecipePanel[] _recipesPanel = null;
	private RestLogic logic=RestLogic.getInstance();
	@Override
	public final void deactivate() {
		// If this is called before doStuff, _productsPanel is still null and the loop throws a
		// NullPointerException.
		for(int index=0;index<_productsPanel.length;index++){
			_productsPanel[index].deactivate();
		}

	}

	@Override
	public void doStuff(){

		Collection<CategoryItem>sectii=logic.sectionManager.getSections(1);

		_tabbedPane=new JTabbedPane();

		int index=0;
		// Tabs end up grouped by kind: with sections A and B the order is "Produse A", "Produse
		// B", "Adauga produs A", "Adauga produs B".
		_productsPanel=new RecipesPanel[sectii.size()];
		for(CategoryItem sectie:sectii){
			String sectieName=sectie.name;

			_productsPanel[index]=new RecipesPanel(sectie);
			_tabbedPane.add("Produse "+sectieName,_productsPanel[index++]);
		}
		index=0;
		_recipesPanel=new AddRecipePanel[sectii.size()];
		for(CategoryItem sectie:sectii){
			_recipesPanel[index]=new AddRecipePanel(sectie);
			_tabbedPane.add("Adauga produs "+sectie.name,_recipesPanel[index++]);
		}
		index=0;
		// Panels are paired by position, which relies on the collection yielding sections in the
		// same order on every pass.
		for(@SuppressWarnings("unused") CategoryItem sectie:sectii){
			_productsPanel[index].addRecipePanel=_recipesPanel[index];
			_productsPanel[index].parent=_tabbedPane;
			_recipesPanel[index].parent=_tabbedPane;
			_recipesPanel[index].recipesPanel=_productsPanel[index];
			index++;
		}
		// Every tab is cast to BaseFrame, so both panel types must be BaseFrame subclasses, and
		// each receives this frame's userLogInterface.
		for(int i=0,icount=_tabbedPane.getTabCount();i<icount;i++){
			((BaseFrame)_tabbedPane.getComponentAt(i)).userLogInterface=userLogInterface;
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
