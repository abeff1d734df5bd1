package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

/**
 * Listener pentru extinderea arborelui de produse. Restrange calea veche astfel ca numai
 * un element sa fie extins la orice moment de timp
 */
final class ProductTreeExpansionListener implements TreeWillExpandListener
{
	private ProductTreePanel owner;

	ProductTreeExpansionListener(ProductTreePanel treePanel)
	{
		owner = treePanel;
	}

	@Override
	public final void treeWillCollapse(TreeExpansionEvent event)
	{
	}

	/**
	 * Collapsing the previous path before storing the new one keeps only one branch open at a
	 * time.
	 */
	@Override
	public final void treeWillExpand(TreeExpansionEvent event)
	{
		if (owner.oldPath != null)
		{
			owner._productsList.collapsePath(owner.oldPath);
		}
		owner.oldPath = event.getPath();
		// Scrolls so the branch being expanded is visible.
		owner._productsList.scrollPathToVisible(event.getPath());
	}
}
