/*
 * Background thread that listens on the owner's port and passes each accepted socket to a new
 * FilteredClientHandler, together with the filter and the table list. An error on a single
 * connection is logged and accepting continues. A failure to open the server socket is logged and
 * ends the thread.
 */
package unnamed;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import ro.prinezo.utils.noarch.Logger;

final class FilteredServerThread extends Thread {
    private Vector tables;
    private TableFilter filter;
    private TableFilter owner;

    FilteredServerThread(TableFilter owner, TableFilter filter, Vector tables) {
        this.owner = owner;
        this.filter = filter;
        this.tables = tables;
    }

    @Override
    public final void run() {
        try {
            ServerSocket s = new ServerSocket(owner.port);
            while (true) {
                try {
                    Socket incoming = s.accept();
                    // The same filter object is passed for both condition arguments of the
                    // handler.
                    new FilteredClientHandler(incoming, filter, filter, tables);
                } catch (IOException ioe) {
                    Logger.logError(this, ioe);
                } catch (Throwable e) {
                    Logger.logError(this, e);
                }
            }
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }
}
