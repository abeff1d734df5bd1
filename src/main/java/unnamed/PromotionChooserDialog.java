package unnamed;

import java.util.Vector;


/**
 * Picks one of the active promotions; selected is its id, 0 when none was picked.
 */
public class PromotionChooserDialog {
    public int selected;

    public PromotionChooserDialog(Vector promotions) {
        PromotionEntry p = (PromotionEntry) Dialogs.getItemChooserDialog(promotions, 4, false);
        // A cancel (null) and a promotion without id both leave selected at 0.
        selected = p == null || p.id == null ? 0 : p.id.intValue();
    }
}
