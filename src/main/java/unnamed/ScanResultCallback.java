/*
 * Delivers a reader event to a waiting code dialog: each event's object is appended to the buffer
 * shared with PromotionCodeListener, and the dialog is closed so that listener can read it.
 */
package unnamed;

final class ScanResultCallback implements ObjectListener {
    private StringBuffer buffer;
    private AuthCodeDialog dialog;

    ScanResultCallback(StringBuffer buf, AuthCodeDialog d) {
        buffer = buf;
        dialog = d;
    }

    @Override
    public final void onEvent(Object o) {
        buffer.append(o);
        dialog.dispose();
    }
}
