/*
 * Finds and opens serial ports and detects which port and speed a device answers on. detectDevice
 * first tries the candidate saved by the last successful detection, then every listed port whose
 * name matches a pattern, at each given speed. tryDetect opens each candidate, asks the
 * DeviceDetector to check it, saves the port and speed that succeed, and closes failed
 * connections. On success the caller receives an open SerialConnection and must close it.
 */
package unnamed;


import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.SerialPort;

import ro.prinezo.utils.noarch.Logger;

public class SerialPorts {
  private static Vector listSerialPorts() {
    // A TreeSet gives sorted names with duplicates removed.
    TreeSet treeSet = new TreeSet();
    Enumeration portList = CommPortIdentifier.getPortIdentifiers(); 


    System.out.println(("portList : " + portList)); 
    while (portList.hasMoreElements()) {       
    	CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();       
    	System.out.println(("port : name " + portId.getName() + " owner " + portId.getCurrentOwner() + " portType " + portId.getPortType()  + " owned " + portId.isCurrentlyOwned()));
    	if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {     
    		System.out.println(("port : name " + portId.getName() + " isSerial !")); 
    		treeSet.add(portId.getName());
    	}   
    }

    Vector list = new Vector(treeSet);
    return list;
  }
	
  private static  SerialConnection openPort(PortSettings settings, PortStreamFactory factory)
  {  
	// Every failure returns null; any streams and port that were partly opened are closed first.
	if (settings == null) return null;

    Logger.logVerbose(SerialPorts.class.getName(), ">>>>>>>>>>>>>>>>>>> INITIALIZARE: port=" + settings.portName + " speed=" + settings.speed+ " <<<<<<<<<<<<<<<<<<");
    
    InputStream inputStream = null;
    OutputStream outputStream = null;
    SerialPort port = null;
    
    try
    {
    	String portName = settings.portName;
    
        if (portName == null)
        {
        	Logger.logWarning(SerialPorts.class.getName(), ">>>>> nume port = null");
        	throw new NullPointerException();
        }
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		
		CommPortIdentifier portId = null;
		while (portList.hasMoreElements()) 
		{       
			portId = (CommPortIdentifier) portList.nextElement();       
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) 
			{  
				// Unlike PortConnection, matching here is exact and case-sensitive.
				if (portId.getName().equals(portName)) 
				{  
					break;  
				} 
			}   
			// Reset after each non-matching entry, so portId is null after the loop only when no
			// serial port had the name.
			portId = null;
		}

		if (portId == null)
		{
			Logger.logWarning(SerialPorts.class.getName(), "port indisponibil");
			throw new NoSuchPortException();
		}    

		Logger.logInfo(SerialPorts.class.getName(), ">>>>> Opening port: " + portName);
		port = (SerialPort) portId.open("CasaDeMarkatReader", 2000);
		// RTS is set low right after opening, before the line parameters are applied.
		port.setRTS(false);
		inputStream = port.getInputStream() ;
		outputStream = port.getOutputStream();
		// Parity is always none; only speed, data bits and stop bits come from the settings.
		port.setSerialPortParams(settings.speed, settings.dataBits, settings.stopBits, SerialPort.PARITY_NONE);

		Logger.logInfo(SerialPorts.class.getName(), ">>>>> Initializare port corecta");
		return new SerialConnection(inputStream, outputStream, port, settings, factory);
    	
    }
	catch(Exception e)
	{ 		
		closeQuietly(inputStream, outputStream, port, null);
		Logger.logWarning(SerialPorts.class.getName(), ">>>>> Eroare de initializare port, portul se va inchide");
		Logger.logWarning(SerialPorts.class.getName(), e.toString());
	}
	
	return null;
	
  }
	
  /**
   * Each resource is closed in its own try, so a failure closing one still lets the others close;
   * errors are only logged.
   */
  public static void closeQuietly(InputStream inputStream, OutputStream outputStream, SerialPort port, ReentrantLock readLock)
  {
  try
  {
   if (inputStream != null)
   {
	inputStream.close();
   }
  }
  catch (Throwable e)
  {
	 Logger.logWarning(SerialPorts.class.getName(), e.toString()); 
  }
  
  try
  {
   if (outputStream != null) outputStream.close();
  }
  catch (Throwable e)
  {
	 Logger.logWarning(SerialPorts.class.getName(), e.toString()); 
  }
  
  try
  {
  if (port != null) 
  {
	  if (readLock != null)
	  {
		  // Holding the reader's lock makes the port close wait for a read in progress to finish.
		  readLock.lock();
		  
			  try
			  {
				port.close();
			  }
			  finally
			  {
				  readLock.unlock();
			  }

	  }
	  else
	  {
		  port.close();
	  }
  }
  }
  catch (Throwable e)
  {
	 Logger.logWarning(SerialPorts.class.getName(), e.toString()); 
  }
 }
	    
   /**
    * Builds one candidate for every port and speed pair whose name fully matches any of the
    * regular expressions. For example, ports ttyS0 and ttyUSB0 with pattern "ttyUSB.*" and speeds
    * 9600 and 115200 give ttyUSB0@9600 and ttyUSB0@115200; if skip equals ttyUSB0@9600, only the
    * second is kept.
    */
   private static Vector collectCandidates(Integer[] speeds, Vector portExpressions, PortCandidate skip) {
	    Vector candidates = new Vector();
	    Vector names = listSerialPorts(); 
	    for (int i = 0; i < names.size(); i++) {
	        String name = (String) names.get(i);
	        boolean matches = false;
	        for (int j = 0; j < portExpressions.size() && !matches; j++) {
	            String portExpression = (String) portExpressions.elementAt(j);
	            if (name.matches(portExpression)) matches = true;
	        }

	        if (matches) {
		        for (int k = 0; k < speeds.length; k++) {
		            int speed = speeds[k];
		            PortCandidate candidate = new PortCandidate(name, speed);
		            // Skips the saved candidate, which detectDevice already put first, so it is
		            // not tried twice.
		            if (skip != null && candidate.equals(skip)) continue;
		            candidates.add(candidate);
		        }        
	        }
	    }
	    return candidates;
  }
	    
  /**
   * A fair lock allows only one detection at a time, and waiting callers run in arrival order.
   */
  private final static ReentrantLock detectLock = new ReentrantLock(true);

  public static SerialConnection detectDevice(Integer[] speeds, String fileName, PortStreamFactory factory, DeviceDetector detector, Vector portExpressions) {
    detectLock.lock();
    try {
      Vector v_portExpressions = portExpressions;
      String s_storagePathProperty = fileName;
      Integer[] a_speeds = speeds;

      Vector v_candidates = new Vector();
      PortCandidate o_previous_candidate = null;
      Object o_temp;
      // Reads the candidate saved by the last success; any other stored object is ignored.
      if ((o_temp = Dialogs.readObjectFrom(s_storagePathProperty)) instanceof PortCandidate)
      {
         o_previous_candidate = (PortCandidate) o_temp;
      }
      PortCandidate o_previous_candidate_edited = o_previous_candidate;
      if (o_previous_candidate_edited != null)
      {
         v_candidates.add(o_previous_candidate_edited);
      }
      v_candidates.addAll(collectCandidates(a_speeds, v_portExpressions, o_previous_candidate_edited));
      // Candidates are tried in order, and the loop stops at the first one that detects the
      // device.
      for (int i_port_index = 0; i_port_index < v_candidates.size(); i_port_index++) {
		PortCandidate o_candidate = (PortCandidate) v_candidates.get(i_port_index);
		Logger.logVerbose(SerialPorts.class.getName(), "trying to detect on: " + o_candidate);
		
		PortSettings settings = new PortSettings();
		settings.portName = o_candidate.name;
		settings.speed = o_candidate.speed;
		SerialConnection connection = tryDetect(settings, factory, fileName, detector);
		if (connection != null)
		{
			return connection;
		}
      }
      return null;
    } finally {
      detectLock.unlock();
    }
  }

	private static SerialConnection tryDetect(PortSettings settings, PortStreamFactory factory, String storagePathProperty, DeviceDetector detector)
	{
		 SerialConnection connection = null;
		 
		 try 
		 {
			 connection = openPort(settings, factory);
			 if (connection == null) return null;

			 Logger.logVerbose(SerialPorts.class.getName(), ">>>>>>>>>>>>>>>>>>>>> DETECTARE CASA: port=" + settings.portName + " speed=" + settings.speed+ " <<<<<<<<<<<<<<<<<<<");
		      
			 // The detector talks through the connection's reader and writer, which are null if no
			 // factory was given.
			 if (detector.detect(connection.reader, connection.writer))
			 {
				 
			    	// Saving the successful port and speed makes the next detectDevice try them
			    	// first.
			    	Dialogs.writeObjectTo(new PortCandidate(connection.settings.portName, connection.settings.speed), storagePathProperty);
			    	Logger.logVerbose(SerialPorts.class.getName(), ">>>>> casa a fost detectata!");
			    	return connection;
			 }
			 else 
			 {
				 Logger.logVerbose(SerialPorts.class.getName(), ">>>>> casa NU a fost detectata!");
				 connection.close();
				 return null;	     
			 }
		   } 
		   catch (Exception e) 
		   {
			   if (connection != null)
			   {
				   connection.close();
			   }
			   Logger.logWarning(SerialPorts.class.getName(), e.toString());
		   }
		   return null;
	}
	  
	/**
	 * Interruption and any other Throwable are swallowed, so the call may return early.
	 */
	public static void sleep(long millis)
	{
	 try
	 {
		Thread.sleep(millis);
	 }
	 catch(Throwable e)
	 {

	 }	
	}
}
