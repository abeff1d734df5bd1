/*
 * Configures the Livrari panel from command-line arguments and lists it as this module's only GUI
 * panel. init writes the location and section lists and three flags into static fields of
 * LivrariMainPanel, not into an instance.
 */
package ro.ixsanix.restaurant.modules.erpsales;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

import unnamed.MoneyFormat;
import unnamed.PanelInfo;
import unnamed.StringUtils;

public class Module implements unnamed.Module
{
	@Override
	final public Collection getPanels()
	{
		Vector ret = new Vector();
		ret.add(new PanelInfo("ro.ixsanix.restaurant.gui.erpsales.ErpMainPanel", "Livrari"));
		
		return ret;
	}
	
	@Override
	final public void init(String[] args, Hashtable runtimeInfos)
	{
		String locations, sectii;
		Vector vLocations, vSectii;
		boolean controller;
		boolean readOnly;
		boolean refreshOrdersEnabled;
		
		locations = MoneyFormat.getArgument("-livrarilocations", args, "");
		sectii = MoneyFormat.getArgument("-livrarisectii", args, "");
		vLocations = StringUtils.split(locations, ',');
		vSectii = StringUtils.split(sectii, ',');
		// Boolean.valueOf yields true only for the text true in any letter case, so values such as
		// yes or 1 become false.
		controller = Boolean.valueOf(MoneyFormat.getArgument("-controller", args, "true")).booleanValue();
		readOnly = Boolean.valueOf(MoneyFormat.getArgument("-marcajonly", args, "false")).booleanValue();
		refreshOrdersEnabled = Boolean.valueOf(MoneyFormat.getArgument("-livrarirefresh", args, "false")).booleanValue();
		
		LivrariMainPanel.savedLocations = vLocations;
		LivrariMainPanel.savedItems = vSectii;
		// autoLogin is the inverse of -controller. With the default of true it is false, and
		// passing -controller false turns it on.
		LivrariMainPanel.autoLogin = !controller;
		LivrariMainPanel.readOnly = readOnly;
		LivrariMainPanel.refreshOrdersEnabled = refreshOrdersEnabled;
	}
}
