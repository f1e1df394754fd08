/*
 * Pairs a Locale with a session id; both are fixed at construction because the class has no
 * setters.
 */
package com.quatetix.mscope.ehpclient.data;

import java.util.Locale;

public class ClientContext {

    private Locale locale = Locale.ENGLISH;
    private String sessionId;

    public ClientContext(Locale locale, String sessionId) {
        this.locale = locale;
        this.sessionId = sessionId;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getSessionId() {
        return sessionId;
    }
}
