/*
 * Converts a Motic slide file into an MScopeJar, which is stored at the location MScopeJarFileUtil
 * gives for the source file. MoticReader first hands the info documents to InfoHandler, which
 * copies magnification and microns into jar properties and adds one layer per scale. It then hands
 * every tile to TileHandler, which adds the tile to the matching layer. The two handlers share a
 * map from tile directory name to layer index. The map is filled during the info pass and read
 * during the tile pass, which works because MoticReader finishes the info pass before it starts on
 * the tiles.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.motic;

import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJar;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarFileUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class MoticJarConverter {

    private static final Logger LOGGER = Logger.getLogger(MoticJarConverter.class);

    public static final String MSCOPE_JAR_MAGNIFICATION_PROPERTY = "magnification";
    public static final String MSCOPE_JAR_MICRONS_PROPERTY = "microns";
    public static final float MSCOPE_JAR_QUALITY = 1.0f;
    private static final DecimalFormatSymbols decimalFormatSymbolsUS = new DecimalFormatSymbols(Locale.US);
    /**
     * Six decimals with US symbols, so a scale of 0.25 becomes "0.250000" with a dot in any
     * default locale; map lookups use tile directory names, which must have this form.
     */
    private static final DecimalFormat TILE_DIRECTORY_NAME_FORMAT = new DecimalFormat("0.000000", decimalFormatSymbolsUS);

    public static void convert(File file) throws IOException {
        Map<String, Integer> layerNumbers = new HashMap<String, Integer>();
        MScopeJar mScopeJar = new MScopeJar();
        mScopeJar.open();
        try {
            MoticReader.read(file, new InfoHandler(mScopeJar, layerNumbers, file.getName()), new TileHandler(mScopeJar, layerNumbers, file.getName()));
            // Stored only if reading ends without an IOException; the jar is closed either way.
            mScopeJar.store(MScopeJarFileUtil.getMScopeJarFile(file));
        } finally {
            mScopeJar.close();
        }
    }

	private static class InfoHandler extends MoticReader.XmlInfoCallback {

        private final MScopeJar mScopeJar;
        private final Map<String, Integer> layerNumbers;
        private final String fileName;

        private InfoHandler(MScopeJar mScopeJar, Map<String, Integer> layerNumbers, String fileName) {
            super(fileName);
            this.layerNumbers = layerNumbers;
            this.mScopeJar = mScopeJar;
            this.fileName = fileName;
        }

        @Override
        protected void handleInfoFile(MoticReader.InfoFile fileType, Document xmlDocument) {
            try {
                switch (fileType) {
                    case PROPERTY:
                        MoticXmlReader.PropertyFileContent propertyContent = MoticXmlReader.parsePropertyFile(xmlDocument);
                        mScopeJar.setProperty(MSCOPE_JAR_MAGNIFICATION_PROPERTY, String.valueOf(propertyContent.magnification));
                        mScopeJar.setProperty(MSCOPE_JAR_MICRONS_PROPERTY, String.valueOf(propertyContent.microns));
                        break;
                    case SLIDE_DESCRIPTION:
                        MoticXmlReader.SlideDescriptionFileContent descriptionContent = MoticXmlReader.parseSlideDescriptionFile(xmlDocument);
                        List<Double> layerScales = new ArrayList<Double>(descriptionContent.layerScales.length);
                        for (double scale : descriptionContent.layerScales) {
                            layerScales.add(scale);
                        }
                        // Sorting and then reversing gives descending scales, so layer 0 gets the
                        // largest; for scales 1.0, 0.25 and 0.0625 the indices are 0, 1 and 2.
                        Collections.sort(layerScales);
                        Collections.reverse(layerScales);

                        // Add layers with quality MSCOPE_JAR_QUALITY
                        mScopeJar.addQuality(MSCOPE_JAR_QUALITY);
                        for (int i = 0; i < layerScales.size(); i++) {
                            double scale = layerScales.get(i);
                            // Layer size is the full image size times the scale, rounded: a scale
                            // of 0.25 on a width of 40001 gives round(10000.25) = 10000.
                            int width = (int)Math.round(scale * descriptionContent.imageWidth);
                            int height = (int)Math.round(scale * descriptionContent.imageHeight);
                            mScopeJar.addLayer(MSCOPE_JAR_QUALITY, scale, width, height, descriptionContent.tileWidth, descriptionContent.tileHeight);
                            // DecimalFormat is not thread-safe and this formatter is static, so
                            // every use of it is synchronised.
                            synchronized (TILE_DIRECTORY_NAME_FORMAT) {
                                layerNumbers.put(TILE_DIRECTORY_NAME_FORMAT.format(scale), i);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                LOGGER.warn("Could not read Motic slide information for " + fileName, e);
            }
        }

    }

	private static class TileHandler implements MoticReader.TileCallback {

    	private final MScopeJar mScopeJar;
        private final Map<String, Integer> layerNumbers;
        private final String fileName;

        private TileHandler(MScopeJar mScopeJar, Map<String, Integer> layerNumbers, String fileName) {
            this.mScopeJar = mScopeJar;
            this.layerNumbers = layerNumbers;
            this.fileName = fileName;
        }

		@Override
        public void handleTile(String relMagIdx, int x, int y, byte[] tileData) {
        	try {
	            // x is the tile column and y is its row, as parsed by MoticReader from a name such
	            // as "3_5" (x 5, y 3).
	            mScopeJar.addTile(MSCOPE_JAR_QUALITY, getLayerNumber(relMagIdx), x, y, tileData);
	        } catch (IOException e) {
                LOGGER.warn("Could not add Motic tile for " + fileName, e);
            }
        }

        private int getLayerNumber(String relMagIdx) {
            // A directory name with no entry returns null, and unboxing it throws
            // NullPointerException; that escapes the IOException catch and is logged by
            // MoticReader's tile listener instead.
            return layerNumbers.get(relMagIdx);
        }

    }

}
