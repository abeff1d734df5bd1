package unnamed;

import java.util.Date;

/**
 * The reseller's key, read with Gson from reseller_key.json and sent along with a licence request.
 */
public final class ResellerKey {
    public String key;
    public String reseller;
    /**
     * Gson fills this from the date text in reseller_key.json.
     */
    public Date date;
}
