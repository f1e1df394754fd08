/*
 * Builds a Slide from the cciti.xml document by forwarding each SAX event to the handler on top of
 * a stack. startDocument pushes a top-level handler; a "slide" element pushes a SlideHandler,
 * which pushes a LevelHandler for each "level" element, and "tile" elements are read directly by
 * the LevelHandler. Finished results are passed upward through callbacks: each level is added to
 * the slide builder, and the slide is stored in a field that getSlide returns once parsing has
 * finished. push and pop implement HandlerStack, which each delegate handler receives.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.cciti;

import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.AbstractDataHandler;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.HandlerStack;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.SaxUtil;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class Handler extends DefaultHandler implements HandlerStack {
    /**
     * Only the top entry receives events; startDocument must run before any element event, or peek
     * on the empty stack throws EmptyStackException.
     */
    private Stack<DefaultHandler> handlers = new Stack<>();
    private Slide slide;


    @Override
    public void startDocument() throws SAXException {
        handlers.push(new TopLevelHandler());
    }


    @Override
    public void push(DefaultHandler handler) {
        handlers.push(handler);
    }


    @Override
    public void pop() {
        handlers.pop();
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        handlers.peek().startElement(uri, localName, qName, attributes);
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handlers.peek().endElement(uri, localName, qName);
    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        handlers.peek().characters(ch, start, length);
    }


    /**
     * Null when the document contained no "slide" element.
     */
    public Slide getSlide() {
        return slide;
    }


    private class TopLevelHandler extends DefaultHandler {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // The tag is matched case-sensitively here, whereas "level" and "tile" are matched
            // ignoring case; other top-level elements are ignored.
            if ("slide".equals(qName)) {
                push(new SlideHandler(attributes, new com.quatetix.mscope.common.Handler<Slide>() {
                    @Override
                    public void handle(Slide slide) {
                        // A second "slide" element would replace the one stored earlier.
                        Handler.this.slide = slide;
                    }
                }, Handler.this));
            }
        }
    }


    private static class SlideHandler extends AbstractDataHandler<Slide> {
        private final Slide.Builder builder = new Slide.Builder();

        SlideHandler(Attributes attributes, com.quatetix.mscope.common.Handler<Slide> resultHandler, HandlerStack handlerStack) {
            super("slide", resultHandler, handlerStack);
            // All slide attributes are read from the start tag; id is kept as a raw string, the
            // rest are parsed by SaxUtil.
            builder.setId(attributes.getValue("id")).
                    setBackground(SaxUtil.getInt("background", attributes)).
                    setMagnification(SaxUtil.getDouble("magnification", attributes)).
                    setWidth(SaxUtil.getInt("width", attributes)).
                    setHeight(SaxUtil.getInt("height", attributes));
        }


        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if ("level".equalsIgnoreCase(qName)) {
                handlerStack.push(
                        new LevelHandler(attributes, new com.quatetix.mscope.common.Handler<Level>() {
                            @Override
                            public void handle(Level level) {
                                // Levels are appended in the order their elements end up reported,
                                // which becomes the layer order in CcitiVirtualImage.
                                SlideHandler.this.builder.addLevel(level);
                            }
                        }, handlerStack));
            }
        }


        @Override
        protected Slide getResult() {
            return builder.build();
        }
    }


    private static class LevelHandler extends AbstractDataHandler<Level> {
        private final Level.Builder builder = new Level.Builder();


        private LevelHandler(Attributes attributes, com.quatetix.mscope.common.Handler<Level> resultHandler, HandlerStack handlerStack) {
            super("level", resultHandler, handlerStack);
            // The level id taken here also names the level's data file in CcitiLayer.
            builder.setId(SaxUtil.getInt("id", attributes)).
                    setWidth(SaxUtil.getInt("width", attributes)).
                    setHeight(SaxUtil.getInt("height", attributes)).
                    setMppX(SaxUtil.getDouble("pixMicroWidth", attributes)).
                    setMppY(SaxUtil.getDouble("pixMicroHeight", attributes)).
                    setTileWidth(SaxUtil.getInt("tileWidth", attributes)).
                    setTileHeight(SaxUtil.getInt("tileHeight", attributes)).
                    setXTiles(SaxUtil.getInt("xTiles", attributes)).
                    setYTiles(SaxUtil.getInt("yTiles", attributes));
        }


        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // No handler is pushed for a tile: its attributes hold everything, so the record is
            // built and added right away.
            if ("tile".equalsIgnoreCase(qName)) {
                Tile.Builder b = new Tile.Builder();
                b.setX(SaxUtil.getInt("x", attributes));
                b.setY(SaxUtil.getInt("y", attributes));
                // Offset and size are both parsed as int attribute values.
                b.setOffset(SaxUtil.getInt("offset", attributes));
                b.setSize(SaxUtil.getInt("size", attributes));
                Tile t = b.build();
                builder.addTile(t);
            }
        }


        @Override
        protected Level getResult() {
            return builder.build();
        }
    }
}
