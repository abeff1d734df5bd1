/*
 * Pairs a MultiServerPanel with an index into it; the constructor fills both package-visible
 * fields.
 */
package unnamed;

import ro.ixsanix.restaurant.gui.admin.multiserver.MultiServerPanel;

public final class MultiServerPanelRef {

    MultiServerPanel panel;
    int index;

    public MultiServerPanelRef(MultiServerPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }
}
