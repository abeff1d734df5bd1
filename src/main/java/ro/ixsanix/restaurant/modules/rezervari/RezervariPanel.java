/*
 * Builds a three-tab reservations screen with rooms, the reservation list and the CazariReport.
 * Each tab receives this frame's userLogInterface, and the tab pane fills the whole frame. Login
 * changes are passed on to the rooms tab.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.hotel.HotelCamerePanel;

import unnamed.BaseFrame;
import unnamed.LoginListener;

public class RezervariPanel extends BaseFrame implements LoginListener {

    private JTabbedPane _tabbedPane = null;
    private ListaRezervariPanel rezervariPanel;
    public HotelCamerePanel camerePanel;

    @Override
    public void doStuff() {
        this._tabbedPane = new JTabbedPane();
        camerePanel = new HotelCamerePanel();
        camerePanel.doStuff();
        this._tabbedPane.add("Camere", camerePanel);

        rezervariPanel = new ListaRezervariPanel(this, this);
        this._tabbedPane.add("Rezervari", rezervariPanel);
        CazariReport cz = new CazariReport();
        cz.doStuff();
        this._tabbedPane.add(cz.getName(), cz);

        // The cast requires every tab to be a BaseFrame. Assigning userLogInterface here means the
        // reservation list already has it before its own doStuff runs below.
        int tabCount = _tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            BaseFrame comp = (BaseFrame) _tabbedPane.getComponentAt(i);
            comp.userLogInterface = userLogInterface;
        }

        this.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;

        c.insets = new Insets(0, 0, 0, 0);
        this.add(this._tabbedPane, c);
        // This runs last, after the panel is inside the tab pane and has userLogInterface.
        rezervariPanel.doStuff();
    }

    @Override
    public final void onLoginChanged() {
        camerePanel.onLogin(unnamed.AuthManager.getInstance().current);
    }
}
