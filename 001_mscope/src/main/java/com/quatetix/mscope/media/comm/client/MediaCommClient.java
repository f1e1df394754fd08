/*
 * Client for a media comm server reached over HTTP, tagging each request with a service and
 * operation name and, once known, the client id the server issued. The first callback registration
 * starts a PersistentConnection on its own thread; that thread stores the client id through
 * setClientId, which notifies observers, and hands each pulled message to processIncomingMessage
 * for dispatch to the listener registered under the named service. open and close wrap getRequest
 * for the System service, and stop or destroy end the connection and clear the client id. Requests
 * made before the id arrives are sent without it.
 */
package com.quatetix.mscope.media.comm.client;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.http.HttpClientResponse;
import com.quatetix.mscope.common.http.HttpClientUtil;
import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.exception.MediaCommException;
import com.quatetix.mscope.media.comm.client.exception.NetworkException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

public class MediaCommClient extends Observable  implements Destroyable {

    private String mediaCommServerUrl;
    private String clientId;
    /**
     * Listeners keyed by service name; wrapped as synchronized because registration happens on
     * caller threads while the persistence thread reads the map.
     */
    private final Map<String, MessageListener> callbacks;
    private PersistentConnection persistentConnection;
    private Thread persistenceThread = null;

    public MediaCommClient(String mediaCommServerUrl) {
        this.mediaCommServerUrl = mediaCommServerUrl;
        this.callbacks = Collections.synchronizedMap(new HashMap<>());
    }

    @Override
    public void destroy() {
        // stop runs first so the connection is no longer marked running before the interrupt,
        // letting a thread woken from its throttle sleep see that and leave its loop.
        stop();
        callbacks.clear();

        // The field is read into a local and nulled before the interrupt, so a second destroy
        // finds null and interrupts nothing.
        Thread _persistenceThread = persistenceThread;
        persistenceThread = null;

        if(_persistenceThread != null){
            _persistenceThread.interrupt();
        }
    }

    /**
     * Only the first registration, when no connection exists yet, creates the connection and its
     * thread, named after that service; later registrations only add or replace the map entry.
     */
    public void registerServiceCallback(String serviceName, MessageListener callback) {
        callbacks.put(serviceName, callback);

        if (persistentConnection == null) {
            persistentConnection = new PersistentConnection(this);
            persistenceThread = new Thread(persistentConnection, "MediaComm " +
                    serviceName + " Persistent Connection");
            persistenceThread.start();
        }
    }

    public void unregisterServiceCallback(String serviceName) {
        callbacks.remove(serviceName);
    }

    /**
     * The connection sends its disconnect before the client id is cleared here, so that request
     * still carries the "cid" parameter; isReady is false afterwards.
     */
    public void stop() {
        if (persistentConnection != null) {
            persistentConnection.stop();
            this.clientId = null;
        }
    }

    /**
     * Sends the media reference's parameters plus "ts" set to the service name as a System "open"
     * request and returns the body as text; a "ts" key among the media parameters is overwritten.
     */
    public String open(String serviceName, MediaReference mediaReference) throws NetworkException, MediaCommException {
        Map<String, String> _parameters = new LinkedHashMap<>();
        _parameters.putAll(mediaReference.getMediaParameters());
        _parameters.put("ts", serviceName);
        MediaCommResponse response = getRequest("System",
                "open", _parameters);

        return response.getAsString();
    }

    public String close(String serviceName, MediaReference mediaReference) throws NetworkException, MediaCommException {
        Map<String, String> _parameters = new LinkedHashMap<>();
        _parameters.putAll(mediaReference.getMediaParameters());
        _parameters.put("ts", serviceName);
        MediaCommResponse response = getRequest("System",
                "close", _parameters);

        return response.getAsString();
    }

    public MediaCommResponse getRequest(final String serviceName,
                                        final String operation,
                                        final Map<String, String> parameters) throws NetworkException, MediaCommException {
        // A timeout of -1 is passed unchanged to HttpClientUtil.
        return getRequest(serviceName, operation, parameters, -1);
    }

    public MediaCommResponse getRequest(final String serviceName,
                                        final String operation,
                                        final Map<String, String> parameters,
                                        final int timeout) throws NetworkException, MediaCommException {
        // Copies the caller's map so it is never modified; caller entries come first, then "cid",
        // "s" and "o", which overwrite any caller values under those keys.
        Map<String, String> params = new LinkedHashMap<>(parameters);

        if (clientId != null) {
            params.put("cid", clientId);
        }
        params.put("s", serviceName);
        params.put("o", operation);

        try {
            HttpClientResponse response = HttpClientUtil.executeGetRequest(mediaCommServerUrl, params, timeout);
            // A non-OK status becomes a MediaCommException carrying the status code and text,
            // while I/O failures become a NetworkException, so callers can tell server refusals
            // from transport errors.
            if (!response.isStatusOk()) {
                throw new MediaCommException(response.getStatusCode(), response.getStatusText());
            }
            return new MediaCommResponseImpl(response);
        } catch (IOException e) {
            throw new NetworkException("Error communicating with media comm server", e);
        }
    }

    /**
     * Same parameter handling and error mapping as getRequest, but uses HttpClientUtil's POST,
     * which takes no timeout argument.
     */
    public MediaCommResponse postRequest(final String serviceName,
                                         final String operation,
                                         final Map<String, String> parameters) throws NetworkException, MediaCommException {
        Map<String, String> params = new LinkedHashMap<>(parameters);
        if (clientId != null) {
            params.put("cid", clientId);
        }
        params.put("s", serviceName);
        params.put("o", operation);

        try {
            HttpClientResponse response = HttpClientUtil.executePostRequest(mediaCommServerUrl, params);
            if (!response.isStatusOk()) {
                throw new MediaCommException(response.getStatusCode(), response.getStatusText());
            }
            return new MediaCommResponseImpl(response);
        } catch (IOException e) {
            throw new NetworkException("Error communicating with media comm server", e);
        }
    }

    public MediaCommResponse postRequest(final String serviceName,
                                         final String operation,
                                         final Map<String, String> parameters,
                                         String contentType,
                                         byte[] payload) throws NetworkException, MediaCommException {
        Map<String, String> params = new LinkedHashMap<>(parameters);
        if (clientId != null) {
            params.put("cid", clientId);
        }
        params.put("s", serviceName);
        params.put("o", operation);

        // The parameters are appended to the URL by URLUtil.appendParams, leaving the request body
        // free for the raw payload with the given content type.
        String _mediaCommServerUrl = URLUtil.appendParams(mediaCommServerUrl, params);

        try {
            HttpClientResponse response = HttpClientUtil.executePostRequest(_mediaCommServerUrl,
                    contentType,
                    payload);
            if (!response.isStatusOk()) {
                throw new MediaCommException(response.getStatusCode(), response.getStatusText());
            }
            return new MediaCommResponseImpl(response);
        } catch (IOException e) {
            throw new NetworkException("Error communicating with media comm server", e);
        }
    }


    /**
     * True from the moment the persistence thread stores a client id until stop clears it.
     */
    public boolean isReady() {
        return (clientId != null);
    }

    // Used by the PersistentConnection

    protected String getClientId() {
        return clientId;
    }

    /**
     * A null id is ignored, so the id is cleared only through stop; setChanged must come before
     * notifyObservers, since java.util.Observable notifies nobody unless its changed flag is set.
     */
    protected void setClientId(String clientId) {
        if (clientId != null) {
            this.clientId = clientId;

            setChanged();
            notifyObservers();
        }
    }

    /**
     * Runs on the persistence thread; a message whose service has no registered listener, for
     * example after unregisterServiceCallback, is dropped.
     */
    protected void processIncomingMessage(String serviceName, MediaCommResponse response) {
        MessageListener messageListener = callbacks.get(serviceName);
        if (messageListener != null) {
            messageListener.handleNewMessage(response);
        }
    }

}
