/*
 * Servlet that records the reported outcome for one queued SMS. After the same credential check as
 * GetSmsToSend, it reads id and status, updates the droid_sms row through the DAO of the
 * DroidSmsService singleton, and commits or rolls back on that service's database. The reply is OK
 * once the id validates and Failed otherwise.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

import unnamed.DroidSmsService;

public class SmsReport extends HttpServlet
{
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		doGet(request, response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		PrintWriter out = null;
		try
		{
			OutputStream httpOut = response.getOutputStream();
			out = new PrintWriter(new OutputStreamWriter(httpOut));
		}
		catch(IllegalStateException ex)
		{
			out = response.getWriter();
		}
		
		response.setContentType("text/html");
		
		StringBuffer buf = new StringBuffer();
	    String user = request.getParameter("user");
	    String pass = null;
	    if ( (pass = request.getParameter("password")) != null &&
	    		pass.equals(Module.password) &&
	    			user != null && user.equals(Module.username))
	    {
	    	String status = request.getParameter("status");
	    	String stringId = null;
	    	// Validators.correctInteger guards parseInt. An id that fails it updates nothing and
	    	// gets Failed.
	    	if (Validators.correctInteger(stringId = request.getParameter("id")))
	    	{
	    		int id = Integer.parseInt(stringId);
	    		
	    		// OK, in any letter case, sets status 3 and subtracts 0 from retrycount, so the
	    		// row leaves the pending select. Any other value keeps status 1 and subtracts one
	    		// retry. For example, a count of 2 drops to 1 and the row is offered again, while
	    		// a count of 1 drops to 0 and the row is no longer selected.
	    		if (status.equalsIgnoreCase("OK"))
	    		{
	    			DroidSmsService service = DroidSmsService.getInstance();
	    			try
	    			{
	    				service.getDao().updateStatus(id, 3, 0);
	    				service.database.commit();
	    			}
	    			catch(SQLException ex)
	    			{
	    				Logger.logException(service, ex);
	    				try
	    				{
	    					service.database.rollback();
	    				}
	    				catch(SQLException ex1)
	    				{
	    					Logger.logException(service, ex);
	    				}
	    			}
	    			finally
	    			{
	    				// Runs after either a commit or a rollback, so the database is released on
	    				// both paths.
	    				service.database.release();
	    			}
	    		}
	    		else
	    		{
	    			DroidSmsService service = DroidSmsService.getInstance();
	    			try
	    			{
	    				service.getDao().updateStatus(id, 1, 1);
	    				service.database.commit();
	    			}
	    			catch(SQLException ex)
	    			{
	    				Logger.logException(service, ex);
	    				try
	    				{
	    					service.database.rollback();
	    				}
	    				catch(SQLException ex1)
	    				{
	    					Logger.logException(service, ex);
	    				}
	    			}
	    			finally
	    			{
	    				service.database.release();
	    			}
	    		}
	    		
		    	// Appended after either branch, even when the update was rolled back.
		    	buf.append("OK");
	    	}
	    	else
	    		buf.append("Failed");
	    }
	    else
	    	buf.append("Failed");
		
		out.write(buf.toString());
		out.flush();
	}
}
