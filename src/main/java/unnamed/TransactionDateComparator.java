/*
 * Sorts TransactionRecords newest first by comparing the second record's date with the first
 * one's.
 */
package unnamed;

import java.util.Comparator;

final class TransactionDateComparator implements Comparator
{
	@Override
	public final int compare(final Object ob0, final Object ob1)
	{
		final TransactionRecord tr2 = (TransactionRecord) ob0;
		final TransactionRecord tr3 = (TransactionRecord) ob1;
		return tr3.date.compareTo(tr2.date);
	}
}
