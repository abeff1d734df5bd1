/*
 * Builds the reader and writer for an opened serial port's streams.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import purejavacomm.SerialPort;

public interface PortStreamFactory 
{
	public StreamReader createReader(SerialPort port, InputStream stream);

	public StreamWriter createWriter(SerialPort port, OutputStream stream);
}
