/*
 * Once a minute, saves the validator's cash total, bill count and fiscal receipt count as a timed
 * statistics message that expires after six hours. The first save happens one minute after the
 * thread starts.
 */
package unnamed;

final class StatisticsThread extends Thread
{
	private ValidatorController owner;

	StatisticsThread(final ValidatorController owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		while (true)
		{
			try
			{
				sleep(1 * 60 * 1000);
			}
			catch (final InterruptedException e)
			{
			}
			owner.saveTimedMessage("STATISTICA: LEI : " + owner.validatorState.getSummInValidator() + " bancnote : " + owner.validatorState.getBillsInValidator() + " nrBonuriFiscale : " + owner.validatorState.getFiscalBons(), 6 * 3600 * 1000);
		}
	}
}
