/*
 * Location condition whose accept returns true for every location, so nothing is filtered out.
 */
package unnamed;

final class AcceptAllUsers implements LocationCondition {
    @Override
    public final boolean accept(Location2 l) {
        return true;
    }
}
