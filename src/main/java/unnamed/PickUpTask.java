package unnamed;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * An incoming call on the desk: the client chooser opens on the caller's number.
 */
public final class PickUpTask implements Runnable {
    private LivrariMainPanel owner;

    public PickUpTask(LivrariMainPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The button is clicked in code, so the chooser opens through the button's own action
        // listeners.
        owner.clientButton.doClick();
    }
}
