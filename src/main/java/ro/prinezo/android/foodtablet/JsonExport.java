package ro.prinezo.android.foodtablet;

import java.util.List;

/**
 * The orders a tablet sends at once.
 */
public class JsonExport {

    /**
     * There is no setter; it stays null unless it is filled by reflection.
     */
    private List<JsonExportBean> orders;

    public List<JsonExportBean> getOrders() {
        return orders;
    }
}
