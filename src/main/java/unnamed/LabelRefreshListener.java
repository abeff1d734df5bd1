package unnamed;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ro.ixsanix.notifications.RefreshListener;

/**
 * Refresh may be called off the EDT, so the icon change is posted to the EDT.
 */
final class LabelRefreshListener implements RefreshListener {

    final JLabel label;

    LabelRefreshListener(JLabel label) {
        this.label = label;
    }

    // suntem u calitie de listener la refresh
    @Override
    public final void refresh() {

        // actualizam iconita pe EDT
        SwingUtilities.invokeLater(new IconRefreshTask(this));
    }

}
