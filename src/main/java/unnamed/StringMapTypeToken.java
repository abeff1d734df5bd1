/*
 * Gson type token that captures Map<String, String>, so that generic string maps can be
 * deserialized with their full type.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class StringMapTypeToken extends TypeToken<Map<String, String>> {

}
