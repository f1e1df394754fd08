/*
 * Reads TIFF slides as ViewsIQ images when the first directory's ImageDescription starts with
 * "Panoptiq", in any letter case. The static multiplex handler makes that check and creates empty
 * instances. createTIFFLayer then builds one ViewsIqVirtualLayer per directory. While building
 * layer 0, it takes the slide's apparent magnification from that directory's description text.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.viewsiq;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFMultiplexer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ViewsIqVirtualImage extends TIFFVirtualImage {
	
    private static final Logger LOGGER = Logger.getLogger(ViewsIqVirtualImage.class);

    /**
     * matches() has to cover the whole string, so the trailing .* lets anything follow the prefix.
     */
    private static final Pattern VIEWSIQ_TIFF_DESCRIPTION_PATTERN = Pattern.compile("^Panoptiq.*", Pattern.CASE_INSENSITIVE);
    /**
     * Captures the digits after "AppMag = ", with exactly one space on each side of the equals
     * sign. "AppMag = 20.5" yields 20 because .* absorbs ".5". Without DOTALL, a description that
     * contains a line break never matches.
     */
    private static final Pattern MAGNIFICATION_PATTERN = Pattern.compile(".*AppMag = ([\\d]+).*", Pattern.CASE_INSENSITIVE);

	@Override
	public TIFFLayer createTIFFLayer(TIFFDirectory2GB dir, int layerNum, int layerType,
			ParameterBlock parameterBlock, SeekableStream _ss) {

		// Only layer 0 sets the magnification, so the value for the whole slide comes from the
		// first directory.
		if (layerNum == 0) {
			setMagnification(dir);
		}
		return new ViewsIqVirtualLayer(_ss, layerNum, layerType, dir, parameterBlock);
	}

	private void setMagnification(TIFFDirectory2GB dir) {
		// 270 = TIFF ImageDescription tag
		TIFFField descriptionField = dir.getField(TIFFTagConstants.ImageDescription);
		// When the tag is missing, the magnification stays unchanged and nothing is logged.
		if (descriptionField != null) {
			Matcher m = MAGNIFICATION_PATTERN.matcher(descriptionField.getAsString(0));
			if (m.matches()) {
				try {
					// The capture holds only digits, so parsing fails only when the value exceeds
					// int range. That case is logged and the magnification is left unset.
					setApparentMagnification(Integer.parseInt(m.group(1)));
				} catch (NumberFormatException e) {
					LOGGER.warn("Could not read magnification value from " + descriptionField.getAsString(0));
				}
			} else {
				LOGGER.info("Could not find magnification value in " + descriptionField.getAsString(0));
			}
		}
	}
	
	@Override
	public String getFormat() throws MScopeException {
		return VirtualImageUtils.ImageType.VIEWSIQ.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.VIEWSIQ.getManufacturer();
	}

	/**
	 * Recognises this format and hands out new ViewsIqVirtualImage instances for the TIFF
	 * multiplexer to fill.
	 */
	public static TIFFMultiplexer.MultiplexableVirtualImageHandler VIEWSIQ_TIFF_MULTIPLEX_HANDLER = new TIFFMultiplexer.AbstractTIFFMultiplexableVirtualImageHandler() {

		@Override
		public boolean canHandle(Iterable<TIFFDirectory2GB> directories) {
			// Only the first directory's description is inspected
			Iterator<TIFFDirectory2GB> it = directories.iterator();
			// An empty directory list, or a first directory without an ImageDescription, gives
			// false.
			if (it.hasNext()) {
				TIFFField descriptionField = it.next().getField(TIFFTagConstants.ImageDescription);
				if(descriptionField != null) {
					return VIEWSIQ_TIFF_DESCRIPTION_PATTERN.matcher(descriptionField.getAsString(0)).matches();
				}
			}

			return false;
		}
		
		@Override
		protected TIFFVirtualImage createEmptyVirtualImage() {
			return new ViewsIqVirtualImage();
		}
		
	};
}
