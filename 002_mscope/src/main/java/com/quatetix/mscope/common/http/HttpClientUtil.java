package com.quatetix.mscope.common.http;

import com.quatetix.mscope.common.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Client utilities for downloading information off the web to create metadata objects from files for
 * example.
 * 
 * 
 */
public final class HttpClientUtil {

    /** Logger for this class */
    private static final Logger LOGGER = Logger.getLogger(HttpClientUtil.class);

    /** The form URL encoded content type */
    private static final String FORM_URL_ENCODED_CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * Sent as the Content-Type of GET requests.
     */
    public static final String DEFAULT_REQUEST_CONTENT_TYPE = "text/plain";

    /**
     * Charset declared on requests and used to decode responses that state no encoding.
     */
    public static final String DEFAULT_REQUEST_CHARACTER_ENCODING = "UTF-8";

    /** Use the default search timeout */
    public static final int DEFAULT_REQUEST_TIMEOUT = -1;

    /** No connection timeout */
    public static final int INFINITE_REQUEST_TIMEOUT = 0;

    /**
     * Private constructor of the utility class.
     */
    private HttpClientUtil() {
    }

    /**
     * Executes a POST request
     * 
     * @param urlString The URL
     * @param parameters Name-value POST parameters
     * @return The HTTP response
     * @throws IOException
     */
    public static HttpClientResponse executePostRequest(String urlString, final Map<String, String> parameters)
            throws IOException {
        // The form is encoded once when this object is created, so the declared Content-Length and
        // the bytes written always match.
        return executePostRequest(urlString, new HttpContent() {
            // Encoding an absolutely invariant request content into byte array and capturing it
            // here to create a final request.
            byte[] payload = URLUtil.encodeFormUrl(parameters).getBytes("UTF-8");

            public void setProperties(HttpURLConnection connection) {
                // The charset declared here is the UTF-8 used to encode the payload.
                connection.setRequestProperty("Content-Type", FORM_URL_ENCODED_CONTENT_TYPE + "; charset=UTF-8");
                // Content-Length counts bytes, not characters.
                connection.setRequestProperty("Content-Length", String.valueOf(payload.length));
            }

            public void write(HttpURLConnection connection) throws IOException {
                connection.getOutputStream().write(payload);
            }
        });
    }

    /**
     * Executes a POST request
     * 
     * @param urlString The URL
     * @param contentType The content type of the request
     * @param payload The request contents/body
     * @return The HTTP response
     * @throws IOException
     */
    public static HttpClientResponse executePostRequest(String urlString, final String contentType,
            final byte[] payload) throws IOException {
        return executePostRequest(urlString, new HttpContent() {
            public void setProperties(HttpURLConnection connection) {
                connection.setRequestProperty("Content-Type", contentType);
                // The length is taken from the bytes as given, so the caller's array must not
                // change before write().
                connection.setRequestProperty("Content-Length", String.valueOf(payload.length));
            }

            public void write(HttpURLConnection connection) throws IOException {
                connection.getOutputStream().write(payload);
            }
        });
    }

    /**
     * Executes a POST request
     * 
     * @param urlString The server and servlet URL
     * @param httpContent The HTTP content
     * @return The HTTP response
     * @throws IOException
     */
    public static HttpClientResponse executePostRequest(String urlString, HttpContent httpContent) throws IOException {
        // A null timeout leaves the connection's default timeouts.
        return executePostRequest(urlString, httpContent, null);
    }

    /**
     * Executes a POST request with a preset connection timeout. The timeout affects the connect
     * timeout and the read timeout of the connection.
     * 
     * @param urlString The server and servlet URL
     * @param httpContent The HTTP content
     * @param timeout The connection timeout in milliseconds. Null for default, one of
     *        {@link #DEFAULT_REQUEST_TIMEOUT} or {@link #INFINITE_REQUEST_TIMEOUT} constants or real
     *        timeout period greater than zero.
     * @return The HTTP response
     * @throws IOException
     */
    public static HttpClientResponse executePostRequest(String urlString, HttpContent httpContent, Integer timeout)
            throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        // Needed before getOutputStream() can be used to send a body.
        urlConnection.setDoOutput(true);

        // Null or negative keeps the defaults, and 0 means no timeout. Unlike the GET path, both
        // connect and read timeouts are set.
        if (timeout != null && timeout >= 0) {
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);
        }

        // Request properties must be set before connect(); HttpURLConnection refuses them once
        // connected.
        httpContent.setProperties(urlConnection);

        HttpClientResponse response = null;

        try {
            urlConnection.connect();
            httpContent.write(urlConnection);

            // Sends the request and waits for the status.
            int code = urlConnection.getResponseCode();
            // The body is read in full here, before disconnect() in the finally block.
            response = new HttpClientResponse(urlConnection, DEFAULT_REQUEST_CHARACTER_ENCODING);

            // Redirects count as unsuccessful here and are not followed, but the response is still
            // returned.
            if (code >= 300) { // 200s are all success
                LOGGER.warn("Unsuccessful status code: " + code + "/" + urlConnection.getResponseMessage());
            }
        } catch (IOException e) {
            // This block only adds debug logging; the original IOException is always rethrown.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                        "Problem posting: " + urlConnection.getResponseCode() + " - "
                                + urlConnection.getResponseMessage(), e);
              InputStream inputStream = urlConnection.getErrorStream();
              if (inputStream != null) {
                  byte[] in = new byte[inputStream.available()];
                  int readBytesCount = inputStream.read(in);
                  LOGGER.debug("read: " + new String(in, 0, readBytesCount));
              }
            }

            throw e;
        } finally {
            urlConnection.disconnect();
        }

        return response;
    }

    public static HttpClientResponse executeGetRequest(String server, Map<String, String> parameters, int timeout)
            throws IOException {
        String urlString = URLUtil.encodeURL(server, parameters);
        // URLUtil puts the parameters into the query string.
        return executeGetRequest(urlString, timeout);
    }

    public static HttpClientResponse executeGetRequest(String server, Map<String, String> parameters)
            throws IOException {
        String urlString = URLUtil.encodeURL(server, parameters);
        // -1 leaves the connection's default read timeout.
        return executeGetRequest(urlString, DEFAULT_REQUEST_TIMEOUT);
    }

    /**
     * Execute a get request with a JSESSIONID. This call would most obviously be used to download
     * files; however, it can be used for performing a GET request.
     * 
     * @param urlString The complete URL (including any/all array index parameters)
     * @param jsessionId Session ID
     * @param timeout The read timeout in milliseconds. One of
     *        {@link #DEFAULT_REQUEST_TIMEOUT} or {@link #INFINITE_REQUEST_TIMEOUT} constants or real
     *        timeout period greater than zero.
     * @return The HTTP response
     * @throws IOException
     */
    public static HttpClientResponse executeGetRequest(String urlString, String jsessionId, int timeout)
            throws IOException {
        // A malformed string throws MalformedURLException, which is an IOException.
        return HttpClientUtil.executeGetRequest(new URL(urlString), jsessionId, timeout);
    }

    /**
     * Execute a get request. This call would most obviously be used to download files; however, it
     * can be used for performing a GET request.
     * 
     * @param urlString The complete URL (including any/all array index parameters)
     * @param timeout The read timeout in milliseconds. One of
     *        {@link #DEFAULT_REQUEST_TIMEOUT} or {@link #INFINITE_REQUEST_TIMEOUT} constants or real
     *        timeout period greater than zero.
     * @return The HTTP response
     * @throws IOException
     */
    public static HttpClientResponse executeGetRequest(String urlString, int timeout) throws IOException {
        return HttpClientUtil.executeGetRequest(new URL(urlString), timeout);
    }
    
    /**
     * Execute a get request. This call would most obviously be used to download files; however, it
     * can be used for performing a GET request.
     * 
     * @param url The complete URL (including any/all array index parameters)
     * @param timeout The read timeout in milliseconds. One of
     *        {@link #DEFAULT_REQUEST_TIMEOUT} or {@link #INFINITE_REQUEST_TIMEOUT} constants or real
     *        timeout period greater than zero.
     * @return The HTTP response
     * @throws IOException
     */
    public static HttpClientResponse executeGetRequest(URL url, int timeout) throws IOException {
        // Sends no session cookie.
        return HttpClientUtil.executeGetRequest(url, null, timeout);
    }

    /**
     * Execute a get request with a JSESSIONID. This call would most obviously be used to download
     * files; however, it can be used for performing a GET request.
     * 
     * @param url The complete URL (including any/all array index parameters)
     * @param jsessionId Session ID
     * @param timeout The read timeout in milliseconds. One of
     *        {@link #DEFAULT_REQUEST_TIMEOUT} or {@link #INFINITE_REQUEST_TIMEOUT} constants or real
     *        timeout period greater than zero.
     * @return The HTTP response
     * @throws IOException
     */
    public static HttpClientResponse executeGetRequest(URL url, String jsessionId, int timeout) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Only the read timeout is set; the connect timeout stays at the default. 0 means no
        // timeout and a negative value keeps the default.
        if (timeout >= 0) {
            urlConnection.setReadTimeout(timeout);
        }

        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("Content-Type", DEFAULT_REQUEST_CONTENT_TYPE + "; charset="
                + DEFAULT_REQUEST_CHARACTER_ENCODING);

        if (jsessionId != null) {
            // The session ID travels as a cookie header.
            urlConnection.setRequestProperty("Cookie", ("JSESSIONID=" + jsessionId));
        }

        urlConnection.setRequestMethod("GET");
        urlConnection.addRequestProperty("Connection", "Keep-Alive");

        HttpClientResponse response = null;

        try {
            urlConnection.connect();
            // The body is read in full here, and this method never disconnects the connection.
            response = new HttpClientResponse(urlConnection, DEFAULT_REQUEST_CHARACTER_ENCODING);
        } catch (IOException e) {
            LOGGER.warn("Error in doing GET request:" + url.toString(), e);
            throw e;
        }

        if (response.isStatusRedirect()) {
            // HttpURLConnection follows redirects by default except across protocols, so this sees
            // a 301/302 mainly in that case. The session ID and Content-Type are not carried to
            // the new target, and each redirect is one more recursive call.
            return executeGetRequest(response.getRedirectTarget(), timeout);
        } else {
            // Non-200 responses are still returned after logging, so callers must check the
            // status.
            if (!response.isStatusOk()) {
                LOGGER.warn("Unsuccessful status code: " + response.getStatusCode() + "/" + response.getStatusText());
            }

            return response;
        }
    }

    /**
     * Executes a GET method and downloads the resource from the specified URL into the passed output
     * stream using a buffer (not buffered).
     * 
     * @param urlString The complete URL (including any/all array index parameters)
     * @param encoding The encoding
     * @param timeout The read timeout in milliseconds. One of
     *        {@link #DEFAULT_REQUEST_TIMEOUT} or {@link #INFINITE_REQUEST_TIMEOUT} constants or real
     *        timeout period greater than zero.
     * @param output The output stream
     * @param bufferSize The buffer size in bytes
     * @return The HTTP response HTTP code
     * @throws IOException
     */
    public static int requestAndStreamDataToFile(String urlString, String encoding, int timeout, OutputStream output,
            int bufferSize) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        if (timeout >= 0) {
            urlConnection.setReadTimeout(timeout);
        }

        urlConnection.setUseCaches(false);
        // The encoding argument is sent as the Content-Encoding request header.
        urlConnection.setRequestProperty("Content-Encoding", encoding);
        urlConnection.setRequestMethod("GET");

        // Overwritten before any normal return, because every failure below is rethrown.
        int responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;

        try {
            urlConnection.connect();

            responseCode = urlConnection.getResponseCode();

            InputStream inputStream;

            // Only a 200 response streams the input body. Any other status copies the error body
            // into output instead.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            } else {
                inputStream = urlConnection.getErrorStream();
                // A status with no body has no error stream, so nothing is copied.
                if (inputStream == null) {
                    inputStream = new ByteArrayInputStream(new byte[0]);
                }
            }

            try {
                // A bufferSize of 0 makes read return 0 at once, so nothing is copied, and a
                // negative size throws.
                byte[] buffer = new byte[bufferSize];
                int len;

                while ((len = inputStream.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }

                // This method closes the caller's output stream when the copy succeeds.
                IOUtil.quietlyClose(output);
            } finally {
                IOUtil.quietlyClose(inputStream);
            }
        } catch (IOException e) {
            LOGGER.warn("Error in doing GET request:" + urlString, e);
            throw e;
        } finally {
            urlConnection.disconnect();
        }

        return responseCode;
    }

    /**
     * HTTP request body content interface
     */
    public interface HttpContent {
        /**
         * Sets the HTTP request properties (headers, etc.)
         * 
         * @param connection HTTP URL connection
         */
        public void setProperties(HttpURLConnection connection);

        /**
         * Writes the request body into the output stream of the connection
         * 
         * @param connection HTTP URL connection (with already set output stream)
         * @throws IOException
         */
        public void write(HttpURLConnection connection) throws IOException;
    }
}
