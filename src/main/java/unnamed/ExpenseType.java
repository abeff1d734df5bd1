package unnamed;

/**
 * An expense type (tip_cheltuiala row) with its account.
 */
public class ExpenseType {
    public int id;
    public String analitic;
    public String label;

    public ExpenseType(int id, String analitic, String label) {
        this.id = id;
        this.analitic = analitic;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
