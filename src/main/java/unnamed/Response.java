/*
 * Decodes a printer reply: the byte at index 4 decides whether it is an error, and on success the
 * payload from index 4 is kept without the frame's last two bytes.
 */
package unnamed;


public class Response {

    protected byte[] data;
    protected boolean error = false;

    public final boolean isError() {
        return error;
    }

    /**
     * Both bounds are inclusive and index into data, not into the raw reply.
     */
    protected final String readString(int from, int to) {
        String s = "";
        for (int i = from; i <= to; i++) {
            s += (char) data[i];
        }

        return s;
    }

    public Response(byte[] b) {
        error = b[4] != 79; // 79 = 'O'

        if (error) {
            
            byte[] code = new byte[4];
            
            System.arraycopy(b, 4, code, 0, 4);
            
            String errorCode = "" + new String(code);
            String hexString = Dialogs.getHexString(code, true);
            System.out.println("ERROR : '" + new String(code) + "'");
        } else {
            // For a 10-byte reply, data is the 4 bytes at indexes 4 to 7; replies of 8 bytes or
            // fewer leave data null.
            if (b.length > 8) {
                data = new byte[b.length - 6];
                System.arraycopy(b, 4, data, 0, data.length);
                System.out.println(" RESPONSE DATA : " +Dialogs.getHexString(data, true)+"||");
            }
        }
    }
}
