package com.quatetix.mscope.ems.imaging.virtual.util.xml.sax;

import com.quatetix.mscope.common.Handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * An abstract, base class for implementing sax data handlers.  This handler assumes that
 * the data consists solely of the characters within a given set of tags with
 * no attributes.
 *
 */
abstract public class SimpleAbstractDataHandler<T> extends AbstractDataHandler<T> {

    private T result;
    /**
     * Starts true, so character data is taken even before this handler has seen any start tag.
     */
    private boolean active = true;
    /**
     * The character data gathered so far for the element.
     */
    private final StringBuilder text = new StringBuilder();

    /**
     * Base constructor for subclasses.
     *
     * @param name the name of the element to seek
     * @param resultHandler an optional resultHandler for taking action once the element fulfills its contract (may be null)
     * @param handlerStack the handler stack to operate on to activate subhandlers found in the child elements
     */
    protected SimpleAbstractDataHandler(String name,Handler<T> resultHandler, HandlerStack handlerStack) {
        super(name,resultHandler,handlerStack);
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri,String localName,String qName,Attributes attributes) throws SAXException {
        // Any start tag with another name turns capture off, so text inside nested child elements
        // is not taken.
        active = getName().equals(qName);
        if(active) {
            text.setLength(0);
        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri,String localName,String qName) throws SAXException {
        // Capture stops at every end tag, so text that follows a closed child element is ignored.
        active = false;
        super.endElement(uri,localName,qName);
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch,int start,int length) throws SAXException {
        if(active) {
            // Each call appends its chunk, so the result comes from all the text delivered
            // while active.
            text.append(ch,start,length);
            result = resultFromString(text.toString());
        }
    }

    /**
     * Generate the result from the string.
     * @param input the string
     * @return the result (may be null)
     */
    abstract protected T resultFromString(String input);

    /**
     * Return the result.
     * @return the result
     */
    @Override
    protected T getResult() {
        // Null until character data has been captured, or when resultFromString returned null.
        return result;
    }
}
