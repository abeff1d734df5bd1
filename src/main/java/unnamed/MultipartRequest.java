/*
 * Builds a multipart/form-data body in memory and posts it through HttpURLConnection. The
 * constructor opens the connection and puts the boundary into the Content-Type header.
 * addFormField appends parts to a byte buffer. finish() closes the body, sends it in one write,
 * requires HTTP 200 and returns the answer line by line. The order of calls is the constructor,
 * then setHeader and addFormField as needed, then finish() once.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: form fields and file parts are written to writer/outputStream,
 * finish() sends the body and returns the server's answer lines.
 */
final class MultipartRequest {

    final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpURLConnection connection;
    final OutputStream outputStream;
    final PrintWriter writer;

    MultipartRequest(String requestURL, String charset) throws IOException {
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        // Connecting may take up to 5 s and each read up to 10 s before a SocketTimeoutException
        // is thrown.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The whole body is buffered here, so nothing reaches the server until finish() copies it
        // out.
        outputStream = new ByteArrayOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    /**
     * This must come before finish(), because request properties cannot be set once the
     * connection's output stream has been opened.
     */
    void setHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    void addFormField(String name, String value) {
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        // The closing boundary ends with "--". close() then flushes the writer into the buffer
        // before the buffer is copied to the connection.
        writer.append("--").append(boundary).append("--\r\n");
        writer.close();
        try (OutputStream out = connection.getOutputStream()) {
            ((ByteArrayOutputStream) outputStream).writeTo(out);
        }
        // Any status other than 200, other 2xx codes included, becomes an IOException carrying the
        // code.
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned status " + status);
        }
        // The answer is decoded with the platform's default charset, not the charset given to the
        // constructor.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
        }
        connection.disconnect();
        return response;
    }
}
