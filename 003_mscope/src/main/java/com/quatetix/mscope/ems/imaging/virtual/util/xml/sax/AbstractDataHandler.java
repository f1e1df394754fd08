package com.quatetix.mscope.ems.imaging.virtual.util.xml.sax;

import com.quatetix.mscope.common.Handler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An abstract, base class for implementing sax data handlers.
 *
 */
abstract public class AbstractDataHandler<T> extends DefaultHandler {



    private final String name;
    private final Handler<T> resultHandler;
    protected final HandlerStack handlerStack;

    /**
     * Base constructor for subclasses.
     *
     * @param name the name of the element to seek
     * @param resultHandler an optional resultHandler for taking action once the element fulfills its contract (may be null)
     * @param handlerStack the handler stack to operate on to activate subhandlers found in the child elements
     */
    protected AbstractDataHandler(String name,Handler<T> resultHandler,HandlerStack handlerStack) {
        this.name = name;
        this.resultHandler = resultHandler;
        this.handlerStack = handlerStack;
    }

    /**
     * Return the result of the handler.
     * @return the result
     */
    protected abstract T getResult();

    /**
     * Return the element name (immutable)
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri,String localName,String qName) throws SAXException {
        // Only the end tag whose qualified name equals this handler's name completes it. End tags
        // of nested children with other names fall through without a callback or a pop.
        if(name.equals(qName)) {
            // do the callback
            if(resultHandler != null) {
                // The result is delivered before the pop, so the callback runs while this handler
                // is still on top of the stack.
                resultHandler.handle(getResult());
            }
            // pop ourselves off the stack
            handlerStack.pop();
        }
    }

}
