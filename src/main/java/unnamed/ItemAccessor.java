/*
 * Lets callers fetch an item by its integer position without knowing the backing store.
 */
package unnamed;

public interface ItemAccessor {

	public Object getItem(int index);

}
