package unnamed;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * The delivery desk's hidden pirate mode: each pirate click moves whatToPrint on (1, 2, 3, then 1
 * again), shown as the user label's font (bold, plain, italic).
 */
public final class PirateModeHandler implements PirateClickHandler {
    private LivrariMainPanel owner;
    private LivrariMainPanel panel;

    public PirateModeHandler(LivrariMainPanel owner, LivrariMainPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void pirateClicked() {
        // Cycles 1, 2, 3, 1: e.g. 3 % 3 + 1 = 1 and 1 % 3 + 1 = 2. A value outside 1..3 comes back
        // into range; 0 gives 1.
        owner.whatToPrint = LivrariMainPanel.getWhatToPrint(owner) % 3 + 1;
        // The label font shows the new mode.
        LivrariMainPanel.refreshWaiterNameFont(owner);
    }
}
