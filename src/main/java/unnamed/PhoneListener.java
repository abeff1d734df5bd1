package unnamed;

/**
 * A screen told of the phone's calls: the caller's number when a call comes in, the extension
 * when it ends.
 */
public interface PhoneListener {

    /**
     * Called with the caller's number as the call comes in.
     */
    void onPickUp(String phone);

    void onHangUp(String extension);
}
