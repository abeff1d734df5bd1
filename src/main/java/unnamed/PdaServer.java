/*
 * Holds the listening port and starts a named AcceptThread as soon as it is constructed.
 */
package unnamed;

public final class PdaServer {
    int port;

    public PdaServer(int initPort) {
        port = initPort;
        Thread t = new AcceptThread(this);
        t.setName("Pda4ServerThread");
        t.start();
    }
}
