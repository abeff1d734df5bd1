/*
 * find scans PromotionManager's current promotions for an id and returns null when it is absent.
 * The test inserts a promotion with one product element and a promotion with status 2 after the
 * manager has loaded. It checks that the new one is not yet known, calls refresh, then reads both
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reloading the promotions (the order screen's "Reincarca", RestLogic.refresh): one added in the
 * database after the start is known afterwards, with its elements; a stopped one is not.
 */
public class PromotionReloadTest {

    static PromotionEntry find(int id) {
        for (PromotionEntry p : PromotionManager.getInstance().getPromotions()) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void refreshReadsTheActivePromotions() throws Exception {
        TestDb.open();
        // The manager is loaded here, before the inserts, so the promotions added next stay
        // unknown until refresh.
        PromotionManager.getInstance();
        int week = TestDb.id("insert into promotions (label, public_promotion) values ('Weekend', 'false') returning id");
        TestDb.sql("insert into promotions_elements (id_promotie, id_category, id_subcategory, id_product, value)"
                + " values (" + week + ", -1, -1, 42, 10)");
        int expired = TestDb.id("insert into promotions (label, status) values ('Expirata', 2) returning id");
        assertEquals(null, find(week));

        ro.ixsanix.restaurant.logic.RestLogic.getInstance().refresh();
        PromotionEntry weekend = find(week);
        assertEquals("Weekend", weekend.name);
        assertTrue(!weekend.publicPromotion);
        assertEquals(42, weekend.elements.get(0).productId);
        assertEquals(10.0, weekend.elements.get(0).value, 0.001);
        assertEquals(null, find(expired));
    }
}
