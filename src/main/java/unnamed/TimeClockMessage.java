/*
 * Message that wraps one BonMarcaj; if bonMarcaj is null, toString throws NullPointerException.
 */
package unnamed;

import ro.ixsanix.vp_pda.v4.BonMarcaj;

public final class TimeClockMessage extends Message {

    private static final long serialVersionUID = 5086566284160696022L;
    public BonMarcaj bonMarcaj;

    @Override
    public final String toString() {
        return "SeqNo: " + seqNo + " Marcaj : \n" + bonMarcaj.toString();
    }
}
