package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ro.prinezo.cashkiosk.PersistentBeanItem;

/**
 * Token object required to use Gson Type Adapter and persist
 * List<{@link PersistentBeanItem}> objects.
 *
 */
public final class PersistentBeanItemListToken extends TypeToken<List<PersistentBeanItem>>{
}
