/*
 * Builds the administration screen as a tabbed pane with three tabs: printers, users and
 * configuration. doStuff creates each panel and adds it as a tab. It then gives every tab this
 * panel's userLogInterface and a common background, and places the tabbed pane so it fills the
 * panel. reset forwards only to the users tab.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.print.gui.PrintersPanel;
import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.users.gui.UsersPanel;

import unnamed.LoginListener;
import unnamed.SmsStatus;
import unnamed.AuthManager;
import unnamed.BaseFrame;
import unnamed.Messages;

/**
 * Un panel pentru administrarea aplicatiei
 */
public class AdminPanel extends AdministrationPanel implements LoginListener {	
	/**
	 * Panou cu taburi
	 */
	private JTabbedPane _tabbedPane = null;
	
	/**
	 * Panoul pentru configurarea listei de imprimanta
	 */
	private PrintersPanel _printersPanel = null;
		
	/**
	 * Panoul pentru configurarea utilizatorilot
	 */
	private UsersPanel usersPanel;
	
	/**
	 * Panoul pentru editarea configuratiei
	 */
	private ConfigReport configPanel;
	
	/**
	 * Desen containere, borderuri, layouturi
	 */
	@Override
	public void doStuff() {
		AdminPanel administratorPanel;
		GridBagConstraints c;
		int i, n;
		
		administratorPanel=this;
		administratorPanel._tabbedPane = new JTabbedPane();
		// imprimante
		administratorPanel._printersPanel=new PrintersPanel();
		administratorPanel._tabbedPane.add(Messages.imprimante,administratorPanel._printersPanel);
		
		// utilizatori
		administratorPanel.usersPanel=new UsersPanel(AuthManager.getInstance());
		administratorPanel._tabbedPane.add(Messages.utilizatori,administratorPanel.usersPanel);
			
		// editare configuratie
		administratorPanel.configPanel=new ConfigReport();
		administratorPanel._tabbedPane.add(Messages.configurare,administratorPanel.configPanel);
		// Only the configuration tab is drawn explicitly here; the other two are just constructed.
		administratorPanel.configPanel.doStuff();
		
		// fundal si interfata de log pentru fiecare tab
		n=administratorPanel._tabbedPane.getTabCount();
		// Runs after all three tabs are added; a tab added after this loop would miss the log
		// interface and background.
		for(i=0; i<n; i++) {
			((BaseFrame)administratorPanel._tabbedPane.getComponentAt(i)).userLogInterface=userLogInterface;
			administratorPanel._tabbedPane.setBackgroundAt(i, SmsStatus.tabBackground);
		}
		
		administratorPanel=this;
		administratorPanel.setLayout(new GridBagLayout());
		c=new GridBagConstraints();
		c.gridx		= 0;
		c.gridy		= 0;
		c.weightx	= 1.0;
		c.weighty	= 1.0;
		c.gridheight	= 1;
		c.gridwidth	= 1;
		c.fill		= GridBagConstraints.BOTH;
		c.anchor		= GridBagConstraints.CENTER;
		// Zero insets and BOTH fill let the tabbed pane cover the whole panel.
		c.insets		= new Insets(0,0,0,0);
		
		administratorPanel.add(administratorPanel._tabbedPane, c);
	}

	@Override
	public final void reset() {
		// usersPanel is assigned in doStuff, so doStuff must run before reset.
		usersPanel.reset();
	}
}
