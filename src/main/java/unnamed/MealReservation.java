package unnamed;

/**
 * A meal booked with a room reservation (rezervari_mese row): the product and for how many.
 */
public class MealReservation {
    public int idProduct;
    public String productLabel;
    public int persons;
}
