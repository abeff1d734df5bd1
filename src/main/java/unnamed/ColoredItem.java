package unnamed;

/**
 * A coloured item of a list (the same as Colored).
 */
public interface ColoredItem extends Colored {
}
