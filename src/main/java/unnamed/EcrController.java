/*
 * Talks to a Datecs fiscal printer over one lazily opened link, either a TCP socket or a serial
 * port, chosen from the port string. Every command goes through execute, which connects when no
 * input stream is open, numbers the frame, sends it, checks the reply and lets a per-command
 * handler act on it. The public operations differ only in the command and the handler they pass.
 * An I/O failure closes the link, so the next command reconnects. Because execute and disconnect
 * are synchronized, commands from several threads go out one at a time.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.SerialPort;

import ro.prinezo.drivers.datecs.gen3.noarch.Bon;
import ro.prinezo.drivers.datecs.gen3.noarch.LogerInterface;
import ro.prinezo.drivers.datecs.gen3.noarch.LogerInterfaceMessage;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Response2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales2018.SetVATRates2018;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.dailyClosure.Raport;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost.ReadingDateResponse;

/**
 * Driver of the Datecs fiscal printers (2018 protocol): sends a command, reads its reply and hands
 * it to the command's handler; prints queued receipts (Bon), X and Z reports, reads and sets the
 * speed, the VAT rates and the date. The port is "tcp=host=port" (network printers) or
 * "ttyS0=115200" (serial).
 */
public final class EcrController {

    /**
     * Holds the most recently constructed controller, the one resetConnection closes; each new
     * construction replaces it.
     */
    private static EcrController current;

    public LogerInterface view;
    public String currentSpeed;

    private final String port;
    private Socket socket;
    private SerialPort serial;
    private InputStream in;
    private OutputStream out;
    /**
     * Frame sequence number, kept between 0x20 and 0xFF and advanced by execute before each send.
     */
    private int seq = 0x20;

    public EcrController(LogerInterface view, String port) {
        this.view = view;
        this.port = port;
        current = this;
    }

    public final void log(String line) {
        view.addLog(line);
    }

    public static int parseSpeed(String speed) {
        return Integer.parseInt(speed.trim());
    }

    /**
     * Drops the link; the next command connects again.
     */
    public static void resetConnection() {
        if (current != null) {
            current.disconnect();
        }
    }

    private void connect() throws IOException {
        // For "ttyS0=115200" the parts are the port name and the speed; for the tcp form they are
        // "tcp", the host and the port number.
        Vector parts = AppUtils.split(port, '=');
        try {
            if (port.startsWith("tcp")) {
                socket = new Socket();
                // Connecting gives up after 5 s. After that, a read waits at most 30 s before a
                // SocketTimeoutException, which execute treats as a broken link.
                socket.connect(new InetSocketAddress((String) parts.get(1), Integer.parseInt((String) parts.get(2))), 5000);
                socket.setSoTimeout(30000);
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } else {
                // The port is opened with a 2 s wait and runs 8 data bits, 1 stop bit and no
                // parity at the speed taken from the port string.
                serial = (SerialPort) CommPortIdentifier.getPortIdentifier((String) parts.get(0)).open("EcrController", 2000);
                serial.setSerialPortParams(parseSpeed((String) parts.get(1)), SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
                serial.enableReceiveTimeout(30000);
                in = serial.getInputStream();
                out = serial.getOutputStream();
            }
            view.connected(true);
        } catch (IOException e) {
            view.connected(false);
            throw e;
        } catch (Exception e) {
            view.connected(false);
            throw new IOException(e);
        }
    }

    public final synchronized void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (serial != null) {
                serial.close();
            }
        } catch (IOException e) {
            log("Eroare la inchidere : " + e);
        }
        // Clearing in is what makes execute reconnect; these fields are cleared even when closing
        // failed.
        socket = null;
        serial = null;
        in = null;
    }

    /**
     * Sends the command (again on a NAK, up to 3 times), reads the reply and passes it to the
     * handler. A broken link is dropped, so the next command reconnects.
     */
    final synchronized EcrResponse execute(Command2018 cmd, EcrResponseHandler handler) throws IOException, ProtocolException {
        try {
            if (in == null) {
                connect();
            }
            // For example, from the initial 0x20 the first command goes out as 0x21, and after
            // 0xFF the next one wraps back to 0x20.
            seq = seq >= 0xFF ? 0x20 : seq + 1;
            Response2018 r = null;
            // The same frame, with the same number, is sent again while the read yields no reply,
            // up to three sends in all.
            for (int i = 0; i < 3 && r == null; i++) {
                log("> " + cmd);
                out.write(cmd.toFrame(seq));
                out.flush();
                r = Response2018.read(in);
            }
            // A reply is accepted only when it echoes both the frame number and the command code;
            // otherwise the IOException below also drops the link.
            if (r == null || r.seq != seq || r.code != cmd.code) {
                throw new IOException("Raspuns lipsa sau nepotrivit la " + cmd);
            }
            log("< " + String.join("|", r.typedData));
            EcrResponse response = toResponse(cmd, r);
            // A ProtocolException from the handler is not caught here and leaves the link open;
            // printBon, cancelReceipt and setVatRates disconnect on it themselves.
            handler.handleResponse(r, response, cmd);
            return response;
        } catch (IOException e) {
            disconnect();
            throw e;
        }
    }

    /**
     * The reply class is chosen by command code. Code 69 also records whether its parameter was
     * "Z", and any other code, 255 included, gets a StringResponse.
     */
    private static EcrResponse toResponse(Command2018 cmd, Response2018 r) {
        boolean stat = r.isStatusOk();
        switch (cmd.code) {
            case 48:
                return new OpeningFiscalReceiptResponse(r.typedData, stat);
            case 53:
                return new TotalResponse(r.typedData, stat);
            case 56:
                return new ClosingFiscalReceiptResponse(r.typedData, stat);
            case 60:
                return new ErrorResponse(r.typedData, stat);
            case 62:
                return new ReadingDateResponse(r.typedData, stat);
            case 69:
                return new Raport(r.typedData, stat, "Z".equals(cmd.params[0]));
            case 83:
                return new VatResponse(r.typedData, stat);
            default:
                return new StringResponse(r.typedData, stat);
        }
    }

    /**
     * Only the four reply types checked here can count as failed; any other type, whatever its
     * stat, counts as success.
     */
    private static boolean failed(EcrResponse r) {
        if (r instanceof StringResponse) {
            return !((StringResponse) r).success;
        } else if (r instanceof OpeningFiscalReceiptResponse) {
            return ((OpeningFiscalReceiptResponse) r).error != null;
        } else if (r instanceof TotalResponse) {
            return ((TotalResponse) r).errorCode != null;
        } else if (r instanceof ClosingFiscalReceiptResponse) {
            return ((ClosingFiscalReceiptResponse) r).error != null;
        }
        return false;
    }

    /**
     * Prints a queued receipt: open, lines, payments, close. A refused command cancels the receipt
     * and counts an error on it; the numbers of a printed receipt go to the view.
     */
    public final boolean printBon(Bon bon) throws IOException {
        try {
            // Commands go out in the receipt's order, and the first failure ends the loop, so
            // later commands are never sent.
            for (Command c : bon.getBonVector()) {
                Command2018 cmd = (Command2018) c;
                EcrResponse r = execute(cmd, new NoOpResponseHandler(this));
                if (failed(r)) {
                    cmd.increaseErrors();
                    bon.increaseErrCount();
                    view.addLogAndNotifyUser(LogerInterfaceMessage.BON_ERONAT, cmd + " : " + ((r instanceof StringResponse) ? ((StringResponse) r).errorCode : "eroare"));
                    cancelReceipt();
                    return false;
                }
                if (r instanceof TotalResponse) {
                    view.translateTotal((TotalResponse) r);
                } else if (r instanceof ClosingFiscalReceiptResponse) {
                    ClosingFiscalReceiptResponse closing = (ClosingFiscalReceiptResponse) r;
                    view.translateClosingFiscalReceipt(closing);
                    // The receipt and Z numbers come from the closing reply and are read back from
                    // the bon for the final feedback.
                    bon.setNrBonFiscal(closing.nrBonFiscal);
                    bon.setNrZ(closing.nrZ);
                }
            }
            view.addFeedbackWithNrBon(bon.getKey(), bon.getNrBonFiscal(), bon.getNrZ(), false, bon.getNrBonWithinCurrentZ(), bon.getRealPayments(), bon.isNeedsCopy());
            return true;
        } catch (ProtocolException e) {
            disconnect();
            return false;
        }
    }

    public final boolean cancelReceipt() throws IOException {
        StringBuffer result = new StringBuffer();
        try {
            execute(new Command2018(60), new CancelReceiptHandler(this, result));
        } catch (ProtocolException e) {
            disconnect();
        }
        // The result is true only when the handler left exactly "true" in result.
        return "true".equals(result.toString());
    }

    /**
     * X report (z false) or Z report (daily closure).
     */
    public final Raport report(boolean z) throws IOException, ProtocolException {
        // The single parameter picks the report, and toResponse reads the same parameter back to
        // mark the Raport as a Z.
        return (Raport) execute(new Command2018(69, z ? "Z" : "X"), new RaportHandler(this));
    }

    public final ReadingDateResponse readDate() throws IOException, ProtocolException {
        return (ReadingDateResponse) execute(new Command2018(62), new ReadDateHandler(this));
    }

    public final String readSpeed() throws IOException, ProtocolException {
        execute(new Command2018(255, "ComPortBaudRate", "", ""), new CurrentSpeedHandler(this));
        // The reply itself is not returned; the caller gets whatever currentSpeed holds once the
        // handler has run.
        return currentSpeed;
    }

    public final void setSpeed(String speed) throws IOException, ProtocolException {
        execute(new Command2018(255, "ComPortBaudRate", "", speed), new SetSpeedHandler(this, speed));
    }

    public final boolean isDfrNeeded() throws IOException, ProtocolException {
        StringBuffer result = new StringBuffer();
        // Same pattern as cancelReceipt: the handler reports through result, and only "true"
        // counts.
        execute(new Command2018(255, "DFR_needed", "", ""), new DfrNeededHandler(this, result));
        return "true".equals(result.toString());
    }

    public final boolean isVatRegistered() throws IOException, ProtocolException {
        StringBuffer result = new StringBuffer();
        execute(new Command2018(255, "VATregistered", "", ""), new VatRegisteredHandler(this, result));
        return "true".equals(result.toString());
    }

    public final void checkConnectionType() throws IOException, ProtocolException {
        execute(new Command2018(255, "ConnectionType", "", ""), new ConnectionTypeHandler(this));
    }

    /**
     * Programs the VAT rates ("19.00,9.00,..."); the printer must be reconnected after a change.
     */
    public final void setVatRates(String setting) throws IOException {
        try {
            // Unlike setSpeed, a ProtocolException here is not passed on: the link is dropped
            // instead, so the next command reconnects.
            execute(new SetVATRates2018(setting), new SetVatRatesHandler(this));
        } catch (ProtocolException e) {
            disconnect();
        }
    }
}
