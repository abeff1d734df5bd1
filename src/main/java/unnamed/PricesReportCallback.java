/*
 * Callback that passes the full product list from the ProductCatalog singleton to the PricesReport
 * model's setData each time it runs.
 */
package unnamed;

import ro.ixsanix.restaurant.gui.admin.prices.PricesReport;

public final class PricesReportCallback implements Callback {

    private PricesReport report;
/**
 * PricesReportCallback.
 * @param report
 */
    public PricesReportCallback(PricesReport report) {
        this.report = report;
    }

    @Override
    public final void execute() {
        PricesReport.getModel(report).
          setData(ProductCatalog.getInstance().getAllProducts());
    }
}
