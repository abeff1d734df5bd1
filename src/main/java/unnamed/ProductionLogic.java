package unnamed;

import java.awt.Color;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.productie.ProductieType;
import ro.ixsanix.productie.db.ProductieDao;
import ro.prinezo.utils.noarch.Logger;

/**
 * The kitchen display's logic: the production lines (productie) of the display's sections
 * (setting productieSectii, at most two), read and updated through ProductieDao on the pool's
 * connection of the calling thread, and the display's look, from the settings.
 */
public final class ProductionLogic {

    /**
     * Made on first use by getInstance and kept for the life of the program.
     */
    private static ProductionLogic instance;

    // each column of the display scrolls on its own
    public static boolean splitByColumn = AppSettings.getInstance().getBoolean("productieSplitByColumn");
    // seconds a zoomed table stays zoomed, 0 until the user zooms out
    public static int zoomWaitSeconds = AppSettings.getInstance().getInt("productieZoomWaitSeconds", 0);
    // the height of a line of a table panel, in pixels
    public static int panelDefaults = AppSettings.getInstance().getInt("productieRowHeight", 40);

    // the newest lines first
    public boolean descending = AppSettings.getInstance().getBoolean("productieDescending");
    // the colour of a table panel's title, and of its new and in-work lines
    public Color panelStyle = Color.ORANGE;
    /**
     * The two colours new and in-work lines take.
     */
    public Color[] panelPalette = {Color.WHITE, Color.YELLOW};
    // seconds between two reads of the lines
    public int refreshSeconds = AppSettings.getInstance().getInt("productieRefreshSeconds", 5);
    // how the lines are summed
    public ProductieType type = readType(AppSettings.getInstance().getString("productieType", ""));
    // the tables shown, with their panels
    public final Map<String, TablePanel> panels = Collections.synchronizedMap(new LinkedHashMap<String, TablePanel>());

    private final Vector<Integer> sections = new Vector<Integer>();
    private final Vector<Integer> statuses = new Vector<Integer>(java.util.Arrays.asList(1, 5, 6, 7));
    private final DbTransaction db = new DbTransaction();

    private ProductionLogic() {
        for (String s : StringUtils.split(AppSettings.getInstance().getString("productieSectii", "1"), ',')) {
            // A non-numeric entry throws NumberFormatException, and then no instance is made.
            sections.add(Integer.valueOf(s.trim()));
        }
    }

    public static synchronized ProductionLogic getInstance() {
        if (instance == null) {
            instance = new ProductionLogic();
        }
        return instance;
    }

    public static ProductionLogic getSettings() {
        return getInstance();
    }

    private static ProductieType readType(String name) {
        for (ProductieType t : ProductieType.values()) {
            if (t.name().equalsIgnoreCase(name)) {
                return t;
            }
        }
        // Null when the name matches no type, the empty default included.
        return null;
    }

    private ProductieDao getDao() {
        return (ProductieDao) db.statements(ProductieDao.class);
    }

    // the two sections of the view query (the only one twice)
    private Vector sectionPair() {
        Vector v = new Vector();
        v.add(sections.get(0));
        // With one section it goes in twice: [3] gives [3, 3], and [3, 7, 9] gives [3, 7].
        v.add(sections.get(sections.size() > 1 ? 1 : 0));
        return v;
    }

    private void done(boolean ok) {
        ConnectionPool pool = ConnectionPool.getInstance();
        if (ok) {
            pool.commit();
        } else {
            pool.rollback();
        }
        // The connection is always released, after the commit or the rollback.
        pool.releaseConnection();
    }

    /** A step of work on the thread's connection. */
    private interface Step {
        void run() throws SQLException;
    }

    // runs the step; an SQL error is logged; committed when it ends well, else rolled back
    private void inWork(Step step) {
        boolean ok = false;
        try {
            // Only SQLException is caught; any other exception still rolls back and releases, then
            // goes on to the caller.
            step.run();
            ok = true;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            done(ok);
        }
    }

    /** The tables with lines to make that have no panel yet, one order each. */
    public Vector<TableOrder> getNewTables() {
        Vector<TableOrder> v = new Vector<TableOrder>();
        inWork(() -> {
            Vector<String> seen = new Vector<String>();
            // A table with several orders keeps only its first row, and tables that already have a
            // panel are skipped.
            for (TableOrder t : getDao().listProductieViews(sectionPair(), statuses, TimeUtils.now())) {
                if (!panels.containsKey(t.free1) && !seen.contains(t.free1)) {
                    seen.add(t.free1);
                    // masa and primaryNumber are filled here for the panel that will show the
                    // table.
                    t.masa = t.free1;
                    t.primaryNumber = t.humanOrderId;
                    v.add(t);
                }
            }
        });
        return v;
    }

    /** The tables with lines the display has not shown yet. */
    public Vector<String> getUnviewedTables() {
        Vector<String> v = new Vector<String>();
        inWork(() -> {
            for (TableOrder t : getDao().listProductieViews(sectionPair(), statuses, TimeUtils.now())) {
                // Each table goes in once, for the first of its rows with viewed set.
                if (t.viewed && !v.contains(t.free1)) {
                    v.add(t.free1);
                }
            }
        });
        return v;
    }

    /** Marks the table's lines as shown. */
    public void markViewed(String masa) {
        inWork(() -> {
            ProductieDao dao = getDao();
            Vector pair = sectionPair();
            // The parameters are both sections of the pair and then the table.
            dao.updateViewedStatement.setInt(1, (Integer) pair.get(0));
            dao.updateViewedStatement.setInt(2, (Integer) pair.get(1));
            dao.updateViewedStatement.setString(3, masa);
            dao.updateViewedStatement.execute();
        });
    }

    /** The table's lines to make, summed, each group (free2) after the other. */
    public Vector<ProductieRow> getRows(String masa) {
        Vector<ProductieRow> v = new Vector<ProductieRow>();
        inWork(() -> {
            ProductieDao dao = getDao();
            for (Object free2 : dao.listFree2(masa)) {
                // Unlike the view queries, this uses every section of the display, not just the
                // pair; it also passes the thread's own pooled connection.
                v.addAll(dao.listTotals(sections, masa, (String) free2, TimeUtils.now(),
                        ConnectionPool.getInstance().getConnection().connection, type));
            }
        });
        return v;
    }

    /** Sets the status of the lines (2 made). */
    public void setStatus(Vector<Integer> ids, int status) {
        inWork(() -> {
            ProductieDao dao = getDao();
            // All ids go in one transaction, so an SQL error on one rolls back all of them; an
            // empty vector just commits.
            for (Integer id : ids) {
                dao.updateStatusStatement.setInt(1, status);
                // The id is bound twice, at 2 and 3, and parameters 4 to 7 always get -1.
                dao.updateStatusStatement.setInt(2, id);
                dao.updateStatusStatement.setInt(3, id);
                dao.updateStatusStatement.setInt(4, -1);
                dao.updateStatusStatement.setInt(5, -1);
                dao.updateStatusStatement.setInt(6, -1);
                dao.updateStatusStatement.setInt(7, -1);
                dao.updateStatusStatement.execute();
            }
        });
    }
}
