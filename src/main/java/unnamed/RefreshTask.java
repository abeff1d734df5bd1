/*
 * When executed, takes the clients from AccountService and sets them as the target's rows.
 */
package unnamed;

final class RefreshTask implements ActionCallback
{
	private RefreshTarget owner;

	RefreshTask(RefreshTarget rt)
	{
		owner = rt;
	}

	@Override
	public final void execute()
	{
		AccountService row;

		row = AccountService.getInstance();
		owner.setRows(row.getClients());
	}
}
