/*
 * Background thread that opens a server socket on the owning PdaServer's port and passes each
 * accepted connection to a new ClientHandler.
 */
package unnamed;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ro.prinezo.utils.noarch.Logger;

final class AcceptThread extends Thread {
    private PdaServer owner;

    AcceptThread(PdaServer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            ServerSocket s = new ServerSocket(owner.port);
            // An error on a single connection is logged and the loop keeps accepting. Only a
            // failure to open the server socket ends the thread.
            while (true) {
                try {
                    Socket incoming = s.accept();
                    new ClientHandler(incoming);
                } catch (IOException ioe) {
                    Logger.logException(this, ioe);
                } catch (Throwable e) {
                    Logger.logError(this, e);
                }
            }
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }
}
