/*
 * Background worker that turns queued bill deposits into account loads. It holds the loadingQueue
 * monitor while it works. For each queued card it sums the amounts, logs an hour-long timed
 * message, and loads the account using configured product, user, account, payment type and
 * location ids. On success it shows a confirmation, sends event 703 and removes the entry from the
 * queue. It then waits on the queue until the controller calls notifyAll on a card change, in
 * finishSession, or in acceptBill when escrow is disabled.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;

final class FeedAccountThread extends Thread
{
	private ValidatorController owner;

	FeedAccountThread(final ValidatorController owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		while (true)
		{
			// Holding the queue monitor makes acceptBill and the controller's notifyAll calls wait
			// until this pass has finished.
			synchronized (owner.loadingQueue)
			{
				if (owner.loadingQueue.size() > 0)
				{
					for (final CardAccount c : owner.loadingQueue.keys())
					{
						Vector<Double> vlist;
						vlist = owner.loadingQueue.get(c);
						// Every deposit queued for the card is loaded in one call. For example,
						// amounts [10.0, 50.0] load 60.0.
						double sum = 0;
						for (final Double d2 : vlist)
						{
							sum = sum + d2;
						}
						final boolean ret;
						owner.saveTimedMessage(
						"Alimentare cont : CAS " + c.casCode + " nume : " + c.name + " suma : "
						+ AppConfig.roundAmount(sum), 3600 * 1000);
						final String productStr =
						ValidatorController.properties.getProperty("idProdusAlimentareCont");
						// The configured properties must hold integers; a missing or non-numeric
						// value makes parseInt throw and ends this thread's loop.
						final int idProdus = Integer.parseInt(productStr);
						final String userStr =
						ValidatorController.properties.getProperty("idUserAlimentareCont");
						final int idUser = Integer.parseInt(userStr);
						final String contStr = ValidatorController.properties.getProperty("idCont");
						final int idCont = Integer.parseInt(contStr);
						final String tipPlataCode = ValidatorController.properties.getProperty(
						"tipPlataAlimentareCont");
						final PaymentType tipPlata = TipPlataService.getInstance().findByCode(
						tipPlataCode);
						final String locStr = ValidatorController.properties.getProperty(
						"locatieAlimentareCont");
						final Vector<Location2> locList = new Vector<Location2>();
						final Location2 loc = RestLogic.getInstance().findLocation(locStr);
						locList.add(loc);
						final DeviceGroup gp = RestLogic.getInstance().getDeviceGroup(locList);
						final String provenienta = "ATM " + owner.channel;
						// A positive transaction id counts as success; zero or a negative id
						// counts as failure.
						final int id_tranz = RestLogic.getInstance().loadAccount(idProdus, sum, gp, idUser,
						c.clientId.intValue(), tipPlata, provenienta, idCont);
						if (id_tranz > 0)
						{
							ret = true;
						}
						else
						{
							ret = false;
						}
						// The fiscal receipt counter goes up after every attempt, whether the load
						// succeeded or failed.
						owner.validatorState.addFiscalBon();
						Logger.logDebug(owner, "Alimentare cont result " + ret);
						if (ret)
						{
							owner.showMessage(ValidatorController.getText(
							UiText.contAlimentatText, String.valueOf(sum)));
							owner.notifyObjectListeners(703, null);
						}
						// A failed entry stays in the persistent queue, so its amounts are
						// included again on the next wake-up.
						if (ret)
						{
							try
							{
								owner.loadingQueue.remove(c);
							}
							catch (IOException e)
							{
								Logger.logError(this, e);
							}
						}
						else
						{
							final BillValue bill = owner.currentBill;
							// currentBill may already have been cleared by acceptBill, so the bill
							// value is logged as null when it is absent.
							Logger.logWarning(this,
							"Nu am reusit alimentarea pentru card " + c.cardCode + " CAS "
							+ c.casCode + " bancnota " + (bill != null ? bill.value : null)
							+ ". TREBUIE OPERAT MANUAL !!!");
						}
					}
				}
				try
				{
					// wait releases the queue monitor until a notifyAll, so deposits can be queued
					// in the meantime.
					owner.loadingQueue.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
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
