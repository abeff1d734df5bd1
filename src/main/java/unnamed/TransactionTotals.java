/*
 * Labelled total, cash-in, cash-out and balance figures, each null until assigned.
 */
package unnamed;

/**
 * Labelled totals.
 *
 */
public final class TransactionTotals {
	
	public String label=null;
	
	public Double total=null;
	
	public Double cashIn=null;
	
	public Double cashOut=null;
	
	public Double balance=null;
}
