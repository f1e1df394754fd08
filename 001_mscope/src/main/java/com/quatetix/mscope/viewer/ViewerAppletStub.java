/*
 * Feeds an applet its parameters from command-line arguments, in place of a browser, through the
 * AppletStub interface. The constructor fills the parameter map once, and getParameter answers
 * from it. Code and document base are a file: URL built from the "host" parameter or the local
 * host name. No applet context is provided, and the stub always reports active.
 */
package com.quatetix.mscope.viewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class ViewerAppletStub implements AppletStub {

    private static final Logger LOGGER = Logger.getLogger(ViewerAppletStub.class);

    private HashMap<String, String> _properties;
    private Applet _applet;
    /**
     * argv needs at least one element, and argv[0] is stored under "reference". Each later
     * argument splits at its first '=': "a=b=c" gives name "a" and value "b=c". An argument
     * without '=' makes indexOf return -1, so substring throws, and the argument is logged and
     * skipped. A repeated name keeps its last value.
     */
    public ViewerAppletStub(String[] argv, Applet a) {
        _applet = a;
        _properties = new HashMap<String, String>();
        _properties.put("reference", argv[0]);
        for (int i = 1; i < argv.length; i++) {
            try {
                int indexOf = argv[i].indexOf("=");
                String name = argv[i].substring(0, indexOf);
                String value = argv[i].substring(indexOf + 1);
                _properties.put(name, value);
            }
            catch (NoSuchElementException | StringIndexOutOfBoundsException e) {
                LOGGER.error("", e);
            }
        }
    }

    @Override
    public void appletResize(int width, int height) {
        _applet.resize(width, height);
    }

    @Override
    public AppletContext getAppletContext() {
        return null;
    }

    @Override
    public URL getCodeBase() {
        String host;
        // Without a "host" parameter the local host name is used; if that lookup fails, null is
        // returned.
        if ((host = getParameter("host")) == null) {
            try {
                host = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                LOGGER.error("", e);
                return null;
            }
        }
        URL u = null;
        try {
            // If the URL cannot be built, the error is logged and null is returned.
            u = new URL("file://" + host);
        }
        catch (Exception e) {
            LOGGER.error("", e);
        }
        return u;
    }

    @Override
    public URL getDocumentBase() {
        return getCodeBase();
    }

    @Override
    public String getParameter(String p) {
        return _properties.get(p);
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
