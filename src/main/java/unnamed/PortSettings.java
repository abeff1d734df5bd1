/*
 * Settings for opening a serial port, with 8N1 defaults.
 */
package unnamed;

import purejavacomm.SerialPort;

public final class PortSettings
{
	String portName;
	int speed;
	int dataBits = SerialPort.DATABITS_8;
	int stopBits = SerialPort.STOPBITS_1;
	
}
