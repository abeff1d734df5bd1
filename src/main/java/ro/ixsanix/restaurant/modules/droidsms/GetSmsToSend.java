/*
 * Servlet that returns the pending SMS list to a caller whose user and password match the ones the
 * droidsms Module read at startup, and the text Failed to anyone else; POST is handled as GET.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.DroidSmsService;

public class GetSmsToSend extends HttpServlet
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
	    // Both parameters must be present and equal the static credentials. If those were never
	    // set they are null, equals returns false, and every request gets Failed.
	    if ( (pass = request.getParameter("password")) != null &&
	    		pass.equals(Module.password) &&
	    			user != null && user.equals(Module.username))
	    {
	    	DroidSmsService m = DroidSmsService.getInstance();
	    	m.appendPendingSms(buf);
	    	out.write(buf.toString());
	    }
	    else
	    	out.write("Failed");
		
		out.flush();
	}
}
