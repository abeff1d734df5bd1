package unnamed;

/**
 * A preparation mode (preparare) offered for any product: "fara sare", "bine facut"...
 */
public class Preparation {
    public String name;

    public Preparation(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The name is what lists and combo boxes show for this object.
        return name;
    }
}
