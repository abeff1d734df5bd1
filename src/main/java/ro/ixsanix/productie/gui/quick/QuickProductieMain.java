/*
 * Shows order panels in a fixed number of columns, where `cells` maps each column index to its
 * panels in display order. `addOrders` puts each new panel in the column with the smallest summed
 * load and records it in three lookup maps. `removePanel` undoes that bookkeeping and rebuilds the
 * view. `buildLayout` draws the columns either as separate scroll panes or inside one shared
 * scroll pane, depending on `ProductionLogic.splitByColumn`. `zoomIn` swaps the grid for one
 * enlarged panel, and `zoomOut` restores that panel's size, wakes a waiter on `syncLock` and
 * redraws the grid.
 */
package ro.ixsanix.productie.gui.quick;

import java.awt.Dimension;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import unnamed.AlertingThread;
import unnamed.AppSettings;
import unnamed.AppSettings3;
import unnamed.BaseFrame;
import unnamed.DataRefreshThread;
import unnamed.MainWindow;
import unnamed.ProductieListener;
import unnamed.ProductionLogic;
import unnamed.TableOrder;
import unnamed.TablePanel;
import unnamed.ZoomWaitTask;

public class QuickProductieMain extends BaseFrame implements ProductieListener {
            
    
    private ProductionLogic logic;
    /**
     * Column count, read once in the constructor with a default of 1. It must be at least 1 so
     * that `addOrders` has a column to pick.
     */
    private int waitersPerLine;
    private String productLineFormat;
    private String orderHeaderFormat;
    private int fontSize = 20;
    
    /**
     * Column index to panels, top to bottom. The linked map keeps the columns in index order when
     * `buildLayout` walks the keys.
     */
    private Map< Integer, Vector<TablePanel> > cells;
    /**
     * Reverse lookup that `forgetPanel` uses to find which column vector holds a panel.
     */
    private Map<TablePanel, Integer> columnByPanel;
    /**
     * Keyed by the order's masa value, so a later order with the same masa replaces the entry here
     * while both panels stay in `cells`.
     */
    private Map<String, TablePanel> panelByMasaString;
    private Map< TablePanel, TablePanel> allPanels;
    /**
     * Monitor that `zoomOut` notifies; the waiting side is not in this class.
     */
    private Object syncLock;
    private ExecutorService executorService;
    private TablePanel zoomedInPanel;    
    /**
     * Filled by `addAlert`; `Vector` makes each add synchronized.
     */
    private Vector< Date> alertsQueue;
    
    public QuickProductieMain() {
        cells = Collections.synchronizedMap( new LinkedHashMap<Integer, Vector<TablePanel> >() );
        columnByPanel = Collections.synchronizedMap( new LinkedHashMap<TablePanel, Integer>() );
        panelByMasaString = Collections.synchronizedMap( new LinkedHashMap<String, TablePanel>() );
        allPanels = Collections.synchronizedMap( new LinkedHashMap<TablePanel, TablePanel>() );
        alertsQueue = new Vector< Date>();
        syncLock = new Object();
        logic = ProductionLogic.getInstance();
        executorService = Executors.newCachedThreadPool();
        waitersPerLine = AppSettings.getInstance().getInt( "productieQuickWaitersPerLine", 1);
        productLineFormat = AppSettings.getInstance().getString( "productieQuickProductLineFormat", null);
        orderHeaderFormat = AppSettings.getInstance().getString( "productieQuickOrderHeaderFormat", null);
        // Every column from 0 to `waitersPerLine`-1 is created up front, so `addOrders` and
        // `buildLayout` can call `cells.get` without null checks.
        for ( int gi=0; gi < waitersPerLine; gi++) {
            Vector<TablePanel> v = new Vector<TablePanel>();
            cells.put( gi, v);
        }   
        // Both background threads receive this frame and start before the constructor returns.
        Thread t = new DataRefreshThread( this);
        t.setName( "QuickProductieMain__refresh_data");
        t.start();
        
        Thread t2 = new AlertingThread( this);
        t2.setName( "QuickProductieMain__alerting_thread");        
        t2.start();
    }
    
    private void applyPanelSize( TablePanel panel) {
        // Splits the content width evenly and leaves a 30 px margin. For example, a width of 1230
        // with 3 columns gives 1230/3-30 = 380. Pinning the preferred, minimum and maximum sizes
        // to the same value stops MigLayout from stretching the panel.
        final double width_1 = (MainWindow.contentPanel.getSize().getWidth() / waitersPerLine - 30);
        Dimension d = new Dimension( (int) width_1, panel.getPanelHeight());
        panel.setPreferredSize( d);
        panel.setSize( d);
        panel.setMaximumSize( d);
        panel.setMinimumSize( d);
    }

    @Override public final void removePanel(TablePanel panel) {
        forgetPanel( panel);
        buildLayout();
    }
    
    /**
     * Expects a panel that was registered by `addOrders`, because the column comes from
     * `columnByPanel`. The masa entry is removed by key, whichever panel it currently points to.
     */
    private void forgetPanel( TablePanel panel) {
        panelByMasaString.remove( panel.masa);
        Integer line = columnByPanel.remove( panel);
        allPanels.remove( panel);
        Vector<TablePanel> v = cells.get( line);        
        v.remove( panel);        
    }
    
    /**
     * Clears this frame and rebuilds it from `cells` on every call, so any change to the vectors
     * shows only after the next rebuild.
     */
    private JPanel buildLayout() {
        this.setLayout( new MigLayout("", "grow", "grow"));
        JPanel rootPanel = this;        
         
        rootPanel.removeAll();
        // In split mode each column gets its own vertical scroll bar. Otherwise the columns sit
        // side by side in one container and scroll together.
        if ( ProductionLogic.splitByColumn) {
            for ( Integer li : cells.keySet() ) {
                Vector<TablePanel> v = cells.get( li);            
                JPanel lineContainer = new JPanel( new MigLayout("", "", "align top"));                
                for ( TablePanel tp : v) {                
                    // "wrap" ends the MigLayout row after each panel, so each column stacks its
                    // panels vertically.
                    lineContainer.add( tp, "wrap");
                }
                JScrollPane scp = new JScrollPane( lineContainer);
                scp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                scp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                MainWindow.styleScrollPane( scp, 30);

                rootPanel.add( scp, "grow");
            }
        }
        else {            
            JPanel lineContainer2 = new JPanel( new MigLayout("", "", "align top"));
            for ( Integer li: cells.keySet()) {
                Vector<TablePanel> v = cells.get( li);            
                JPanel lineContainer = new JPanel( new MigLayout("", "", "align top"));                
                for ( TablePanel tp : v) {                
                    lineContainer.add( tp, "wrap");
                }
                lineContainer2.add( lineContainer, "grow");
            }            
            
            JScrollPane scp = new JScrollPane( lineContainer2);
            scp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            MainWindow.styleScrollPane( scp, 30);

            rootPanel.add( scp, "grow");                
        }        
                
        MainWindow.contentPanel.revalidate();
        return rootPanel;
    }
    
    @Override
    public void doStuff() {
        buildLayout();
    }
    
    @Override
    public final void zoomOut() {
        // Only valid after `zoomIn`, which sets `zoomedInPanel`. The flag is cleared before
        // `applyPanelSize` gives the panel its column size back.
        zoomedInPanel.zoomed = false;
        applyPanelSize( zoomedInPanel);
        synchronized ( syncLock) {
            // `notify` wakes a single waiting thread and needs the monitor held. Without this
            // block it would throw `IllegalMonitorStateException`.
            syncLock.notify();
            buildLayout();
        }        
    }
    
    @Override
    public final void zoomIn( TablePanel panel) {
        zoomedInPanel = panel;
        // The panel stays in `cells`, so the next `buildLayout` returns it to its column.
        this.removeAll();
        this.setLayout( new MigLayout("", "grow, fill", "grow, fill"));
        
        TablePanel newPanel = panel;
        final double width_1 = (MainWindow.contentPanel.getSize().getWidth());
        final double height = (MainWindow.contentPanel.getSize().getHeight());        
        // Fills the content area minus margins. For example, 1280x800 gives 1250x700.
        Dimension d = new Dimension( (int) (width_1 - 30), (int) height - 100);
        newPanel.setPreferredSize( d);
        newPanel.setSize( d);
        newPanel.setMaximumSize( d);
        newPanel.setMinimumSize( d);
        
        JScrollPane scp = new JScrollPane( newPanel);
        scp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        MainWindow.styleScrollPane( scp, 30);        
        
        this.add( scp, "grow");
        
        int waitSeconds = ProductionLogic.zoomWaitSeconds;
        // With zero or fewer seconds no timed task is queued, and the zoom lasts until `zoomOut`
        // is called some other way.
        if ( waitSeconds > 0) {
            executorService.submit( new ZoomWaitTask( this, waitSeconds));
        }        
        this.revalidate();                
    }

    @Override
    public final void addAlert(Date alert) {
        alertsQueue.add(alert);
    }
    
    // Places each order's panel in the column with the smallest current load.
    public void addOrders( Vector<TableOrder> orders) {
        for ( TableOrder order : orders) {
            int targetLine = -1;
            int minLoad = Integer.MAX_VALUE;
            Map<Integer, Integer> loadByLine = Collections.synchronizedMap( new LinkedHashMap<Integer, Integer>());
            // Load is recomputed for each order, so panels added earlier in the same batch count.
            // The strict `<` sends ties to the lowest index: loads [5, 3, 3] choose column 1.
            for ( int li = 0; li < waitersPerLine; li++) {
                int load = 0;
                for ( TablePanel tp : cells.get( li)) {
                    load += tp.getLoad();
                }
                loadByLine.put( li, load);
                if ( load < minLoad) {
                    minLoad = load;
                    targetLine = li;
                }
            }
            int primary = order.primaryNumber;
            // Numbers of zero or less are shown as empty text.
            String primaryText = primary > 0 ? String.valueOf( primary) : "";
            int secondary = order.secondaryNumber;
            String secondaryText = secondary > 0 ? String.valueOf( secondary) : "";
            TablePanel panel = new TablePanel( order.masa, this, fontSize, logic, logic.panelStyle, logic.panelPalette,
                    ProductionLogic.panelDefaults, AppSettings3.getInstance().displayOption, primaryText, secondaryText);
            applyPanelSize( panel);
            // `targetLine` is always set here when there is at least one column, because any load
            // is below `Integer.MAX_VALUE`.
            cells.get( targetLine).add( panel);
            panelByMasaString.put( order.masa, panel);
            columnByPanel.put( panel, targetLine);
            allPanels.put( panel, panel);
        }
    }
        
    
}
