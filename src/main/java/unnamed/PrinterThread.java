/*
 * Runs a background loop that prints queued receipts on a fiscal printer reached through the input
 * and output streams. Each pass waits for the serial or TCP link and tries an init command up to
 * three times. It then takes the receipt at the head of the queue through status, a cancel of any
 * open receipt, login, products, total due, payments, a balancing payment, a second status, and
 * finally an end-receipt or a cancel. Every command gets a sequence number from 1 to 99 and is
 * stored in pending, so readResponse can match the reply by its second byte and pick the response
 * type. disconnect and release run at the end of every pass.
 */
package unnamed;


import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

public abstract class PrinterThread extends Thread {

    /**
     * Last sequence number handed out; nextSequence wraps it from 99 back to 1, so 0 is never
     * sent.
     */
    private int sequence = 0;
    /**
     * Commands awaiting a reply, keyed by the sequence number they were sent with; readResponse
     * resolves replies only through this map, and it is cleared at the start of each receipt
     * attempt.
     */
    private Hashtable<Integer, Command2> pending = new Hashtable<Integer, Command2>();
    private boolean running = true;
    
    public ReceiptQueue queue;
    public String portName;
    public InputStream input;
    public OutputStream output;
    
    private boolean initSucceeded;

    protected abstract ReceiptQueue createQueue();

    protected abstract boolean isSerialReady();
    protected abstract boolean isTcpReady();
    
    protected abstract void setOnline(boolean statusOnline);
    
    protected abstract void showDialog(String text, String title);
    protected abstract void logMessage(Object msg);
    protected abstract void handleError(Exception e);
    protected abstract void disconnect();
    protected abstract void release();
    
    public PrinterThread(String portName) {
        this.portName = portName;
        // createQueue runs from this constructor, before any subclass constructor body has run.
        queue = createQueue();
    }

    /**
     * The queue persists the receipt and run picks it up on a later poll; queue methods are
     * synchronized, so other threads may call this while run is active.
     */
    public final void enqueue(Receipt bon) {
        queue.addReceipt(bon);
    }

    private int nextSequence() {
        sequence++;
        if (sequence > 99)
            sequence = 1;
        
        return sequence;
    }

    @Override
    public void run() {

        // Without a port name the thread shows a dialog and ends for good instead of retrying.
        if (!Dialogs.correctString(portName)) {
            showDialog("aclas: port nedefinit. Corectati si reporniti !!",
                    "Nu pot continua!");
            return;
        }

        while (running) {

            try {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                // A port name starting with "tcp" selects the TCP readiness check; any other name
                // is treated as serial.
                if (portName.startsWith("tcp")) {
                    if (!isTcpReady()) {
                        continue;
                    }
                } else {
                    if (!isSerialReady()) {
                        continue;
                    }
                }

                // set on a successful init; it stays false only when all three init attempts fail
                initSucceeded = false;

                /*
                 * Se incearca efectuarea unui login de cateva ori. Este tratat cazul in care imprimanta nu poate fi conectata. 
                 * nu este facut neaparat login in acest caz
                 */
                int n = 3;

                // Each attempt uses a fresh InitCommand with a new sequence number; an exception
                // or an error reply marks the printer offline and uses up one of the three
                // attempts.
                while (n > 0 && !initSucceeded && running) {

                    InitCommand e = new InitCommand();
                    e.setPacketNo(nextSequence());
                    pending.put(e.getPacketNo(), e);
                    Response resp = null;
                    try {
                        resp = exchange(e, output, input);
                    } catch (IOException e1) {
                        handleError(e1);
                    } catch (ArrayIndexOutOfBoundsException e1) {
                        handleError(e1);
                    }

                    if (resp == null || resp.isError()) {
                        setOnline(false);
                        System.currentTimeMillis();
                        n--;

                        continue;
                    }

                    initSucceeded = true;
                    break;
                }

                if (!initSucceeded) {
                    /*
                     * Am facut 3 incercari fara raspuns pozitiv
                     */
                    showDialog("Casa de marcat nefunctionala!!",
                            "1. Verificati hartia, 2. restart program, 3. efectuati Z, 4. Contactati suportul tehnic!!!");
                } else {

                    setOnline(true); // Stare buna
                    
                    // While the queue is empty the connection is held and polled every 100 ms; a
                    // receipt stays at the head of the queue until it is removed below.
                    while (running && initSucceeded) {

                        // Daca exista VREO DATA BON, aka tranzactie
                        if (queue.size() > 0) {

                            /**
                             * Preluam o tranzactie pentru a o prelucra. Bonul ramane in coada
                             * pana cand este finalizat sau pana se atinge limita de erori
                             */
                            Receipt bon = queue.peekReceipt();

                            // se sterg comenzile in asteptare, raman doar cele pentru bonul curent
                            pending.clear();

                            // Se interogheaza statusul echipamentului
                            StatusResponse responseStatus;

                            // A missing status reply ends this pass after a one-second pause, and
                            // the receipt stays queued for the next pass.
                            if ((responseStatus = queryStatus()) == null) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }

                                break;
                            }

                            /**
                             * Se anuleaza bonul NEFINALIZAT INAINTE
                             */
                            if (responseStatus.isReceiptOpen()) {
                                cancelReceipt();
                                String s = "anulat bon nefinalizat INAINTE";
                                System.out.println(s);
                                Logger.logInfo(this, s);
                            }

                            /**
                             * Se trimite un nou login
                             */
                            boolean isError = false;

                            /**
                             * Daca login-ul reuseste, se tiparesc produsele bonului
                             */
                            if(sendLogin()) {
                                
                                // Every element came in through addProduct, which accepts only
                                // Command2; the first item that is not accepted stops the loop and
                                // adds one error to the receipt.
                                for (Command2 item : (Vector<Command2>) bon.produse) {

                                    /**
                                     * Daca raspunsul e OK, atunci totul e OK aka TIPARIT CORECT
                                     */
                                    ResponseStatus itemStatus = sendAndCheck(item);
                                    if (itemStatus.equals(ResponseStatus.OK)) {
                                        try {
                                            // pauza intre produse
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                        }
                                    } else {
                                        bon.incrementErrors();

                                        showDialog("Produs Netiparit : '"
                                                + item.toString()
                                                + "' pe casa fiscala. ", "Atentie");
                                        showDialog(
                                                "INTREGUL BON fiscal a fost anulat !!",
                                                "Atentie");
                                        isError = true;
                                        break;
                                    }
                                }
                            } else {
                                // A failed login leaves the receipt queued and ends the pass, so
                                // the next pass runs init again before retrying it.
                                break;
                            }
                            
                            if (!isError) {
                                System.out.println("VERIFICARE DUPA PRODUSE");

                                /**
                                 * Se cere totalul de plata
                                 */
                                TotalDueResponse responseTotalDue = (TotalDueResponse) sendCommand(new TotalDueCommand());

                                // sendCommand returns null on timeout or an unmatched reply, so
                                // the cast gives null too; otherwise readResponse built a
                                // TotalDueResponse because the command was a TotalDueCommand.
                                if (responseTotalDue != null) {
                                    Double totalDePlata = responseTotalDue.totalDue;
                                    if (totalDePlata == null) {
                                        Logger.logWarning(this, "TotaldePlata is NULL !!!");
                                    } else {
                                        Logger.logInfo(this, "total de plata " + totalDePlata);

                                        /**
                                         * Variabila de suma platita. So far zero.
                                         */
                                        double sumaPlatita = 0;

                                        /**
                                         * Se itereaza prin tiparirea platii.
                                         */
                                        for (Payment2 pl : bon.payment) {

                                            /**
                                             * statusul raspunsului la plata
                                             */
                                            ResponseStatus responsePlata = sendAndCheck(pl);

                                            /**
                                             * Se aduna la totalul de plata suma
                                             * platita.
                                             */
                                            sumaPlatita += pl.suma;

                                            /**
                                             * Statusul ramas in urma Payment-ului
                                             */
                                            String s = "PAYMENT STATUS : "+ responsePlata.toString();
                                            Logger.logDebug(this, s);
                                            System.out.println(s);

                                        }
                                        
                                        /**
                                         * Se face diferenta intre Totalul de
                                         * plata si suma platita
                                         */
                                        double forceTotal = totalDePlata.doubleValue() - sumaPlatita;

                                        /**
                                         * Daca diferenta nu este zero se plateste
                                         * restul cu plata implicita
                                         */
                                        if (NumberUtils.isNonZero(forceTotal)) {
                                            Logger.logInfo(this, "FORCE TOTAL : "+ forceTotal);

                                            // Example: total due 50.00 with payments of 30.00 sent
                                            // leaves 20.00, paid on the default type's ecrMapping.
                                            // Each payment amount is added to sumaPlatita whatever
                                            // the printer answered.
                                            ResponseStatus responseForce = sendAndCheck(new Payment2(
                                                    bon.cashDefault.ecrMapping,
                                                    forceTotal));

                                            String s = "FORCE TOTAL STATUS : " + responseForce.toString();
                                            Logger.logDebug(this, s);
                                            System.out.println(s);
                                        }
                                    }
                                } else {
                                    Logger.logWarning(this, "responseTotalDue is NULL !!!");
                                }
                            }

                            // isSuccess becomes true only when the second status shows no open
                            // receipt and no item failed; every other outcome counts as a failed
                            // attempt.
                            boolean isSuccess = false;
                            System.out.println("VERIFICARE DUPA PAYMENTS");

                            /**
                             * Cerem o Status-actualizare si datele bon-ului
                             */
                            responseStatus = queryStatus();

                            /**
                             * Conditia de succes: status primit, fara bon
                             * nefinalizat si fara erori la produse
                             */
                            if (responseStatus != null
                                    && !responseStatus.isReceiptOpen() && !isError) {

                                // The receipt number is parsed only for logging; a non-numeric
                                // value throws into the outer catch before the end-receipt command
                                // is sent and before the receipt is removed.
                                if (responseStatus != null) {

                                    /**
                                     * Cautam nr bonului
                                     */
                                    int idBon = Integer.parseInt(responseStatus.getReceiptNumber());

                                    String s = "IDBON : " + idBon;
                                    System.out.println(s);
                                    Logger.logInfo(this, s);

                                    isSuccess = true;
                                }

                                /**
                                 * Se finalizeaza bonul.
                                 */
                                sendAndCheck(new EndReceiptCommand());
                            } else {
                                /**
                                 * Se anuleaza bonul nefinalizat DUPA
                                 */
                                cancelReceipt();
                                String s = "Anulare bon nefinalizat DUPA";
                                System.out.println(s);
                                Logger.logError(this, s);
                                bon.incrementErrors();
                            }

                            // Below three errors, continue retries the same head receipt without
                            // reconnecting; at three it is removed unprinted. A printed receipt is
                            // removed as well, and both of these paths end the pass, so the next
                            // receipt starts after a fresh init.
                            if (!isSuccess) {
                                if (bon.errorCount >= 3) {
                                    String s = "ERROR COUNT 3 reached. DO NOT RETRY BON !!";
                                    System.out.println(s);
                                    Logger.logError(this, s);
                                    queue.removeReceipt(bon);

                                    break;
                                } else {
                                    continue;
                                }
                            } else {
                                queue.removeReceipt(bon);
                            }

                            break;
                        } else {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {}
                        }
                    }
                }
                try {
                    // Together with the 500 ms wait at the top of the loop, a new connection and
                    // init follow about five seconds after the previous pass.
                    Thread.sleep(4500);
                } catch (InterruptedException e) {}

            } catch (Exception e) {
                // Any exception ends the current pass; a Throwable that is not an Exception is
                // only logged.
                handleError(e);
            } catch (Throwable e) {
                logMessage(e);
            } finally { 
                // Runs after every pass, including the continue taken while the link is not ready,
                // so the link is released on each 500 ms retry.
                disconnect();
                release();
            }
        }
    }

    /**
     * True only for a reply not flagged as an error; a timeout, an unmatched reply or an
     * IOException gives false.
     */
    private boolean sendLogin() {
        LoginCommand command = new LoginCommand();
        command.setPacketNo(nextSequence());
        pending.put(command.getPacketNo(), command);
        Response response = null;
        try {
            response = exchange(command, output, input);
        } catch (IOException e) {
            handleError(e);
        }

        if (response != null) {
            if (response.isError()) {
                System.out.println("eroare la login !");
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * aka StoRNO
     * 
     * Se anuleaza bonul deja deschis daca este cazul
     * 
     * @return true daca totul a mers OK
     */
    private boolean cancelReceipt() {
        // Cancel receipt print command

        PrintCommand nefinBon = new PrintCommand();
        // Registered in pending like every command, so its reply can be matched by sequence.
        nefinBon.setPacketNo(nextSequence());
        pending.put(nefinBon.getPacketNo(), nefinBon);

        Response response = null;
        try {
            response = exchange(nefinBon, output, input);
        } catch (IOException e) {
            handleError(e);
        }

        if (response != null) {
            return !response.isError();
        }

        return false;
    }

    /**
     * aka Status
     * 
     * Se interogheaza statusul imprimantei
     * 
     * @return raspunsul de status sau null
     */
    private StatusResponse queryStatus() {
        StatusCommand statusCommand = new StatusCommand();
        statusCommand.setPacketNo(nextSequence());
        pending.put(statusCommand.getPacketNo(), statusCommand);

        StatusResponse responseStatus = null;
        try {
            // The cast relies on readResponse building a StatusResponse for a StatusCommand; a
            // timeout or unmatched reply gives null.
            responseStatus = (StatusResponse) exchange(statusCommand, output, input);
        } catch (IOException e) {
            handleError(e);
            e.printStackTrace();
        }

        return responseStatus;
    }

    /**
     * Maps a send to ResponseStatus: a null response (timeout, unmatched sequence or IOException)
     * is TIMEOUT, an error reply is ERROR, anything else is OK.
     */
    private ResponseStatus sendAndCheck(Command2 item) {
        Response s = sendCommand(item);
        if (s == null)
            return ResponseStatus.TIMEOUT;

        if (s.isError())
            return ResponseStatus.ERROR;
        
        return ResponseStatus.OK;
    }

    /**
     * The command is renumbered on every send, so an object sent twice is keyed under both numbers
     * while its packet number holds only the latest.
     */
    private Response sendCommand(Command2 item) {
        item.setPacketNo(nextSequence());
        pending.put(item.getPacketNo(), item);

        Response response = null;
        try {
            response = exchange(item, output, input);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(e);
        }

        return response;
    }

    /**
     * The caller must already have put the command into pending under its packet number, because
     * readResponse matches the reply only through that map.
     */
    private Response exchange(Command2 command, OutputStream output, InputStream input) throws IOException {
        // write to output stream

        byte[] message = command.toBytes();

        System.out.println(Formatters.FULL_TIMESTAMP.format(new Date()) 
                            + " Class: " + command.getClass().getName() 
                            + " LogDetails : "+ command.getLogDetails() + "||");
        System.out.println(Formatters.FULL_TIMESTAMP.format(new Date()) 
                            + " HexString: " + Packet.toHexString(message) + "||");
        System.out.flush();
        
        output.write(message);
        output.flush();
        
        // then read
        return readResponse(input);
    }

    /**
     * Reads one reply framed by 0xC0 bytes; returns null when nothing arrives within 15 s or when
     * the echoed sequence cannot be matched.
     */
    private Response readResponse(InputStream input) throws IOException {

        /**
         * Se asteapta max 15 secunde pana sunt primiti BYTE-II
         */
        long start = System.currentTimeMillis();
        int timeout = 15000;
        int avail = 0;
        
        while (avail <= 0) {
            
            if (System.currentTimeMillis() >= start + timeout) {
                break;
            }
            
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {}
            
            avail = input.available();
        }

        if (avail <= 0) {
            String s = "Read Timeout expired "+timeout+" millis "; 
            System.out.println(s);
            logMessage(s);
            
            /**
             * Este timeout; se afiseaza doar stack trace-ul.
             */
            new Exception().printStackTrace();
            return null;
        }

        /**
         * Se citesc byte-ii pana la primul 192 (0xC0), inceputul mesajului.
         */
        int firstByte = 0;
        // Bytes before the first 0xC0 are discarded; if the available bytes run out first, no
        // frame is collected.
        while (firstByte != 192) {
            if (avail <= 0)
                break;

            firstByte = input.read();

            avail = input.available();
        }

        int index = 0;
        byte[] b0 = new byte[65535];
        
        if (firstByte == 192) {
            b0[0] = (byte) firstByte;

            /**
             * Se asteapta max 150 secunde pana la byte-ul de final 192
             */

            long start0 = System.currentTimeMillis();
            timeout = 150000;
            avail = 0;
            
            index++;
            
            // Collects bytes until the closing 0xC0 or until 150 s pass, polling every 100 ms when
            // none are ready. The closing byte is stored too, so index counts the whole frame with
            // both delimiters; b0 has room for 65535 bytes.
            while (System.currentTimeMillis() < start0 + timeout) {

                avail = input.available();
                if (avail > 0) {
                    
                    int read = input.read();
                    b0[index] = (byte) read;
                    index++;

                    if (read == 192) {
                        break;
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {}
                }
            }
        }

        byte[] b = new byte[index];
        System.arraycopy(b0, 0, b, 0, b.length);
        System.out.println(Formatters.FULL_TIMESTAMP.format(new Date()) 
                + " Read: " + Packet.toHexString(b) + "||");
        System.out.flush();

        // The second byte is the sequence echoed by the printer; as sent values are 1 to 99, the
        // signed byte equals the int key used in pending.
        int responseseq = (b[1]);

        /**
         * Se cauta comanda emisa pentru SEQ
         */
        Command2 originalMessage = pending.get(responseseq);
        if (originalMessage == null) {
            logMessage("Message not found for sequence : "+ responseseq);

            /**
             * Voiam doar Backtrace
             */
            new Exception().printStackTrace();
            
            return null;
        } else if (responseseq != originalMessage.getPacketNo()) {

            logMessage("Secventa gresita : Original message seqence : "
                    + originalMessage.getPacketNo()
                    + " responseSequence : " + responseseq);

            return null;
        }

        // The reply class follows the type of the command it answers; all other commands get a
        // plain Response.
        if (originalMessage != null) {
            if (originalMessage instanceof InitCommand) {
                return new InitResponse(b);
            }
            else if (originalMessage instanceof StatusCommand) {
                return new StatusResponse(b);
            }
            else if (originalMessage instanceof TotalDueCommand) {
                return new TotalDueResponse(b);
            }
        }

        return new Response(b);
    }

}
