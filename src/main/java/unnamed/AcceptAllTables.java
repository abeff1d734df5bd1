/*
 * Table condition whose accept returns true for every device group, so nothing is filtered out.
 */
package unnamed;

final class AcceptAllTables implements TableCondition {
    @Override
    public final boolean accept(DeviceGroup t) {
        return true;
    }
}
