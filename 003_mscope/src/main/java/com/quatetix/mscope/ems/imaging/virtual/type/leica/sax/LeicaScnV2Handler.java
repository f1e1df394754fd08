/*
 * Builds the same Scn object tree as the version-one handler, this time from a version-two Leica
 * SCN document. It uses the same pattern: one SAX handler per element, pushed onto a shared
 * HandlerStack, with each child's result handed back to the parent's builder through a callback.
 * The layout differs in three places. Barcode and ocr come from child element text instead of
 * collection attributes. Pixels carry an optional projectionZ attribute. Each channel is a leaf
 * element whose index, name, counterstain, spacingZ and rgb are all attributes, so no channel
 * handler is pushed.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.sax;

import com.quatetix.mscope.common.Handler;
import com.quatetix.mscope.common.media.StringUtils;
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
 * Root handler for a version-two scn element. The CollectionHandler it names resolves to this
 * class's own nested type, so the version-two collection layout is what gets parsed.
 */
class LeicaScnV2Handler extends AbstractDataHandler<Scn> {
    public static final String NAME = "scn";
    private final ScnImpl.Builder builder = new ScnImpl.Builder();

    LeicaScnV2Handler(Attributes attributes, Handler<Scn> resultHandler, HandlerStack handlerStack) {
        super(NAME, resultHandler, handlerStack);
        // The uuid is taken from the scn tag's attributes; an absent attribute yields null.
        builder.setUuid(attributes.getValue("uuid"));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Only collection children trigger work; other element names at this level are passed
        // over.
        if (CollectionHandler.COLLECTION_NAME.equals(qName)) {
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
        return builder.build();
    }

    /**
     * Handles one version-two collection element, reading barcode and ocr from the text of child
     * elements.
     */
    static class CollectionHandler extends AbstractDataHandler<Collection> {
        public static final String COLLECTION_NAME = "collection";
        private static final String BARCODE_NAME = "barcode";
        private static final String OCR_NAME = "ocr";
        private static final String METADATA_NAME = "metadata";
        private final CollectionImpl.Builder builder = new CollectionImpl.Builder();

        /**
         * Only name, uuid and sizes are read from the tag here; barcode and ocr stay unset until
         * their child elements deliver text.
         */
        private CollectionHandler(Attributes attributes, Handler<Collection> resultHandler, HandlerStack handlerStack) {
            super(COLLECTION_NAME, resultHandler, handlerStack);
            builder.setName(attributes.getValue("name"))
                    .setUuid(attributes.getValue("uuid"))
                    .setSizeX(SaxUtil.getInt("sizeX", attributes))
                    .setSizeY(SaxUtil.getInt("sizeY", attributes));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Barcode text is collected by a string handler and stored through the callback; if
            // the element never appears, the barcode stays unset.
            if (BARCODE_NAME.equals(qName)) {
                handlerStack.push(new SimpleStringDataHandler(BARCODE_NAME, new Handler<String>() {
                    @Override
                    public void handle(String s) {
                        builder.setBarcode(s);
                    }
                }, handlerStack));
            } else if (OCR_NAME.equals(qName)) {
                // OCR text follows the same path as barcode: a string handler collects the
                // element's text and passes it to setOcr.
                handlerStack.push(new SimpleStringDataHandler(OCR_NAME, new Handler<String>() {
                            @Override
                            public void handle(String s) {
                                builder.setOcr(s);
                            }
                        }, handlerStack)
                );
            } else if (ImageHandler.IMAGE_NAME.equals(qName)) {
                // Each image element gets its own handler, and each delivered Image is passed to
                // addImage.
                handlerStack.push(new ImageHandler(attributes, new Handler<Image>() {
                    @Override
                    public void handle(Image image) {
                        builder.addImage(image);
                    }
                }, handlerStack));
            } else if (METADATA_NAME.equals(qName)) {
                // Metadata is built on the spot from its name and value attributes; no handler is
                // pushed for it.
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
     * Same image layout as version one: name and uuid from attributes, other parts from child
     * elements.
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
            // The creation date reaches the builder as a String, because the callback is typed
            // Handler<String>.
            if (CREATION_DATE_NAME.equals(qName)) {
                handlerStack.push(new SimpleDateDataHandler(CREATION_DATE_NAME, new Handler<String>() {
                    @Override
                    public void handle(String str) {
                        builder.setCreationDate(str);
                    }
                }, handlerStack));
            } else if (DEVICE_NAME.equals(qName)) {
                // Device model and version are attributes of a single tag and are set immediately.
                builder.setDevice(new DeviceImpl.Builder()
                        .setModel(attributes.getValue("model"))
                        .setVersion(attributes.getValue("version"))
                        .build());
            } else if (PixelsHandler.PIXELS_NAME.equals(qName)) {
                // Pixels needs its own handler because it contains dimension children.
                handlerStack.push(new PixelsHandler(attributes, new Handler<Pixels>() {
                    @Override
                    public void handle(Pixels pixels) {
                        builder.setPixels(pixels);
                    }
                }, handlerStack));
            } else if (VIEW_NAME.equals(qName)) {
                // View geometry comes from five integer attributes on one tag, built without a
                // child handler.
                builder.setView(new ViewImpl.Builder()
                        .setSizeX(SaxUtil.getInt("sizeX", attributes))
                        .setSizeY(SaxUtil.getInt("sizeY", attributes))
                        .setOffsetX(SaxUtil.getInt("offsetX", attributes))
                        .setOffsetY(SaxUtil.getInt("offsetY", attributes))
                        .setSpacingZ(SaxUtil.getInt("spacingZ", attributes))
                        .build());
            } else if (ScanSettingsHandler.SCAN_SETTINGS_NAME.equals(qName)) {
                // No attributes are passed, so the scanSettings tag's own attributes are not read.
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
     * Version-two pixels handler; it differs from version one only in reading projectionZ.
     */
    static class PixelsHandler extends AbstractDataHandler<Pixels> {
        public static final String PIXELS_NAME = "pixels";
        public static final String DIMENSION_NAME = "dimension";
        private final PixelsImpl.Builder builder = new PixelsImpl.Builder();

        private PixelsHandler(Attributes attributes, Handler<Pixels> resultHandler, HandlerStack handlerStack) {
            super(PIXELS_NAME, resultHandler, handlerStack);
            // projectionZ is passed through as SaxUtil.getInt returns it; PixelsImpl treats a null
            // value as absent and reports hasProjectionZ as false.
            builder.setSizeX(SaxUtil.getInt("sizeX", attributes))
                    .setSizeY(SaxUtil.getInt("sizeY", attributes))
                    .setProjectionZ(SaxUtil.getInt("projectionZ", attributes));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            if (DIMENSION_NAME.equals(qName)) {
                // Each dimension tag adds one Dimension built from its six integer attributes.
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
     * Gathers scan settings from child elements. Channels here are single tags whose data is all
     * in attributes.
     */
    static class ScanSettingsHandler extends AbstractDataHandler<ScanSettings> {
        public static final String SCAN_SETTINGS_NAME = "scanSettings";
        private static final String OBJECTIVE_NAME = "objective";
        private static final String APERTURE_NAME = "numericalAperture";
        private static final String ILLUMINATION_NAME = "illuminationSource";
        /**
         * Channel is handled inline in this class, so unlike version one there is no nested
         * ChannelHandler.
         */
        private static final String CHANNEL_NAME = "channel";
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
                // A double-parsing handler turns the aperture text into a Double before it reaches
                // the builder.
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
                        // Only the exact text "fluorescence" selects FLUORESCENCE; every other
                        // value, including null, maps to BRIGHTFIELD.
                        builder.setIlluminationSource("fluorescence".equals(s) ?
                                ScanSettings.IlluminationSource.FLUORESCENCE : ScanSettings.IlluminationSource.BRIGHTFIELD);
                    }
                }, handlerStack));
            } else if (CHANNEL_NAME.equals(qName)) {
                // A channel's data is read completely from its tag at start time, so nothing
                // inside the channel element is consulted.
                ChannelImpl.Builder chBuilder = new ChannelImpl.Builder()
                        .setIndex(SaxUtil.getInt("index", attributes))
                        .setName(attributes.getValue("name"))
                        .setCounterStain(SaxUtil.getBoolean("counterstain", attributes))
                        .setSpacingZ(SaxUtil.getInt("spacingZ", attributes));
                // Null or empty rgb leaves the colour unset.
                String rgbStr = attributes.getValue("rgb");
                if (!StringUtils.isEmpty(rgbStr)) {
                    try {
                        // Integer.decode accepts decimal, 0x, # or leading-zero octal forms, and
                        // the mask keeps the low 24 bits. For example, "0x336699" gives 3368601
                        // unchanged, and "-1" gives 0xFFFFFF. A value above Integer.MAX_VALUE,
                        // such as "0xFF336699", throws, and rgb stays unset.
                        chBuilder.setRgb(Integer.decode(rgbStr) & 0x00FFFFFF);
                    } catch (NumberFormatException ignore) {
                    }
                }
                // The finished channel is added at once; a builder is built per channel tag, so
                // channels appear in document order of their addChannel calls.
                builder.addChannel(chBuilder.build());
            }
        }

        @Override
        protected ScanSettings getResult() {
            return builder.build();
        }
    }
}
