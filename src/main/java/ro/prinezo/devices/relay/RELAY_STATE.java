package ro.prinezo.devices.relay;

/**
 * The state a relay is set to; ON__CLOSED__SET closes its contact (opens the turnstile).
 */
public enum RELAY_STATE {
    /**
     * This is the only constant; code that sends or matches its name depends on this spelling.
     */
    ON__CLOSED__SET
}
