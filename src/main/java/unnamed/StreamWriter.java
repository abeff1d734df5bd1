/*
 * Writes byte arrays to an output stream and flushes after each write. Each write is logged as hex
 * and as text.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import ro.prinezo.utils.noarch.Logger;

public class StreamWriter
{
	public LogSink log;
	private OutputStream outputStream;
	
	public StreamWriter(OutputStream outputStream)
	{
		if (outputStream == null) throw new NullPointerException();
		this.outputStream = outputStream;
	}
	
	public void logMessage(String message)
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
	 * Synchronized so that writes from different threads do not interleave on the stream.
	 */
	public final synchronized boolean write(byte[] data)
	{
		try
		{
			// Null data writes nothing but still flushes.
			if (data != null)
			{
				outputStream.write(data);
				// The text form uses the platform default charset.
				logMessage("writing: " + Packet.toHexString(data) + ", string = " + new String(data));
			}
			outputStream.flush();
			return true;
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
		// Reached only after an IOException, which is logged and not rethrown.
		return false;
	}
}
