/*
 * Base for port readers. It holds the input stream, a closed flag set by SerialConnection.close,
 * and a fair lock that subclasses hold while reading, so closing the port and discarding input
 * wait for a read in progress. Log messages go to the LogSink if one is set, otherwise to Logger.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import purejavacomm.SerialPort;

import ro.prinezo.utils.noarch.Logger;

public abstract class StreamReader
{
	protected InputStream inputStream;
	public LogSink log;
	boolean closed = false;
	
	public StreamReader(InputStream inputStream, SerialPort port)
	{
		if ((inputStream == null) || (port == null)) throw new NullPointerException();
		this.inputStream = inputStream;
	}

	public final void logMessage(String message)
	{
		if (log == null)
		{
			Logger.logVerbose(this, message);
		}
		else
		{
			log.append(message);
		}
	}
	
	/**
	 * Fair, so a waiting close or discard gets the lock in turn and is not starved by repeated
	 * reads.
	 */
	protected final ReentrantLock readLock = new ReentrantLock(true);

	public abstract Object read(int timeout) throws IOException;

	public final ReentrantLock getLock()
	{
		return readLock;
	}
	
	public void discardPending()
	{
		readLock.lock();
		try
		{
			// Skips only the bytes available right now; data that arrives later is kept.
			if (!closed)
			{
				int bytesAvailable = inputStream.available();
				if (bytesAvailable > 0)
				{
					inputStream.skip(bytesAvailable);
				}	
			}
		}
		catch(IOException e)
		{
			if (log == null)
			{
				Logger.logVerbose(this, "Exception: " + e.getMessage());
			}
			else
			{
				log.append(e);
			}
		}
		finally
		{
			readLock.unlock();
		}
	}
}
