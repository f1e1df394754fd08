/*
 * Reads the status, headers, content type and whole body from an HttpURLConnection in the
 * constructor, so later calls only read fields. The body is always kept as bytes. For text or JSON
 * content types it is also decoded to a string with the charset named in the content type, or with
 * the caller's encoding if none is named. Header lookups try the exact name first, then any case,
 * and give the first value only.
 */
package com.quatetix.mscope.common.http;

import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.hc.core5.http.ContentType;

/**
 * Wrapper class that holds the HTTP response data. Contains method for converting response data to text.
 * 
 * 
 */
public class HttpClientResponse {
    /** Default buffer size */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
    private String originalUrl = null;

    private Map<String, List<String>> headerFields;
    private int statusCode;
    private String statusText;
    private byte[] responseBytes = new byte[0];
    /**
     * Stays empty for content that is neither text nor JSON, so getAsString gives an empty string
     * rather than null for binary bodies.
     */
    private String responseString = "";
    private String contentType = null;

    protected HttpClientResponse(HttpURLConnection urlConnection, String encoding) throws IOException {
        this.originalUrl = urlConnection.getURL().toString();
        this.headerFields = urlConnection.getHeaderFields();
        this.statusCode = urlConnection.getResponseCode();
        this.statusText = urlConnection.getResponseMessage();
        // Reads the body for error statuses too: getResponseData uses the error stream for codes
        // 400 and up, so a 404 page is still kept.
        this.responseBytes = getResponseData(urlConnection);

        this.contentType = urlConnection.getContentType();
        
        if (isResponseText() || isResponseJson()) {
            Charset receivedCharset = ContentType.parseLenient(contentType).getCharset();
            // Uses the charset from the content type when present, otherwise the caller's
            // fallback.
            this.responseString = (receivedCharset != null) ? new String(responseBytes, receivedCharset) : new String(responseBytes, encoding);
        }
    }
    
    public String getOriginalUrl() {
        return originalUrl;
    }
    
    public String getHeaderField(String name) {
        List<String> values = headerFields.get(name);
        // Header names are case-insensitive in HTTP: a server may send "Username" for "username".
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            // The check on values being null means an exact match from the first lookup wins, and
            // among case-insensitive matches the first one found in the map is kept.
            if (values == null && name.equalsIgnoreCase(entry.getKey())) {
                values = entry.getValue();
            }
        }
        // A missing header or an empty value list both give null.
        return ((values != null) && (values.size() > 0)) ? values.get(0) : null;
    }

    public String getRedirectTarget() {
        // Only 301 and 302 count as redirects; any other status throws, so callers should test
        // isStatusRedirect first.
        if (isStatusRedirect()) {
            return getHeaderField("Location");
        } else {
            throw new IllegalStateException("HTTP response does not indicate a redirect");
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isStatusRedirect() {
        return (statusCode == HttpURLConnection.HTTP_MOVED_PERM)
                || (statusCode == HttpURLConnection.HTTP_MOVED_TEMP);
    }

    /**
     * Only 200 is OK; other success codes such as 201 or 204 give false.
     */
    public boolean isStatusOk() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    public String getStatusText() {
        return statusText;
    }
    
    public String getAsString() {
        return responseString;
    }
    
    public byte[] getAsBytes() {
        // Returns the stored array itself, so a caller that changes it changes this response.
        return responseBytes;
    }
    
    public String getContentType() {
        return contentType;
    }
    
    public boolean isResponseText() {
        // Case-sensitive prefix match on the raw header, so "text/html; charset=UTF-8" matches but
        // "Text/html" does not.
        return contentType != null && contentType.startsWith("text");
    }
    
    public boolean isResponseJson() {
        return contentType != null && contentType.startsWith("application/json");
    }
    
    public static byte[] getResponseData(HttpURLConnection urlConnection) throws IOException {
        int contentLength = urlConnection.getContentLength();
        InputStream inputStream;
        // Codes below 400 read the normal stream; for 400 and up HttpURLConnection's
        // getInputStream throws, so the error stream is read instead.
        if (urlConnection.getResponseCode() < 400) {
            inputStream = urlConnection.getInputStream();
        }
        else {
            inputStream = urlConnection.getErrorStream();
        }
        // An error answer without a body has no error stream.
        if (inputStream == null) {
            return new byte[0];
        }
        try {
            // The content length only sizes the buffer; an unknown length, given as -1, starts
            // with 10 KiB and the stream still grows as needed.
            ByteArrayOutputStream outstream = new ByteArrayOutputStream((contentLength > 0) ? (contentLength)
                    : (10 * 1024));
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outstream.write(buffer, 0, len);
            }
            IOUtil.quietlyClose(outstream);

            return outstream.toByteArray();

        } finally {
            // Runs after a read failure as well, so the input stream is always handed to IOUtil
            // before the exception leaves.
            IOUtil.discardRemainingDataAndClose(inputStream);
        }
    }
    
    public Iterable<NameValuePair> getHeaders() {
        // Gives one pair per header that has at least one value, with only its first value, so
        // further values of repeated headers are dropped.
        List<NameValuePair> headers = new ArrayList<NameValuePair>(headerFields.size());
        
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            List<String> values = entry.getValue();
            
            if ((values != null) && !values.isEmpty()) {
                headers.add(new ImmutableNameValuePair(entry.getKey(), values.get(0)));
            }
        }
        
        return headers;
    }

    @Override
    public String toString() {
        // Shows the body size, not the body, so large or binary responses stay short in logs.
        return "HttpClientResponse{" +
                "originalUrl='" + originalUrl + '\'' +
                ", headerFields=" + headerFields +
                ", statusCode=" + statusCode +
                ", statusText='" + statusText + '\'' +
                ", responseSize='" + responseBytes.length + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
