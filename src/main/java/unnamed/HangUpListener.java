package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;

/**
 * "Inchide client" (hang up): the desk is done with the caller and the client.
 */
public final class HangUpListener implements ActionListener {
    private LivrariMainPanel owner;

    public HangUpListener(LivrariMainPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The whole hang-up is the owner's clearClient; this listener keeps no state of its own.
        owner.clearClient();
    }
}
