package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;

import java.awt.image.BufferedImage;

import kdu_jni.KduException;

/**
 * Represents a fully initialized Kakadu-based decoder.
 *
 */
public interface KakaduDecoder {
	
	/**
	 * Returns the size of the image in pixels.
	 */
	PixelDimension getImageSize() throws KakaduUnavailableException, KduException;
    
	/**
	 * Returns the number of decomposition levels.
	 */
	int getNumberOfDecompositionLevels() throws KakaduUnavailableException, KduException;

	/**
	 * Returns the formatted XML portion of the image file.
	 * @return
	 * 		the XML data
	 */
	String getXmlData() throws KakaduUnavailableException, KduException;

	/**
	 * Returns the magnification of the image, or 0 if not defined.
	 * @return
	 * 		the magnification
	 */
	float getMagnification() throws KakaduUnavailableException, KduException;

	/**
     * Decodes the image at full resolution.
     */
	BufferedImage decode() throws KakaduUnavailableException, KduException;
    
	/**
	 * Decodes the image to an image whose individual dimensions are less than or equal to the requested width and height,
	 * while maintaining the same image aspect ratio.
	 * 
	 * @param width
	 * 		maximum image width in pixels
	 * @param height
	 * 		maximum image height in pixels
	 */
	BufferedImage decode(final int width, final int height) throws KakaduUnavailableException, KduException;

	/**
	 * Decodes the image to the requested size.
	 * 
	 * @param size
	 * 		requested output size
	 * @return
	 * 		the returned image
	 */
	BufferedImage decode(final PixelDimension size) throws KduException, KakaduUnavailableException;

	/**
	 * Decodes the requested area of interest. The area of interest will always end up perfectly within the
	 * provided destination.
	 * 
	 * @param areaOfInterest
	 * 		the area of the image to request decoding on; need not be the exact size of the destination as we will
	 * 		compromise as necessary
	 * @param targetSize
	 * 		the size of the desired destination area
	 * @return
	 * 		the decoded image
	 */
	BufferedImage decode(final PixelArea areaOfInterest, final PixelDimension targetSize) throws KduException, KakaduUnavailableException;

}
