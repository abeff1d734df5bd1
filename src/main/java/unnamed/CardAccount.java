package unnamed;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import ro.ixsanix.restaurant.base.ImpozitComponents;

/**
 * A client account found by its card code: the client, the person and the balance in each schema
 * where the card has an account ("public" first).
 */
public final class CardAccount {

	public Integer clientId;
	public int pfId;
	public String name;
	public String casCode;
	public String cardCode;
	public double credit;
	/**
	 * Transient fields are left out when the object is serialized.
	 */
	public transient String clientInfo;
	public transient List clientItems;
	public transient Map<ImpozitComponents, Double> impozitValues;

	/**
	 * Keyed by schema name; Hashtable throws NullPointerException for a null schema or a null
	 * balance in setBalance.
	 */
	private final Hashtable<String, Double> balances = new Hashtable<String, Double>();

	public void setBalance(String schema, Double value) {
		balances.put(schema, value);
	}

	// null when the card has no account in that schema
	public Double getBalance(String schema) {
		return balances.get(schema);
	}

	@Override
	public String toString() {
		return "CAS " + casCode + " card " + cardCode + " client " + clientId;
	}
}
