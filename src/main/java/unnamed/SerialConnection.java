/*
 * Holds an open serial port together with its streams and the reader and writer built by the
 * factory. close shuts all of them down in an order that lets a blocked read finish first.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import purejavacomm.SerialPort;

public final class SerialConnection
{
	private InputStream inputStream;
	private OutputStream outputStream;
	private SerialPort port;
	
	StreamReader reader;
	StreamWriter writer;
	PortSettings settings;
	
	public SerialConnection(InputStream inputStream, OutputStream outputStream, SerialPort port, PortSettings settings, PortStreamFactory factory)
	{
		if ((inputStream == null) || (outputStream == null) || (port == null) || (settings == null))
		{
			throw new NullPointerException();
		}
		
		this.inputStream = inputStream;
		this.outputStream = outputStream;
		this.port = port;
		this.settings = settings;
		
		// With no factory, reader and writer stay null.
		if (factory != null)
		{
			writer = factory.createWriter(port, outputStream);
			reader = factory.createReader(port, inputStream);
		}
		
	}

	public synchronized final void close() 
	{
		ReentrantLock lock = null;
		if (reader != null)
		{
			// Marking the reader closed before taking its lock lets its read loop stop at the next
			// check instead of reading again.
			reader.closed = true;
			lock = reader.getLock();
			reader = null;
			
		}
		if (writer != null) writer = null;
		
		// Passing the reader's lock makes the port close wait until any read in progress has
		// released it.
		SerialPorts.closeQuietly(inputStream, outputStream, port, lock);
		inputStream = null;
		outputStream = null;
		port = null;
	}

}
