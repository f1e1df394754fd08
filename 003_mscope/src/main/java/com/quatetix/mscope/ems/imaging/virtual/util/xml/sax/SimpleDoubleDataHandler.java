package com.quatetix.mscope.ems.imaging.virtual.util.xml.sax;

import com.quatetix.mscope.common.Handler;

/**
 * An implementation of the SimpleAbstractDataHandler which returns the contents
 * as a double.
 *
 */
public class SimpleDoubleDataHandler extends SimpleAbstractDataHandler<Double> {

    /**
     * Base constructor for subclasses.
     *
     * @param name the name of the element to seek
     * @param resultHandler an optional resultHandler for taking action once the element fulfills its contract (may be null)
     * @param handlerStack the handler stack to operate on to activate subhandlers found in the child elements
     */
    public SimpleDoubleDataHandler(String name,Handler<Double> resultHandler,HandlerStack handlerStack) {
        super(name,resultHandler,handlerStack);
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.SimpleAbstractDataHandler#resultFromString(java.lang.String)
     */
    @Override
    protected Double resultFromString(String input) {
      try {
        // Surrounding whitespace is trimmed, so " 2.5 " parses to 2.5. Text that is not a number
        // gives a null result instead of aborting the SAX parse.
        return Double.valueOf(input);
      } catch(NumberFormatException e) {
        // This null still reaches the result handler when the element closes.
        return null;
      }
    }
}
