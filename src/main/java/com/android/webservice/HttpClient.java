/*
 * Writes a multipart/form-data request body by hand into the output stream of one
 * HttpURLConnection, as UTF-8 text with raw file bytes in between. The connection, its stream and
 * the boundary are shared state that connectForMultipart sets up and every later call uses. Each
 * part is framed by the boundary, and the closing delimiter written by finishMultipart ends the
 * body before the answer is read.
 */
package com.android.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * multipart/form-data POST over HttpURLConnection. Call connectForMultipart, then addFormPart and
 * addFilePart for each part, then finishMultipart, and read the answer with getResponse.
 */
public class HttpClient {
    private static final String CRLF = "\r\n";
    private String url;
    private String boundary;
    private HttpURLConnection con;
    private OutputStream os;

    public HttpClient(String url) {
        this.url = url;
    }

    public void connectForMultipart() throws IOException {
        // The boundary is made unique per request from the clock; part content that happened to
        // contain the same string would split a part in two.
        boundary = "----boundary" + System.currentTimeMillis();
        con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The body streams straight into this output stream as parts are written; nothing is
        // buffered here before sending.
        con.connect();
        os = con.getOutputStream();
    }

    public void addFormPart(String paramName, String value) throws IOException {
        // The part layout is the delimiter line, the headers, an empty line (two CRLFs in a row),
        // then the value and a CRLF that ends it.
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + paramName + "\"" + CRLF
                + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                + value + CRLF);
    }

    /**
     * Copies the whole stream into the request; the caller closes it.
     */
    public void addFilePart(String paramName, String fileName, InputStream in) throws IOException {
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + fileName + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF
                + "Content-Transfer-Encoding: binary" + CRLF + CRLF);
        // The file is copied in 8 KB chunks until read returns -1, so a stream of any length fits
        // without loading it whole; an empty stream gives an empty part.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            os.write(buffer, 0, n);
        }
        // This CRLF ends the binary data, so the next delimiter starts on its own line.
        write(CRLF);
    }

    public void finishMultipart() throws IOException {
        // The closing delimiter carries a trailing "--"; flushing and closing the stream then ends
        // the request body.
        write("--" + boundary + "--" + CRLF);
        os.flush();
        os.close();
    }

    /**
     * Returns the body of the answer, or of the error answer for an HTTP error status.
     */
    public String getResponse() throws IOException {
        // A status of 400 or more is read from the error stream, which can be null, hence the null
        // check below.
        InputStream is = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (is != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                is.close();
            }
        } finally {
            // Disconnecting in finally releases the connection even when reading the body throws.
            con.disconnect();
        }
        return out.toString("UTF-8");
    }

    private void write(String s) throws IOException {
        os.write(s.getBytes("UTF-8"));
    }
}
