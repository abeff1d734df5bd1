/*
 * A purejavacomm serial port whose input and output streams are those of a loopback socket to the
 * given port, registered under a name so the program opens it as it would a real line.
 */
package serialloopback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import purejavacomm.CommDriver;
import purejavacomm.CommPort;
import purejavacomm.CommPortIdentifier;
import purejavacomm.SerialPort;
import purejavacomm.SerialPortEventListener;

/**
 * Stand-in for a serial line: a purejavacomm port of the given name (listed among the machine's
 * ports once registered) whose bytes go to a device stand-in over a loopback socket. A
 * pseudo-terminal cannot stand in here, as the program sets the RTS line, which a pseudo-terminal
 * refuses. Register with LoopbackSerialPort.register("ttyS71", 7071).
 */
public final class LoopbackSerialPort extends SerialPort {

    private final Socket socket;
    private int speed = 9600;
    private int dataBits = DATABITS_8;
    private int stopBits = STOPBITS_1;
    private int parity = PARITY_NONE;
    private int timeout;

    private LoopbackSerialPort(String name, int port) throws IOException {
        this.name = name;
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
    }

    public static void register(String name, int port) {
        CommPortIdentifier.addPortName(name, CommPortIdentifier.PORT_SERIAL, new CommDriver() {
            @Override
            public CommPort getCommPort(String portName, int type) {
                try {
                    return new LoopbackSerialPort(portName, port);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public void initialize() {
            }
        });
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // inchis deja
        }
        super.close();
    }

    @Override
    public void enableReceiveTimeout(int t) {
        timeout = t;
        try {
            socket.setSoTimeout(t);
        } catch (IOException e) {
            // socket inchis
        }
    }

    @Override
    public void disableReceiveTimeout() {
        enableReceiveTimeout(0);
    }

    @Override
    public boolean isReceiveTimeoutEnabled() {
        return timeout > 0;
    }

    @Override
    public int getReceiveTimeout() {
        return timeout;
    }

    @Override
    public void setSerialPortParams(int speed, int dataBits, int stopBits, int parity) {
        // Only stored and read back; unlike a real port, speed, data bits, stop bits and parity
        // change nothing on the socket.
        this.speed = speed;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
    }

    @Override
    public int getBaudRate() {
        return speed;
    }

    @Override
    public int getDataBits() {
        return dataBits;
    }

    @Override
    public int getStopBits() {
        return stopBits;
    }

    @Override
    public int getParity() {
        return parity;
    }

    // the control lines and the events are not carried over the socket
    @Override public void addEventListener(SerialPortEventListener l) {}
    @Override public void removeEventListener() {}
    @Override public int getFlowControlMode() { return FLOWCONTROL_NONE; }
    @Override public void setFlowControlMode(int mode) {}
    @Override public boolean isCD() { return true; }
    @Override public boolean isCTS() { return true; }
    @Override public boolean isDSR() { return true; }
    @Override public boolean isDTR() { return true; }
    @Override public boolean isRI() { return false; }
    /**
     * Stays false even after setRTS(true), whereas a real port reports the level it was set to.
     */
    @Override public boolean isRTS() { return false; }
    @Override public void setDTR(boolean on) {}
    @Override public void setRTS(boolean on) {}
    @Override public void sendBreak(int millis) {}
    @Override public void notifyOnBreakInterrupt(boolean on) {}
    @Override public void notifyOnCarrierDetect(boolean on) {}
    @Override public void notifyOnCTS(boolean on) {}
    @Override public void notifyOnDataAvailable(boolean on) {}
    @Override public void notifyOnDSR(boolean on) {}
    @Override public void notifyOnFramingError(boolean on) {}
    @Override public void notifyOnOutputEmpty(boolean on) {}
    @Override public void notifyOnOverrunError(boolean on) {}
    @Override public void notifyOnParityError(boolean on) {}
    @Override public void notifyOnRingIndicator(boolean on) {}
    @Override public void disableReceiveFraming() {}
    @Override public void disableReceiveThreshold() {}
    @Override public void enableReceiveFraming(int b) {}
    @Override public void enableReceiveThreshold(int n) {}
    @Override public int getInputBufferSize() { return 4096; }
    @Override public int getOutputBufferSize() { return 4096; }
    @Override public int getReceiveFramingByte() { return 0; }
    @Override public int getReceiveThreshold() { return 0; }
    @Override public boolean isReceiveFramingEnabled() { return false; }
    @Override public boolean isReceiveThresholdEnabled() { return false; }
    @Override public void setInputBufferSize(int size) {}
    @Override public void setOutputBufferSize(int size) {}
}
