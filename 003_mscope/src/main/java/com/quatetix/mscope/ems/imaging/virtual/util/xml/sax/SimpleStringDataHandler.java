package com.quatetix.mscope.ems.imaging.virtual.util.xml.sax;

import com.quatetix.mscope.common.Handler;

/**
 * An implementation of the SimpleAbstractDataHandler which returns the contents
 * as a string.
 *
 */
public class SimpleStringDataHandler extends SimpleAbstractDataHandler<String> {

    /**
     * Base constructor for subclasses.
     *
     * @param name the name of the element to seek
     * @param resultHandler an optional resultHandler for taking action once the element fulfills its contract (may be null)
     * @param handlerStack the handler stack to operate on to activate subhandlers found in the child elements
     */
    public SimpleStringDataHandler(String name,Handler<String> resultHandler,HandlerStack handlerStack) {
        super(name,resultHandler,handlerStack);
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.SimpleAbstractDataHandler#resultFromString(java.lang.String)
     */
    @Override
    protected String resultFromString(String input) {
        // Returned as is, without trimming. Whitespace and line breaks between the tags are part
        // of the result.
        return input;
    }
}
