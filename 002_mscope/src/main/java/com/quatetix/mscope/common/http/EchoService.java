/*
 * Sends a GET request to a fixed URL from its own thread once a minute and logs failures, until
 * stopped.
 */
package com.quatetix.mscope.common.http;

import com.quatetix.mscope.common.util.TimeUtil;

import org.apache.log4j.Logger;

public class EchoService implements Runnable {
    private static final Logger LOGGER = Logger.getLogger(EchoService.class);
    private final String url;
    /**
     * Volatile so that a stop call from another thread is seen by the loop, which still finishes
     * its current request and sleep first.
     */
    private volatile boolean continueToRun = true;
    
    public EchoService(String url) {
        this.url = url;
    }
    
    public void start() {
        Thread echoServiceThread = new Thread(this);
        echoServiceThread.start();
    }
    
    public void run() {
        while (continueToRun) {
            try {
                HttpClientResponse hcr= HttpClientUtil.executeGetRequest(url, HttpClientUtil.INFINITE_REQUEST_TIMEOUT);
                if (!hcr.isStatusOk()) {
                    LOGGER.warn("Unable to reach server");
                }
                // sleep for 60 seconds
                Thread.sleep(TimeUtil.ONE_MINUTE_IN_MILLIS);
            } catch(Exception e) {
                // A failure before the sleep, such as a null response, is only logged and skips
                // the one-minute wait, so the next request follows at once.
                LOGGER.error("Error reaching Echo Service", e);
                // TODO if we have a failure, how often should we reconnect?
            }
        }
    }
    
    public void stop() {
        continueToRun = false;
    }

}
