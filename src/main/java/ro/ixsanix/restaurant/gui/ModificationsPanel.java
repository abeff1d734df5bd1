package ro.ixsanix.restaurant.gui;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.tags.gui.TagsPanel;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.gui.UnitsPanel;

import unnamed.BaseFrame;
import unnamed.Messages;
import unnamed.ModificationDeleteListener;
import unnamed.ModificationEditListener;
import unnamed.SmsStatus;
import unnamed.TagDeleteListener;

/**
 * Nomenclatures: VAT rates, units of measure and tags, one tab each. A click on a VAT row opens it
 * for editing; a click on a unit or a tag offers to delete it.
 */
public class ModificationsPanel extends BaseFrame {

	private TvaPanel tvaPanel;
	private UnitsPanel unitsPanel;
	private TagsPanel tagsPanel;

	@Override
	public void doStuff() {
		tvaPanel = new TvaPanel();
		// Each action is set after doStuff, so it replaces any action the panel set while
		// building.
		tvaPanel.doStuff();
		tvaPanel.action = new ModificationEditListener(this);
		unitsPanel = new UnitsPanel();
		unitsPanel.doStuff();
		unitsPanel.action = new ModificationDeleteListener(this);
		tagsPanel = new TagsPanel();
		tagsPanel.doStuff();
		tagsPanel.action = new TagDeleteListener(this);

		JTabbedPane tabs = new JTabbedPane();
		tabs.add(Messages.cotaTva, tvaPanel);
		tabs.add(Messages.unitateMasura, unitsPanel);
		tabs.add(Messages.tags, tagsPanel);
		// Every tab must be a BaseFrame, or the cast fails. Each one gets this frame's
		// userLogInterface.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			((BaseFrame) tabs.getComponentAt(i)).userLogInterface = userLogInterface;
			tabs.setBackgroundAt(i, SmsStatus.tabBackground);
		}
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
	}

	/**
	 * Despite the names, getTable gives the VAT panel and getModel the units panel.
	 */
	public static TvaPanel getTable(ModificationsPanel panel) {
		return panel.tvaPanel;
	}

	public static UnitsPanel getModel(ModificationsPanel panel) {
		return panel.unitsPanel;
	}

	public static TagsPanel getTagsModel(ModificationsPanel panel) {
		return panel.tagsPanel;
	}
}
