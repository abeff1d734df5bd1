/*
 * A read-only table model that renders each NirEntryFull as nineteen columns, 0 to 18. Columns 0
 * to 9 always show values, while columns 10 to 18 are blank when isFacturaOnly is true.
 */
package unnamed;

import java.util.Vector;

import ro.ixsanix.contabilitate.NirEntryFull;

public final class NirEntryTableModel implements CellModel {
	@Override
	public final void setValueAt(final Object data, final int row, final int column, final Vector rows) {
	}

	@Override
	public final boolean isCellEditable(final int row, final int column) {
		return false;
	}

	@Override
	public final Object getValueAt(final int row, final int column, final Vector rows) {
		final NirEntryFull nfull = (NirEntryFull) rows.get(row);
		switch (column) {
		case 0:
			return new Integer(nfull.getNrCrt());
		case 1:
			// For example, name X with second line Y gives <html><b>X</b><br/><i>(Y)</i></html>,
			// which Swing renders as bold X over italic (Y).
			return "<html><b>" + nfull.getDenumireProdus() + "</b><br/><i>" + "(" + nfull.getSecondLine() + ")</i></html>";
		case 2:
			return nfull.getUm();
		case 3:
			return MoneyFormat.formatAmount(nfull.getCant());
		case 4:
			return nfull.getMagazie();
		case 5:
			// The getPpuc value is turned into a string and back into a Double before the
			// unit-price formatter is applied.
			return MoneyFormat.formatUnitPrice(Double.valueOf(String.valueOf(nfull.getPpuc())));
		case 6:
			return MoneyFormat.formatAmount(nfull.getValoareCumparare());
		case 7:
			return MoneyFormat.formatAmount(nfull.getTvaFurnizorPerUm());
		case 8:
			return MoneyFormat.formatAmount(nfull.getTvaFurnizorTotal());
		case 9:
			return MoneyFormat.formatAmount(nfull.getTotalFactura());
		case 10:
			// Invoice-only entries get an empty string here and in each later column.
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getAdaosProcent());
		case 11:
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getTotalAdaos());
		case 12:
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getPpuv());
		case 13:
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getTvaAferentAdaosComercial());
		case 14:
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getPpuvtva());
		case 15:
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getValoareaLaPretAmanuntFaraTva());
		case 16:
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getValoareaLaPretAmanuntCuTva());
		case 17:
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getTvaPerUMAmanunt());
		case 18:
			if (nfull.isFacturaOnly())
				return "";
			return MoneyFormat.format(nfull.getTvaTotalAmanunt());
		}
		// Any column outside 0 to 18 yields null.
		return null;
	}
}
