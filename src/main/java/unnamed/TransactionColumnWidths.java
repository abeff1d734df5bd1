package unnamed;

/**
 * Relative widths of the kiosk's report columns: number, date, amount, balance.
 */
final class TransactionColumnWidths implements ColumnWidthProvider {

	@Override
	public final int getWidth(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return 1;
			case 1:
				return 3;
			default:
				// Amount, balance and any further column get width 2.
				return 2;
		}
	}
}
