/*
 * Popup-menu action that asks one remote server to close its open orders over HTTP, using the
 * address and port held in a MultiServerBean. It then hides the menu and has the MultiServerPanel
 * reload that server's entry by index. The request runs on the calling thread, because
 * HttpUtils.fetch returns the reply text directly.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.gui.admin.multiserver.MultiServerBean;
import ro.ixsanix.restaurant.gui.admin.multiserver.MultiServerPanel;

final class CloseOrdersListener implements ActionListener {

    private MultiServerBean bean;
    private MultiServerTab owner;
    private JPopupMenu popupMenu;
    private int serverIndex;


/**
 * CloseOrdersListener.
 * @param owner
 * @param bean
 * @param popupMenu
 * @param serverIndex
 */
    CloseOrdersListener(MultiServerTab owner, MultiServerBean bean,
      JPopupMenu popupMenu, int serverIndex) {
        this.owner = owner;
        this.bean = bean;
        this.popupMenu = popupMenu;
        this.serverIndex = serverIndex;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ServerUtils.ensureReady();

        int port = bean.getPort();
        String askIp = bean.getIp();

        // cere serverului sa inchida comenzile deschise
        String ret = HttpUtils.fetch("http://" + askIp + ":" + port +
          "/system/multiservercloseopenorders?password=PASSWORD_PLACEHOLDER");
        if (ret != null) {
            ret.equalsIgnoreCase("OK");
        }
        popupMenu.setVisible(false);

        // Runs whether the fetch returned OK, something else or null; serverIndex picks the entry
        // in owner.panel.
        MultiServerPanel.reloadServer(owner.panel, serverIndex, bean);
    }
}
