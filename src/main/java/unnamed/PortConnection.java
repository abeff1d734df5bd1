/*
 * Printer connection that can reach the device over a serial port or a TCP socket. Each ready
 * check opens its link and fills the inherited input and output streams. The check returns false
 * when it fails, and error dialogs tell the user. Serial setup is fixed at 9600 baud, 8 data bits,
 * 1 stop bit and no parity. disconnect closes only the socket, and release closes only the serial
 * port.
 */
package unnamed;


import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class PortConnection extends PrinterThread
{
	
	private SerialPort port;
	private Socket socket;
	
	public PortConnection(String portName) 
	{
		super(portName);
	}

	@Override
	protected final void handleError(Exception e) 
	{
		Logger.logException(this,e);
	}

	@Override
	protected final void logMessage(Object message) 
	{
		Logger.logError(this,message.toString());
	}

	@Override
	protected final ReceiptQueue createQueue()
	{
		return new FilePersistentListStore();
	}

	@Override
	protected final void setOnline(boolean online) 
	{
		// Records online status in the shared FiscalPrinterState instance, where other code can
		// read it.
		FiscalPrinterState.getInstance().online = online;
	}

	@Override
	protected final boolean isSerialReady() 
	{ 	
		try 
		{
			// Cleared first, so release does not close a port left over from an earlier failed
			// attempt.
			port = null;
			
			boolean portFound = false;
			CommPortIdentifier portId = null;
			
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			while (portList.hasMoreElements()) 
			{       
				portId = (CommPortIdentifier) portList.nextElement();       
				
				// the configured name may carry a "/dev/" prefix that the port list omits
				String anotherPortName = portName.replace("/dev/", "");
				String realPortName = portId.getName();
				
				// Matching ignores case. For example, "/dev/ttyS0" matches a listed "ttyS0"
				// through the stripped form.
				if (realPortName.equalsIgnoreCase(portName) || realPortName.equalsIgnoreCase(anotherPortName)) 
				{  
					Logger.logDebug(this, "Found port: " + portName);
					portFound = true;
					break;
				} 
			}
			
			// Without this flag, portId would still hold the last listed port after the loop ends.
			if (!portFound)
			{
				 Dialogs.errorDialog(MainWindow.window, "aclas: port incorect : \"" + portName + "\". Corectati si reporniti !!", Messages.nuPotContinua);
				 return false;
			}
			
			SerialConfig config = new SerialConfig();
			config.portName = portName;
			config.speed = 9600;
			config.setDataBits(SerialPort.DATABITS_8);
			config.setStopBits(SerialPort.STOPBITS_1);
			config.setParity(SerialPort.PARITY_NONE);

			// Waits up to 2000 ms for the port to be free; if it is busy, PortInUseException leads
			// to the dialog below.
			port = (SerialPort) portId.open("aclas", 2000);
			
			input = port.getInputStream();
			output = port.getOutputStream();

			// Parameters are applied after the streams are taken, using the fixed settings built
			// above.
			port.setSerialPortParams(config.speed, config.getDataBits(), config.getStopBits(), config.getParity());
			
            return true;
	        
	     } 
		 catch (PortInUseException e1) 
		 {
			 Dialogs.errorDialog(MainWindow.window, "aclas: port ocupat : \"" + portName + "\" .<br> Verificati ce aplicatii folosesc portul, SAU incercati mai tarziu, SAU restart", Messages.nuPotContinua);
	     } 
		 catch (UnsupportedCommOperationException | IOException e) 
	     {
			 Logger.logException(this, e);
	     }
		 
		 return false;
	}
		
	@Override
	protected final boolean isTcpReady()
	{
		try 
		{
			Vector components;
			// portName is split on '='; part 0 is ignored, part 1 is the host and part 2 the TCP
			// port, so "x=printer=9100" connects to host "printer" on port 9100.
			if (((components = AppUtils.split(portName, '=')).size() < 3) || (!Validators.correctString((String) components.get(1))) || (!Validators.correctInteger((String) components.get(2)))) 
			{
				Logger.logError(this, "Configurare incorecta . Eroare fatala!!");
				AppUtils.terminate();
			}
			String hostName = (String) components.get(1);
			int port = Integer.parseInt((String) components.get(2));
	        socket = new Socket();
	        InetSocketAddress isa = new InetSocketAddress(hostName, port);
	        // Connects with no timeout, so this call blocks until the connection succeeds or the
	        // OS gives up.
	        socket.connect(isa);
	        input = socket.getInputStream();
	        output = socket.getOutputStream();
	        return true;
		} 
		catch (IOException e) 
		{
			Logger.logException(this, e);
			return false;
		}
	}

	@Override
	protected final void disconnect() 
	{
		if (socket != null) 
		{
			try 
			{
				socket.close();
			} 
			catch (IOException e) {}
		}
	}

	@Override
	protected final void release() 
	{
		if (port != null) 
		{
			try 
			{
				port.close();
			} 
			catch (Exception e) {}
		}
	}

	@Override
	protected final void showDialog(String message, String title) 
	{		
		Dialogs.errorDialog(MainWindow.window, message, title);
	}
}
