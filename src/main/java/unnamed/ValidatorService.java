package unnamed;

import java.io.IOException;
import java.net.Socket;

import purejavacomm.CommPortIdentifier;
import purejavacomm.SerialPort;

import ro.prinezo.utils.noarch.Logger;

/**
 * The kiosk's bill validator on the port named by validatorPort: a serial port (9600 8N1), or
 * tcp=host=port for one reached over a socket. Each cycle opens the port anew and starts the poll
 * loop; on an error the port is closed and the next cycle opens it again.
 */
public final class ValidatorService extends ValidatorPoller {

	/**
	 * One validator per program: the constructor is private, so getInstance is the only way to get
	 * one.
	 */
	private static ValidatorService instance;

	public String port;

	private Socket socket;
	private SerialPort serialPort;

	private ValidatorService() {
		setName("ValidatorService");
	}

	public static synchronized ValidatorService getInstance() {
		if (instance == null) {
			instance = new ValidatorService();
		}
		return instance;
	}

	@Override
	public void processCycle() {
		// Closes what the previous cycle left open before the port is opened again.
		handleError();
		try {
			if (port.startsWith("tcp")) {
				// tcp=host=port: parts[1] is the host and parts[2] the port number. A missing part
				// or a non-numeric port throws and ends in the catch below.
				String[] parts = port.split("=");
				socket = new Socket(parts[1], Integer.parseInt(parts[2]));
				input = socket.getInputStream();
				output = socket.getOutputStream();
			} else {
				// 2000 ms is the open timeout. The port is opened under the owner name
				// ValidatorService.
				serialPort = (SerialPort) CommPortIdentifier.getPortIdentifier(port).open("ValidatorService", 2000);
				serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				input = serialPort.getInputStream();
				output = serialPort.getOutputStream();
			}
			// the poll loop runs while this flag is set
			setDisconnecting(true);
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				// Waits 5 s before the next cycle retries, so a missing device is not reopened in
				// a tight loop.
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
			}
		}
	}

	@Override
	public void handleError() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		if (serialPort != null) {
			serialPort.close();
		}
		// Cleared, so the next call does not close the same port twice.
		socket = null;
		serialPort = null;
	}
}
