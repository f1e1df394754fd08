package com.quatetix.mscope.ems.imaging.virtual.util.xml.sax;

import com.quatetix.mscope.common.Handler;

/**
 * An implementation of the SimpleAbstractDataHandler which returns the contents
 * as a string.
 *
 */
public class SimpleDateDataHandler extends SimpleStringDataHandler {

    /**
     * Base constructor for subclasses.
     *
     * @param name the name of the element to seek
     * @param resultHandler an optional resultHandler for taking action once the element fulfills its contract (may be null)
     * @param handlerStack the handler stack to operate on to activate subhandlers found in the child elements
     */
    public SimpleDateDataHandler(String name,Handler<String> resultHandler,HandlerStack handlerStack) {
        // The text is passed on as an unparsed String, because resultFromString comes unchanged
        // from SimpleStringDataHandler.
        super(name,resultHandler,handlerStack);
    }
}
