package unnamed;

import java.util.LinkedHashMap;

/**
 * A parsed licence: its sections by name, each a map of field names to string values, in file
 * order.
 */
public final class LicenseBean extends LinkedHashMap<String, LinkedHashMap<String, String>> {
}
