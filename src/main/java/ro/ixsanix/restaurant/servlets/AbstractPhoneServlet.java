/*
 * Handles HTTP requests whose body carries URL-encoded XML. doGet, which doPost also uses, saves
 * the body to a file named from getRequestName plus a timestamp. It passes that file name to the
 * subclass's parseRequest, writes the string from buildResponse back to the client, and then
 * deletes the file. Subclasses supply the three abstract hooks and call the shared SAX helper
 * parseXml from parseRequest. Failures are answered with short plain-text messages instead of an
 * HTTP error status.
 */
package ro.ixsanix.restaurant.servlets;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Logger;

public abstract class AbstractPhoneServlet extends HttpServlet {

    /**
     * Receives the name of the saved file; a SAXException thrown here makes doGet reply "error"
     * and leaves that file on disk.
     */
    protected abstract Object parseRequest(String fileName) throws SAXException;

    protected abstract String buildResponse(Object parseRequest);

    protected void doGet(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse) throws IOException {

        PrintWriter out = null;
        try {
            // getOutputStream throws IllegalStateException if the response writer was already
            // obtained, so the writer is used as a fallback in that case.
            out = new PrintWriter(new OutputStreamWriter(httpServletResponse.getOutputStream()));
        } catch (IllegalStateException e) {
            out = httpServletResponse.getWriter();
        }

        try {
            String requestFileName = saveRequestBody(httpServletRequest);
            // A null name means the request had no content type, so nothing is parsed.
            if (requestFileName == null) {
                writeAndFlush("null message", out);
            } else {
                final Object parseRequest;
                try {
                    parseRequest = parseRequest(requestFileName);
                    final String response = buildResponse(parseRequest);
                    writeAndFlush(response, out);
                    // The file is deleted only after a successful parse and reply; a failed delete
                    // is only logged and does not change the reply.
                    if (!new File(requestFileName).delete()) {
                        Logger.logWarning(this, "File not deleted : " + requestFileName);
                    }
                } catch (SAXException e) {
                    e.printStackTrace();
                    writeAndFlush("error", out);
                }
            }
        } catch (IOException e) {
            // Only saveRequestBody throws IOException in this block, so this reply means the body
            // could not be saved.
            e.printStackTrace();
            writeAndFlush("cannot write to disk", out);
        }
    }

    private String saveRequestBody(HttpServletRequest httpServletRequest) throws IOException {
        if (httpServletRequest.getContentType() != null) {
            DataInputStream dis = new DataInputStream(httpServletRequest.getInputStream());
            StringBuffer sb = new StringBuffer();
            // Reading stops at end of stream (-1) and also at the first zero byte; each byte
            // becomes one char before URL decoding.
            int ch = dis.read();
            while (ch > 0) {
                sb.append((char) ch);
                ch = dis.read();
            }
            // URL decoding turns "+" into a space and %XX sequences into UTF-8 characters.
            String request = URLDecoder.decode(sb.toString(), "UTF-8");
            // skip the four-character prefix in front of the XML
            request = request.substring(4, request.length());
            final String date = Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date());
            // For example "alertOnCall_" + formatted time + ".xml"; the relative name resolves
            // against the server process's working directory.
            String retFileName = getRequestName() + "_" + date + ".xml";
            FileWriter fw;
            fw = new FileWriter(retFileName);
            fw.write(request);
            fw.flush();
            fw.close();
            return retFileName;
        } else {
            return null;
        }
    }

    protected abstract String getRequestName();

    protected void doPost(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse) throws IOException {
        // POST and GET requests take exactly the same path.
        doGet(httpServletRequest, httpServletResponse);
    }

    private static void writeAndFlush(final String message, final PrintWriter printWriter) {
        // Flushing after each write pushes the reply out, because the writer is never closed here.
        printWriter.write(message);
        printWriter.flush();
    }

    /**
     * The handler receives both content events and parse errors; the file name is passed to the
     * parser as a system identifier.
     */
    public static void parseXml(DefaultHandler dh, String xmlFileName) throws IOException, SAXException {
        XMLReader xr = new SAXParser();
        // the XML comes from the request body, so external entities and DTDs are not loaded
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        xr.setContentHandler(dh);
        xr.setErrorHandler(dh);

        xr.parse(xmlFileName);
    }

}
