package ro.ixsanix.utils.licensing;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.prinezo.utils.noarch.Logger;
import unnamed.ConnectionPool;

/**
 * Loads the screens a licensed app opens: the gui panel labelled with the app's name and all the
 * panels under it.
 */
public final class LicensingPanelsRO {

    private LicensingPanelsRO() {}

    /**
     * Adds the class names of the app's panel tree to allowedApps, and the app itself to
     * loadedApps, allowedModules and loadedModules, each once.
     */
    public static void loadAllForApp(String app, Vector<String> allowedModules, Vector<String> loadedApps,
                                     Vector<String> allowedApps, Vector<String> loadedModules)
            throws IllegalAccessException, InvocationTargetException {
        try {
            // The pool's connection is released in finally; nothing is committed here, and a
            // failure rolls back.
            Connection connection = ConnectionPool.getInstance().getConnection().connection;
            Vector<Integer> ids = new Vector<>();

            try (PreparedStatement ps = connection.prepareStatement("select gui_panels.id as id, classname from gui_panels "
                    + "inner join keys on gui_panels.id_key = keys.id where keys.label = ?")) {
                ps.setString(1, app);
                // Every panel whose key carries the app's label becomes a root of the walk.
                collect(ps, ids, allowedApps);
            }

            // ids grows while it is walked, so each found panel's children are read in turn.
            try (PreparedStatement ps = connection.prepareStatement("select id, classname from gui_panels where id_parent = ?")) {
                // Example: root 7 with children 8 and 9, and 10 under 8, gives ids 7, 8, 9, 10,
                // each queried once.
                for (int i = 0; i < ids.size(); i++) {
                    ps.setInt(1, ids.elementAt(i));
                    collect(ps, ids, allowedApps);
                }
            }

            // Reached only when both queries succeeded; after an SQLException these lists stay
            // unchanged while allowedApps may hold part of the tree.
            addOnce(loadedApps, app);
            addOnce(allowedModules, app);
            addOnce(loadedModules, app);
        }
        catch (SQLException e) {
            Logger.logException(LicensingPanelsRO.class, e);
            ConnectionPool.getInstance().rollback();
        }
        finally {
            ConnectionPool.getInstance().releaseConnection();
        }
    }

    private static void collect(PreparedStatement ps, Vector<Integer> ids, Vector<String> allowedApps) throws SQLException {
        try (ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int id = rs.getInt("id");
                // Skipping ids already seen keeps a panel found twice, or a parent chain that
                // loops, from being walked again, so the loop ends.
                if (!ids.contains(id))
                    ids.add(id);

                String classname = rs.getString("classname");
                // A panel with no class name is still walked for its children.
                if (classname != null && !classname.trim().isEmpty())
                    addOnce(allowedApps, classname);
            }
        }
    }

    private static void addOnce(Vector<String> list, String value) {
        if (!list.contains(value))
            list.add(value);
    }
}
