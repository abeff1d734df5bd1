/*
 * Takes each card code the reader reports as event 701, casts it to a String, logs it, and passes
 * it to the controller's authenticateCard.
 */
package unnamed;

import ro.prinezo.utils.noarch.Logger;

final class CardReadListener implements ObjectListener
{
	private ValidatorController owner;

	CardReadListener(final ValidatorController owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onEvent(final Object x)
	{
		String cardCode;
		cardCode = (String) x;
		Logger.logDebugVerbose(ValidatorController.class.getName(), "Citit card : " + cardCode);
		owner.authenticateCard(cardCode);
	}
}
