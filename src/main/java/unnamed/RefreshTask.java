package unnamed;

/**
 * Reloads the target with the full account list.
 */
final class RefreshTask implements Executable
{
	private RefreshTarget owner;

	RefreshTask(RefreshTarget rt)
	{
		owner = rt;
	}

	@Override
	public final void execute()
	{
		Row row;

		row = AccountService.getInstance();
		owner.refresh(row.getAll());
	}
}
