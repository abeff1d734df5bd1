/*
 * Turns raw port bytes into queued messages. readWithTimeout reads in short chunks, passes each
 * chunk to the subclass's onDataReceived (which is expected to call enqueue), and hands back
 * queued objects oldest first. Reads hold the inherited readLock and check the shared closed flag.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import purejavacomm.SerialPort;

public abstract class BufferedStreamReader extends StreamReader
{

	public BufferedStreamReader(InputStream in,	SerialPort port) 
	{
		super(in, port);
		
		try 
		{
			// A 5 ms receive timeout keeps each read short, so the loop rechecks closed and its
			// deadline often.
			port.enableReceiveTimeout(5);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	private byte[] buffer = new byte[10240];

	private Vector queue = new Vector();

	// Returns the next queued object, reading more data until one is queued or the timeout expires
	private Object readWithTimeout(int millis) throws IOException  
	{
		long until = System.currentTimeMillis() + millis;
		
		while (true)
		{
			if (closed) throw new IOException();
			Object result = null;
			if (queue.size() > 0)
			{
				result = queue.remove(0);
			}
			// Returns null once the deadline passes; with a timeout of 0 or less, only an object
			// already queued is returned and no read is made.
			if ((result != null) || ((until - System.currentTimeMillis()) <= 0)) return result;
			
			readLock.lock();
			int received;
			try 
			{
				// Checked again under the lock because close may have set the flag while this
				// thread waited for it.
				if (closed) throw new IOException();
				received = inputStream.read(buffer);
			}
			finally
			{
				readLock.unlock();
			}
			if (received > 0)
			{
				onDataReceived(buffer, received);
			}
			else if (received == -1)
			{
				// End of stream marks the reader closed, so the next pass throws IOException.
				closed = true;
			}
			
		}
	}
	
	public final void enqueue(Object object)
	{
		if (object != null) queue.add(object);
	}
	
	public abstract void onDataReceived(byte[] buffer, int buffered);

	@Override
	public Object read(int timeout) throws IOException 
	{
		return readWithTimeout(timeout);
	}
	
	@Override
	public void discardPending()
	{
		super.discardPending();
		queue.clear();
	}

}
