package unnamed;

/**
 * What a screen does with one of its rows (the production screen's, which sets none).
 */
public interface RowAction {
}
