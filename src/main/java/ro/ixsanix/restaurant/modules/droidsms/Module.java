/*
 * Sets up the droidsms module at startup: reads the servlet login from the command line, mounts
 * the /droidsms web application on the Jetty server found in runtimeInfos, and hands the
 * DroidSmsService singleton to RestLogic. It adds no GUI panels.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.prinezo.utils.noarch.Logger;

import unnamed.DroidSmsService;
import unnamed.MoneyFormat;

public class Module implements unnamed.Module
{
	/**
	 * Checked by GetSmsToSend, SmsReport and SmsStatus on every request; stays null until init
	 * assigns it.
	 */
	static public String username;
	static public String password;

	@Override
	final public Collection getPanels() {return null;}

	@Override
	final public void init(String[] args, Hashtable runtimeInfos)
	{
		try
		{
			Module.username = MoneyFormat.getArgument("-droidsmsuser", args, "droidsmsuser");
			Module.password = MoneyFormat.getArgument("-droidsmspassword", args, "CHANGE_ME");
			
			// A missing server entry makes the next call fail. The catch blocks below log that
			// failure, and RestLogic is then left without the SMS service.
			Server server = (Server)runtimeInfos.get("Runtime_Jetty_Key");
			server.addWebApplication("/droidsms", "./webapps/droidsms/");
			
			DroidSmsService parser = DroidSmsService.getInstance();
	        
			RestLogic.getInstance().smsService = parser;
		}
		catch(IllegalArgumentException ex)
		{
			Logger.logException(this, ex);
		}
		catch(IOException ex)
		{
			Logger.logException(this, ex);
		}
		catch(Exception ex)
		{
			Logger.logException(this, ex);
		}
	}
}
