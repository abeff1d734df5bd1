/*
 * Imports a MasterERP finished-products CSV through the Ciel routine, filing products under
 * section "MasterERP". It then notifies the actions panel's logic listeners with code 2.
 */
package unnamed;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.ActiuniPanel;

/**
 * Takes in the finished products exported by MasterERP, laid out as Ciel's.
 */
public final class FinishedProductsMasterErpImportAction extends TableImportAction {

    private final ActiuniPanel actiuniPanel;

    public FinishedProductsMasterErpImportAction(ActiuniPanel actiuniPanel, JPanel panel) {
        // The layout is the same as Ciel's, so its FORMAT is reused.
        super(panel, FinishedProductsCielImportAction.FORMAT, "csv");
        this.actiuniPanel = actiuniPanel;
    }

    @Override
    protected void importFile(String path) throws Exception {
        FinishedProductsCielImportAction.importFinishedProducts(path, "MasterERP");
        ActiuniPanel.getLogic(actiuniPanel).notifyListeners(2);
    }
}
