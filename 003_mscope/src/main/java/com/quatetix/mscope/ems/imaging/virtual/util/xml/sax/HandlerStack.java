package com.quatetix.mscope.ems.imaging.virtual.util.xml.sax;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Interface for a stack of handlers that should be operated on (push/pop)
 *
 */
public interface HandlerStack {
    /**
     * Push a handler onto the stack and activate it.
     * @param handler the handler to push
     */
    public void push(DefaultHandler handler);
    
    /**
     * Pop a handler off the stack and deactivate it.
     */
    public void pop();
}
