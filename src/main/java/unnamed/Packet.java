/*
 * Holds raw validator bytes and prints them as space-separated uppercase hex without zero padding.
 */
package unnamed;

/**
 * Response packet from validator device.
 *
 */
public class Packet {
	public byte[] data;


	@Override
	public String toString() {
		return toHexString(data);
	}


	public static String toHexString(byte[] bytes)
	{
		StringBuffer sb = new StringBuffer();
		short c;

		for (int i=0; i<bytes.length; i++)
		{
			c = bytes[i];
			// 0xF0 reads as -16; adding 256 prints F0.
			if (c<0)
				c += 256;

			sb.append( Integer.toHexString(c) );
			sb.append(' ');
		}

		return sb.toString().toUpperCase();
	}
	
}
