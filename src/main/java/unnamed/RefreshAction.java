/*
 * When executed, reloads all accounts from AccountService and passes them to the target's refresh.
 */
package unnamed;

final class RefreshAction implements Executable
{
	private RefreshTarget owner;

	RefreshAction(RefreshTarget target)
	{
		owner = target;
	}

	@Override
	public final void execute()
	{
		AccountService account = AccountService.getInstance();
		owner.refresh(account.getAll());
	}
}
