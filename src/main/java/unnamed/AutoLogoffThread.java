/*
 * Ends the session after logoutSeconds of inactivity and otherwise counts down the time left.
 * While the controller has a current card, it checks once a second. When the time runs out it
 * calls finishSession; before that it sends the remaining whole seconds as event 708. With no card
 * it only re-checks every 100 ms.
 */
package unnamed;

final class AutoLogoffThread extends Thread
{
	private ValidatorController owner;

	AutoLogoffThread(final ValidatorController owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		while (true)
		{
			if (owner.currentCard != null)
			{
				try
				{
					sleep(1000);
				}
				catch (InterruptedException e)
				{
				}
				final long lastTime = owner.getLastActivityTime();
				final long now = System.currentTimeMillis();
				if (now - lastTime > owner.logoutSeconds * 1000)
				{
					owner.finishSession();
				}
				else
				{
					// Milliseconds left before logout. For example, with logoutSeconds 15 and the
					// last activity 4500 ms ago, this is 15000 - 4500 = 10500, which becomes 10
					// seconds on the next line.
					final long secondsUntilLogg = owner.logoutSeconds * 1000 - (now - lastTime);
					final int seconds = (int) (secondsUntilLogg / 1000);
					owner.notifyObjectListeners(708, seconds);
				}
			}
			else
			{
				try
				{
					sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}
}
