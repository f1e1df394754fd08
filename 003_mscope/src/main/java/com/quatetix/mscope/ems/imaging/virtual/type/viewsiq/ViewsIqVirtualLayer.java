/*
 * A TIFF layer for ViewsIQ slides that overrides setLayerMppValue. It reads microns per pixel from
 * "MPP = value" in the directory's ImageDescription and scales the value by the layer number. When
 * the tag is missing, the text has no MPP, or the number does not parse, the value stays unset;
 * the last two cases are logged.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.viewsiq;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

class ViewsIqVirtualLayer extends TIFFLayer {
    private static final Logger LOGGER = Logger.getLogger(ViewsIqVirtualLayer.class);

    /**
     * Captures digits and dots, so "MPP = 0.25" gives 0.25. A capture such as "0.2.5" matches the
     * pattern but fails parseDouble.
     */
    private static final Pattern MPP_PATTERN = Pattern.compile(".*MPP = ([\\d\\.]+).*", Pattern.CASE_INSENSITIVE);

    ViewsIqVirtualLayer(SeekableStream ss, int layerNum, int layerType, TIFFDirectory2GB tiffDir,
            ParameterBlock parameterBlock) {
        super(ss, layerNum, layerType, tiffDir, parameterBlock);
    }

    @Override
	protected void setLayerMppValue(TIFFDirectory2GB tiffDir, int layerNum) {
		// 270 = TIFF ImageDescription tag
		TIFFField descriptionField = tiffDir.getField(TIFFTagConstants.ImageDescription);
		if (descriptionField != null) {
			Matcher m = MPP_PATTERN.matcher(descriptionField.getAsString(0));
			if (m.matches()) {
				try {
					// Multiplies the stated value by 2 to the power of layerNum. With MPP 0.25,
					// layer 0 gets 0.25 and layer 2 gets 0.25 * 4 = 1.0.
					setMicronsPerPixel(Double.parseDouble(m.group(1)) * (1 << layerNum));
				} catch (NumberFormatException e) {
					LOGGER.warn("Could not read MPP value from " + descriptionField.getAsString(0));
				}
			} else {
				LOGGER.info("Could not find MPP value in " + descriptionField.getAsString(0));
			}
		}
	}
}
