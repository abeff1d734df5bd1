/*
 * Touch order screen variant that overrides both panel factories, creating a HotelOrderPanel and a
 * RestaurantOrderView from the inherited logic, saved items, saved locations and default caller id
 * fields.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;

import unnamed.HotelOrderPanel;
import unnamed.RestaurantOrderView;
import unnamed.AppSettings3;

public class HotelCamerePanel extends TouchMain2 {
    @Override
    protected final void createOrderPanel() {
        orderPanel = new HotelOrderPanel(logic, this, AppSettings3.getInstance(), savedItems, defaultCallerId);
    }

    @Override
    protected final void createLocationPanel() {
        locationPanel = new RestaurantOrderView(logic, this, savedLocations);
    }
}
