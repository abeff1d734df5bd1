/*
 * Computes each client's overdue balance and queues one export URL per client on an ExportWorker.
 * init reads the URL pattern and success key, starts the worker, and registers a
 * ClientExportListener holding this Module for each of four notification codes. It then exports
 * every client AccountService returns, and exportClientOf offers the same export to outside
 * callers.
 */
package ro.ixsanix.restaurant.modules.exportclientsold;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.ExportWorker;
import unnamed.ClientExportListener;
import unnamed.AccountService;
import unnamed.TimeUtils;
import unnamed.MoneyFormat;
import unnamed.InvoiceRow;
import unnamed.NotificationCenter;
import unnamed.ObjectListener;
import unnamed.InvoiceService;

public class Module implements unnamed.Module
{
	private MessageFormat urlFormat;
	private ExportWorker m;

	@Override
	public final Collection getPanels() {
		return null;
	}

	@Override
	public final void init(String[] args, Hashtable runtimeInfos)
	{
		String urlSpecs = MoneyFormat.getRequiredArgument("-exporturl", args);
		// exportClient passes this pattern three URL-encoded values, in order: the client text,
		// the cui or CNP, and the formatted overdue total.
		this.urlFormat = new MessageFormat(urlSpecs);
		String okReply = MoneyFormat.getArgument("-successkey", args, "SUCCES");
		this.m = new ExportWorker();
		m.successKey = okReply;
		m.start();
		
		// Each notification code gets its own listener instance.
		NotificationCenter.getInstance().addObjectListener(this.createListener(), 99);
		NotificationCenter.getInstance().addObjectListener(this.createListener(), 98);
		NotificationCenter.getInstance().addObjectListener(this.createListener(), 0);
		NotificationCenter.getInstance().addObjectListener(this.createListener(), 86);

		Vector clients = AccountService.getInstance().getClients();
		Iterator it = clients.iterator();
		while(it.hasNext())
		{
			Client client = (Client)it.next();

			this.exportClient(client);
		}
	}

	private ObjectListener createListener()
	{
		return new ClientExportListener(this);
	}

	/**
	 * Synchronized on this Module, so calls from init and through exportClientOf run one at a
	 * time.
	 */
	synchronized private void exportClient(Client client)
	{
		// Clients that are neither ClientPersJuridica nor ClientPersFizica keep this placeholder.
		// A legal person without a valid cui, or a natural person without a BiCi or a valid CNP,
		// is skipped and queues nothing.
		String cui = "LipsaCui";

		if (client instanceof ClientPersJuridica)
		{
			cui = ((ClientPersJuridica)client).getCui();
			if (!Validators.correctString(cui))
				return;
		}
		else if (client instanceof ClientPersFizica)
		{
			BiCi bici = AccountService.getInstance().getBiCi(((ClientPersFizica)client).getIdBuletin());
			if (bici == null)
				return;

			cui = bici.getCnp();
			if (!Validators.correctString(cui))
				return;
		}

		// Only invoices due before the start of today count. With a balance of 100 due yesterday
		// and 50 due today, the total is 100.
		Vector ids = InvoiceService.getInstance().getUnpaidInvoices(client.getId(), 1);
		double soldTotal = 0;
		Date azi = TimeUtils.startOfDay(new Date());
		{
			Iterator it = ids.iterator();
			while(it.hasNext())
			{
				InvoiceRow row = (InvoiceRow)it.next();

				if (row.dueDate.before(azi))
				{
					soldTotal += row.balance;
				}
			}
		}
		try
		{
			String url = MoneyFormat.format(this.urlFormat,
					URLEncoder.encode(client.toString(), "UTF-8"),
					URLEncoder.encode(cui, "UTF-8"),
					URLEncoder.encode(MoneyFormat.formatAmount(soldTotal), "UTF-8"));

			this.m.pendingUrls.add(url);
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is supported on every Java platform, so this branch exists for the checked
			// exception.
			Logger.logException(this, e);
		}
	}

	public static void exportClientOf(Module m, Client client) {
		m.exportClient(client);
	}
}
