/*
 * SAX handler that keeps a stack of delegate handlers and forwards every startElement, endElement
 * and characters event to whichever delegate is on top. startDocument seeds the stack with a
 * TopLevelHandler. When that handler sees the scn element, it inspects the xmlns suffix and pushes
 * either a LeicaScnV2Handler or a LeicaScnV1Handler, passing this object as the HandlerStack so
 * that delegates can push and pop their own handlers. The finished Scn comes back through a
 * callback, and getScn reads it after parsing.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.common.Handler;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Scn;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.HandlerStack;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Top-level handler that determines which old/new schema scn handler to
 * use and then delegates to the selected handler.
 */
public class LeicaScnMultiplexHandler extends DefaultHandler implements HandlerStack {

    /**
     * Must be non-empty whenever an event is forwarded. startDocument, which SAX calls before any
     * element event, guarantees this; otherwise peek would throw EmptyStackException.
     */
    private Stack<DefaultHandler> handlers = new Stack<>();
    /**
     * Null until a delegate invokes its callback. It stays null if no scn element carries a
     * recognised xmlns.
     */
    private Scn scn;

    /** {@inheritDoc} */
    @Override
    public void startDocument() throws SAXException {
        this.handlers.push(new TopLevelHandler());
    }

    /** {@inheritDoc} */
    @Override
    public void push(DefaultHandler handler) {
        this.handlers.push(handler);
    }

    /** {@inheritDoc} */
    @Override
    public void pop() {
        this.handlers.pop();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Because delegates push onto this same stack, a push made while handling one event
        // redirects every later event to the new top handler.
        this.handlers.peek().startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        this.handlers.peek().endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        this.handlers.peek().characters(ch, start, length);
    }

    /**
     * Top level scn handler.  It determines the version of the scn document
     * (old or new schema) and delegates to the appropriate handler for full
     * processing.
     */
    private class TopLevelHandler extends DefaultHandler {

        /** {@inheritDoc} */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Elements other than scn are ignored, as is an scn element with a missing or
            // unrecognised xmlns. The scn start event itself is not forwarded; the chosen handler
            // receives its attributes through its constructor instead.
            if ("scn".equals(qName)) {
                final String xmlns = attributes.getValue("xmlns");
                // The first suffix selects the V2 handler and the second selects the V1 handler.
                // Both branches pass the same storing callback, and both pass this object as the
                // stack.
                if (xmlns != null && xmlns.endsWith("/scn/2010/10/01")) {
                    LeicaScnMultiplexHandler.this.handlers.push(new LeicaScnV2Handler(attributes, new Handler<Scn>() {

                        @Override
                        public void handle(Scn scn) {
                            // Stores whatever Scn the delegate produces; if the callback runs more
                            // than once, the last call wins.
                            LeicaScnMultiplexHandler.this.scn = scn;
                        }

                    }, LeicaScnMultiplexHandler.this));
                } else if (xmlns != null && xmlns.endsWith("/scn/2010/03/10")) {
                    LeicaScnMultiplexHandler.this.handlers.push(new LeicaScnV1Handler(attributes, new Handler<Scn>() {

                        @Override
                        public void handle(Scn scn) {
                            LeicaScnMultiplexHandler.this.scn = scn;
                        }

                    }, LeicaScnMultiplexHandler.this));
                }
            }
        }

    }

    /**
     * Returns the parsed scn object.
     * @return Returns the parsed scn object.
     */
    public Scn getScn() {
        // Returns null when called before parsing has finished or when no recognised scn element
        // was found.
        return this.scn;
    }

}
