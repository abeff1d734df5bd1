package unnamed;

/**
 * The columns of the bill check (NoteListPanel): product, quantity, value.
 */
final class NoteColumns {
    static final String[] names = {Messages.produs, Messages.cantitate, Messages.valoare};
    /**
     * Column classes for the three columns, as MoneyFormat gives them.
     */
    static final Class[] widths = MoneyFormat.columnClasses(3);

    private NoteColumns() {}
}
