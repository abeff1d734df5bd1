/*
 * Pairs a string key with an Integer value, which may be null.
 */
package unnamed;

public final class KeyValue {
	public String key;
	public Integer value;
	public KeyValue(String key, Integer value) {
		super();
		this.key = key;
		this.value = value;
	}
}
