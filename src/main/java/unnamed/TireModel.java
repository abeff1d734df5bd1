package unnamed;

/**
 * A tyre model (anvelope_modele row).
 */
public class TireModel {
    public int id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
