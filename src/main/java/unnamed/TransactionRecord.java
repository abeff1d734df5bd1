/*
 * Plain mutable record for one report row. All fields start null and are filled in by the report
 * code.
 */
package unnamed;

import java.sql.Timestamp;

public final class TransactionRecord
{
	public Integer entryId;
	public Timestamp date;
	public String description;
	public Double amount;
	public Double runningBalance;
	public String type;

	public TransactionRecord()
	{
		this.entryId = null;
		this.date = null;
		this.description = null;
		this.amount = null;
		this.runningBalance = null;
		this.type = null;
	}

	/**
	 * Unboxes amount, so it throws NullPointerException while amount is null.
	 */
	public final Double getRoundedAmount()
	{
		return Double.valueOf(AppConfig.roundAmount(this.amount.doubleValue()));
	}
}
