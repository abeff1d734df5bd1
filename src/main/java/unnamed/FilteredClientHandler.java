package unnamed;

import java.net.Socket;
import java.util.Vector;

/**
 * A handheld's connection to the filtered PDA server: it sees only the locations and tables its
 * filter lets through.
 */
final class FilteredClientHandler extends ClientHandler {

    /**
     * The table and location conditions are the filter; ClientHandler applies them.
     */
    FilteredClientHandler(Socket incoming, TableCondition tables, LocationCondition locations, Vector sections) {
        super(incoming, tables, locations);
    }
}
