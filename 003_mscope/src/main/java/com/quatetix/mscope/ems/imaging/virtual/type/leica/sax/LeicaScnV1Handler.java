/*
 * Turns a version-one Leica SCN XML document, read through SAX, into a tree of Scn, Collection,
 * Image, Pixels, ScanSettings and Channel objects. Each nested class handles one element name,
 * given to its superclass, and fills its own builder. It reads its own element's attributes in its
 * constructor. In startElement it either pushes a child handler onto the shared HandlerStack, for
 * elements with nested content, or builds a leaf value such as metadata, device, view or dimension
 * directly from attributes. A child's finished value comes back through an anonymous Handler
 * callback that stores it in the parent's builder, so data flows from the innermost handler
 * outward to the root scn handler.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.common.Handler;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Channel;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Collection;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Scn;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.AbstractDataHandler;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.HandlerStack;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.SaxUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.SimpleDateDataHandler;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.SimpleDoubleDataHandler;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.sax.SimpleStringDataHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Root handler for the scn element; it keeps only the uuid attribute and the collection delivered
 * by its child handler.
 */
class LeicaScnV1Handler extends AbstractDataHandler<Scn> {
    public static final String NAME = "scn";
    /**
     * Each handler instance owns a fresh builder, so values from one scn element are never mixed
     * with another's.
     */
    private final ScnImpl.Builder builder = new ScnImpl.Builder();

    LeicaScnV1Handler(Attributes attributes, Handler<Scn> resultHandler, HandlerStack handlerStack) {
        super(NAME, resultHandler, handlerStack);
        // SAX Attributes.getValue returns null when the attribute is absent, so a missing uuid
        // reaches the builder as null.
        builder.setUuid(attributes.getValue("uuid"));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Only collection children are acted on here; any other element name falls through with no
        // handler pushed. A second collection element would call setCollection again on the same
        // builder.
        if (CollectionHandler.COLLECTION_NAME.equals(qName)) {
            // The collection tag's own attributes are handed to the new handler, which reads them
            // in its constructor. The finished Collection comes back through this callback.
            handlerStack.push(new CollectionHandler(attributes, new Handler<Collection>() {
                @Override
                public void handle(Collection collection) {
                    builder.setCollection(collection);
                }
            }, handlerStack));
        }
    }

    @Override
    protected Scn getResult() {
        // Builds from whatever uuid and collection have been set on the builder by the time the
        // result is requested.
        return builder.build();
    }

    /**
     * Handles one collection element. In this format barcode and ocr are attributes of the
     * collection tag, unlike the version-two layout, which reads them from child element text.
     */
    static class CollectionHandler extends AbstractDataHandler<Collection> {
        public static final String COLLECTION_NAME = "collection";
        private static final String METADATA_NAME = "metadata";
        private final CollectionImpl.Builder builder = new CollectionImpl.Builder();

        /**
         * Private, so only the enclosing scn handler creates it, and it does so when it meets a
         * collection tag.
         */
        private CollectionHandler(Attributes attributes, Handler<Collection> resultHandler, HandlerStack handlerStack) {
            super(COLLECTION_NAME, resultHandler, handlerStack);
            // All six values come from the collection tag itself. Absent string attributes become
            // null, and the integer sizes go through SaxUtil.getInt.
            builder.setName(attributes.getValue("name"))
                    .setUuid(attributes.getValue("uuid"))
                    .setSizeX(SaxUtil.getInt("sizeX", attributes))
                    .setSizeY(SaxUtil.getInt("sizeY", attributes))
                    .setBarcode(attributes.getValue("barcode"))
                    .setOcr(attributes.getValue("ocr"));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Each image gets its own ImageHandler, and every delivered Image is passed to
            // addImage, so a collection can hold several images.
            if (ImageHandler.IMAGE_NAME.equals(qName)) {
                handlerStack.push(new ImageHandler(attributes, new Handler<Image>() {
                    @Override
                    public void handle(Image image) {
                        builder.addImage(image);
                    }
                }, handlerStack));
            } else if (METADATA_NAME.equals(qName)) {
                // Metadata is a leaf element: its name and value attributes are built into an
                // object immediately, and no handler is pushed, so any text inside a metadata
                // element is not read here.
                builder.addMetadata(new MetadataImpl.Builder()
                        .setName(attributes.getValue("name"))
                        .setValue(attributes.getValue("value"))
                        .build());
            }
        }

        @Override
        public Collection getResult() {
            return builder.build();
        }
    }

    /**
     * Handles one image element: name and uuid come from attributes, the creation date and nested
     * structures come from child elements.
     */
    static class ImageHandler extends AbstractDataHandler<Image> {
        public static final String IMAGE_NAME = "image";
        private static final String CREATION_DATE_NAME = "creationDate";
        private static final String DEVICE_NAME = "device";
        private static final String VIEW_NAME = "view";
        private final ImageImpl.Builder builder = new ImageImpl.Builder();

        private ImageHandler(Attributes attributes, Handler<Image> resultHandler, HandlerStack handlerStack) {
            super(IMAGE_NAME, resultHandler, handlerStack);
            builder.setName(attributes.getValue("name"))
                    .setUuid(attributes.getValue("uuid"));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // The date handler's callback is typed Handler<String>, so the builder receives the
            // creation date as text rather than a parsed date object.
            if (CREATION_DATE_NAME.equals(qName)) {
                handlerStack.push(new SimpleDateDataHandler(CREATION_DATE_NAME, new Handler<String>() {
                    @Override
                    public void handle(String str) {
                        builder.setCreationDate(str);
                    }
                }, handlerStack));
            } else if (DEVICE_NAME.equals(qName)) {
                // Device is read entirely from the model and version attributes of its tag and set
                // right away, without a child handler.
                builder.setDevice(new DeviceImpl.Builder()
                        .setModel(attributes.getValue("model"))
                        .setVersion(attributes.getValue("version"))
                        .build());
            } else if (PixelsHandler.PIXELS_NAME.equals(qName)) {
                // Pixels has nested dimension elements, so it needs its own handler; its result
                // replaces the builder's pixels through the callback.
                handlerStack.push(new PixelsHandler(attributes, new Handler<Pixels>() {
                    @Override
                    public void handle(Pixels pixels) {
                        builder.setPixels(pixels);
                    }
                }, handlerStack));
            } else if (VIEW_NAME.equals(qName)) {
                // View geometry is five integer attributes on a single tag, all read through
                // SaxUtil.getInt and built on the spot.
                builder.setView(new ViewImpl.Builder()
                        .setSizeX(SaxUtil.getInt("sizeX", attributes))
                        .setSizeY(SaxUtil.getInt("sizeY", attributes))
                        .setOffsetX(SaxUtil.getInt("offsetX", attributes))
                        .setOffsetY(SaxUtil.getInt("offsetY", attributes))
                        .setSpacingZ(SaxUtil.getInt("spacingZ", attributes))
                        .build());
            } else if (ScanSettingsHandler.SCAN_SETTINGS_NAME.equals(qName)) {
                // ScanSettingsHandler takes no attributes, so everything it records comes from
                // child elements of scanSettings.
                handlerStack.push(new ScanSettingsHandler(new Handler<ScanSettings>() {
                    @Override
                    public void handle(ScanSettings scanSettings) {
                        builder.setScanSettings(scanSettings);
                    }
                }, handlerStack));
            }
        }

        @Override
        protected Image getResult() {
            return builder.build();
        }
    }

    /**
     * This version never reads a projectionZ attribute, so the Pixels it builds report
     * hasProjectionZ as false.
     */
    static class PixelsHandler extends AbstractDataHandler<Pixels> {
        public static final String PIXELS_NAME = "pixels";
        public static final String DIMENSION_NAME = "dimension";
        private final PixelsImpl.Builder builder = new PixelsImpl.Builder();

        private PixelsHandler(Attributes attributes, Handler<Pixels> resultHandler, HandlerStack handlerStack) {
            super(PIXELS_NAME, resultHandler, handlerStack);
            // PixelsImpl.Builder.build throws IncompleteDataException if either size reaches it as
            // null or no dimension was added.
            builder.setSizeX(SaxUtil.getInt("sizeX", attributes))
                    .setSizeY(SaxUtil.getInt("sizeY", attributes));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (DIMENSION_NAME.equals(qName)) {
                // Each dimension tag becomes one entry appended to the pixels builder; its size,
                // r, ifd, z and c values are all taken from attributes.
                builder.addDimension(new DimensionImpl.Builder()
                        .setSizeX(SaxUtil.getInt("sizeX", attributes))
                        .setSizeY(SaxUtil.getInt("sizeY", attributes))
                        .setR(SaxUtil.getInt("r", attributes))
                        .setIfd(SaxUtil.getInt("ifd", attributes))
                        .setZ(SaxUtil.getInt("z", attributes))
                        .setC(SaxUtil.getInt("c", attributes))
                        .build());
            }
        }

        @Override
        protected Pixels getResult() {
            return builder.build();
        }
    }

    /**
     * Gathers objective, numerical aperture, illumination source and channels from child elements
     * of scanSettings.
     */
    static class ScanSettingsHandler extends AbstractDataHandler<ScanSettings> {
        public static final String SCAN_SETTINGS_NAME = "scanSettings";
        private static final String OBJECTIVE_NAME = "objective";
        private static final String APERTURE_NAME = "numericalAperture";
        private static final String ILLUMINATION_NAME = "illuminationSource";
        private final ScanSettingsImpl.Builder builder = new ScanSettingsImpl.Builder();

        ScanSettingsHandler(Handler<ScanSettings> resultHandler, HandlerStack handlerStack) {
            super(SCAN_SETTINGS_NAME, resultHandler, handlerStack);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (OBJECTIVE_NAME.equals(qName)) {
                handlerStack.push(new SimpleStringDataHandler(OBJECTIVE_NAME, new Handler<String>() {
                    @Override
                    public void handle(String s) {
                        builder.setObjective(s);
                    }
                }, handlerStack));
            } else if (APERTURE_NAME.equals(qName)) {
                // Aperture text is handed to a double-parsing handler, so the builder receives a
                // Double rather than the raw string.
                handlerStack.push(new SimpleDoubleDataHandler(APERTURE_NAME, new Handler<Double>() {
                    @Override
                    public void handle(Double aDouble) {
                        builder.setAperture(aDouble);
                    }
                }, handlerStack));
            } else if (ILLUMINATION_NAME.equals(qName)) {
                handlerStack.push(new SimpleStringDataHandler(ILLUMINATION_NAME, new Handler<String>() {
                    @Override
                    public void handle(String s) {
                        // Only the exact, case-sensitive text "fluorescence" selects FLUORESCENCE.
                        // Anything else, such as "Fluorescence", "brightfield" or null, maps to
                        // BRIGHTFIELD.
                        builder.setIlluminationSource("fluorescence".equals(s) ?
                                ScanSettings.IlluminationSource.FLUORESCENCE : ScanSettings.IlluminationSource.BRIGHTFIELD);
                    }
                }, handlerStack));
            } else if (ChannelHandler.CHANNEL_NAME.equals(qName)) {
                // In this format a channel is a nested element with its own handler: index comes
                // from its attribute and the colour from an argb child element.
                handlerStack.push(new ChannelHandler(attributes, new Handler<Channel>() {
                    @Override
                    public void handle(Channel channel) {
                        builder.addChannel(channel);
                    }
                }, handlerStack));
            }
        }

        @Override
        protected ScanSettings getResult() {
            return builder.build();
        }
    }

    /**
     * Handles one channel element of the version-one layout; only the index attribute and the argb
     * child text are recorded.
     */
    static class ChannelHandler extends AbstractDataHandler<Channel> {
        public static final String CHANNEL_NAME = "channel";
        private static final String ARGB_NAME = "argb";
        private final ChannelImpl.Builder builder = new ChannelImpl.Builder();

        ChannelHandler(Attributes attributes, Handler<Channel> resultHandler, HandlerStack handlerStack) {
            super(CHANNEL_NAME, resultHandler, handlerStack);
            // The index is read once from the channel tag's attributes when the handler is
            // created.
            builder.setIndex(SaxUtil.getInt("index", attributes));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (ARGB_NAME.equals(qName)) {
                handlerStack.push(new SimpleStringDataHandler(ARGB_NAME, new Handler<String>() {
                    @Override
                    public void handle(String s) {
                        // Null or empty text leaves rgb unset, and a NumberFormatException is
                        // swallowed with the same effect. For example, "0xFF336699" decodes to
                        // 4281558681, and the cast plus mask keep 0x336699.
                        if (!StringUtils.isEmpty(s)) {
                            try {
                                // decoded as long so an opaque alpha byte does not overflow; alpha is dropped
                                builder.setRgb((int) Long.decode(s).longValue() & 0x00FFFFFF);
                            } catch (NumberFormatException ignore) {
                            }
                        }
                    }
                }, handlerStack));
            }
        }

        @Override
        protected Channel getResult() {
            return builder.build();
        }
    }
}
