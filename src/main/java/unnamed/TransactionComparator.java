package unnamed;

import java.util.Comparator;

/**
 * Orders report rows by date, oldest first, so that running balances add up in time order.
 */
public final class TransactionComparator implements Comparator<TransactionRecord> {

	@Override
	public int compare(TransactionRecord tr1, TransactionRecord tr2) {
		// A null date throws; equal dates keep their order in a stable sort.
		return tr1.date.compareTo(tr2.date);
	}
}
