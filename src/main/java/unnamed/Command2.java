/*
 * Base for printer commands: subclasses set a two-character command code and optional data bytes.
 * toBytes frames them with a start byte, the packet sequence, a fixed marker pair, a checksum and
 * a three-byte terminator. PrinterThread assigns the packet number before each send and matches
 * replies by it.
 */
package unnamed;

import java.io.Serializable;

public class Command2 implements Serializable {

    protected String command;
    protected byte[] data;

    protected int packetNo;
    private int errorCount = 0;

    protected String logDetails = "NOT SET";

    public final String getLogDetails() {
        return logDetails;
    }

    public final int getPacketNo() {
        return packetNo;
    }

    public final void setPacketNo(int iPacketNo) {
        packetNo = iPacketNo;
    }

    public final byte[] toBytes() {

        // Ten framing bytes plus the data. With no data: start at 0, sequence at 1, marker at 2
        // and 3, command at 4 and 5, checksum at 6, terminator at 7 to 9.
        int messageLen = 1 /* < */ + 1 /* sequence */ + 2 /* stuff */
                + 2 /* command */ + 1 /* crc */ + 3; /* terminator */
        if (data != null) {
            messageLen += data.length;
        }

        byte[] buffer = new byte[messageLen];

        // write terminator &"\xc0" 
        
        buffer[0] = (byte) 0xc0;
        // Only the low 8 bits of the packet number are sent; PrinterThread keeps the numbers
        // between 1 and 99.
        buffer[1] = (byte)(0x000000FF & packetNo);
        buffer[2] = (byte) 0xaa;
        buffer[3] = (byte) 0x55;
        // Exactly the first two bytes of the command string are copied, so the code must be at
        // least two characters long.
        System.arraycopy(command.getBytes(), 0, buffer, 4, 2);

        if (data != null) {
            System.arraycopy(data, 0, buffer, 6, data.length);
        }

        buffer[messageLen - 3] = (byte) 0xc0;
        buffer[messageLen - 2] = (byte) 0xc0;
        buffer[messageLen - 1] = (byte) 0xc0;

        // compute sum

        long sum = 0;
        // The checksum slot is still 0 while summing, and bytes are added as signed values,
        // terminators included.
        for (int i = 0; i < buffer.length; i++) {
            sum += buffer[i];
        }

        byte modulo = (byte) (sum % 256);
        // The stored checksum is the bitwise complement of the sum modulo 256; a sum of 300 gives
        // 44, stored as 0xD3.
        buffer[messageLen - 4] = (byte) (~modulo);

        return buffer;
    }
}
