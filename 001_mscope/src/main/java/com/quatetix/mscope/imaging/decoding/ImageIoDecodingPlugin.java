/*
 * Decodes images through the javax.imageio reader registry and acts as a catch-all, since every
 * canDecode overload returns true. Byte arrays are decoded by trying each matching reader until
 * one succeeds; after a first failure, each thread gets one plugin rescan and one retry.
 * File-based calls open a reader with getImageReader and release it with disposeOfImageReader in a
 * finally block. Memory estimates and target sizes share one subsampling rule: the smallest whole
 * factor that fits the image inside the target.
 */
package com.quatetix.mscope.imaging.decoding;

import com.quatetix.mscope.common.util.IOUtil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

class ImageIoDecodingPlugin extends AbstractDecodingPlugin {

	private static final Logger LOGGER = Logger.getLogger(ImageIoDecodingPlugin.class);

	/**
	 * Records per thread whether ImageIO.scanForPlugins has been tried, so each thread rescans at
	 * most once.
	 */
	private static ThreadLocal<Boolean> hasScanned = new ThreadLocal<Boolean>() {
		protected synchronized Boolean initialValue() {
			return Boolean.FALSE;
		}
	};


	/**
	 * ImageIO.setUseCache is a JVM-wide setting, so creating this plugin affects every ImageIO
	 * stream in the process.
	 */
	ImageIoDecodingPlugin() {
		// Set this to false so that the cache is not used.
		ImageIO.setUseCache(false);
    }


   	/**
   	 * Returning true lets this plugin take part in any request. Unreadable input shows up only
   	 * later, as a decoding failure.
   	 */
   	@Override
   	public boolean canDecode(String format) {
   		return true;
   	}

	@Override
	public boolean canDecode(final byte[] imgData) {
		return true;
	}

	@Override
	public boolean canDecode(File source) throws IOException {
		// TODO: Need a more reliable way to check the header of the file.
		return true;
	}


	/**
	 * Example: 1000x800 gives 800,000 pixels * 6 = 4,800,000 bytes.
	 */
	@Override
	public long getMemoryRequirements(final long imageWidth, final long imageHeight) {
	    // 3 samples per pixel * 8 bits per sample * 2 scans
		return (imageWidth * imageHeight) * 3 * 2;
	}


	/**
	 * This uses truncating division, whereas getImageTargetDimensions rounds up. For width 1001 at
	 * factor 4, this gives 250 and that method gives 251.
	 */
	@Override
	public long getMemoryRequirements(final long imageWidth, final long imageHeight, final long targetWidth, final long targetHeight) {
		final int subsampling = getSubsamplingRate(imageWidth, imageHeight, targetWidth, targetHeight);
	    final long subsampledWidth = imageWidth / subsampling;
	    final long subsampledHeight = imageHeight / subsampling;
	    // 3 samples per pixel * 8 bits per sample * 3 scans
	    return (subsampledWidth * subsampledHeight) * 3 * 3;
	}


	/**
	 * Keeps the image from the first reader that reads it. Throws DecodingException when no reader
	 * succeeds, including when ImageIO offers none.
	 */
	private BufferedImage doDecode(final byte[] imgData) throws IOException, DecodingException {
    	BufferedImage result = null;
        InputStream is = new ByteArrayInputStream(imgData);
        ImageInputStream iis = null;

        try {
        	iis = ImageIO.createImageInputStream(is);
            Iterator iter = ImageIO.getImageReaders(iis);
            while(iter.hasNext()) {
            	ImageReader reader = (ImageReader) iter.next();
                ImageReadParam param = reader.getDefaultReadParam();

                try {
                    // seekForwardOnly is false so the stream can be rewound for the next reader,
                    // and metadata is skipped.
                    reader.setInput(iis, false, true);
                    result = reader.read(0, param);
                    break;
                } catch(Throwable t) {
                	// Rewinding lets the next reader start again from the header after a failed
                	// attempt.
                	iis.seek(0);
                	LOGGER.info("Reader failed to decode image: " + reader.getFormatName(), t);
                } finally {
                	reader.dispose();
                }
            }
        } finally {
			if (iis != null) {
				iis.close();
			}
        	IOUtil.quietlyClose(is);
        }

        if (result == null) {
        	throw new DecodingException("Decoding plugin " + getDescription() + " failed to decode the image");
		}
		return result;
	}

	@Override
	public BufferedImage decode(final byte[] imgData) throws IOException, DecodingException {
    	try {
			return doDecode(imgData);
		} catch(Throwable e) {
			// On the first failure in a thread, the flag is set before the rescan so a failing
			// scan or retry is not repeated. Later failures are wrapped directly.
			if(!hasScanned.get()) {
				try {
					hasScanned.set(Boolean.TRUE);
					ImageIO.scanForPlugins();
					return doDecode(imgData);
				} catch(Throwable e2) {
					throw new DecodingException(e2);
				}
			} else {
				throw new DecodingException(e);
			}
		}
    }

	@Override
	public BufferedImage decodeToTargetSize(final File source, final int targetWidth, final int targetHeight)
			throws IOException, DecodingException {
		BufferedImage result = null;

    	ImageReader reader = getImageReader(source);
    	try {
    		int originalWidth = reader.getWidth(0);
    		int originalHeight = reader.getHeight(0);

    		TargetSize subsampledSize = getImageTargetDimensions(source, originalWidth, originalHeight, targetWidth, targetHeight);

    		ImageReadParam param = reader.getDefaultReadParam();
    		// The same factor applies to both axes with no offset. For example, factor 4 keeps
    		// every fourth pixel of each row and column, starting at the first.
    		param.setSourceSubsampling(subsampledSize.getSubsampling(), subsampledSize.getSubsampling(), 0, 0);
    		result = reader.read(0, param);
    	} catch(IOException e) {
    		if (LOGGER.isDebugEnabled()) {
    			LOGGER.debug("ImageIO could not read image");
			}
    	} finally {
    		disposeOfImageReader(reader);
    	}

		if (result == null) {
			throw new DecodingException("Decoding plugin " + getDescription() +
					" failed to decode the image to target size " + targetWidth + "x" + targetHeight);
		}

		return result;
	}

	@Override
	public Dimension getImageDimensions(final File source) throws IOException {
    	ImageReader reader = getImageReader(source);
    	Dimension dimensions;
    	try {
    		dimensions = new Dimension(reader.getWidth(0), reader.getHeight(0));
    	} finally {
    		disposeOfImageReader(reader);
    	}
    	return dimensions;
	}

	@Override
	public TargetSize getImageTargetDimensions(final File source,
			final int imageWidth, final int imageHeight, final int targetWidth, final int targetHeight)
			throws IOException, DecodingException {
		final int subsampling = getSubsamplingRate(imageWidth, imageHeight, targetWidth, targetHeight);

		// Rounding up counts the partial last step that subsampling still reads. For example,
		// width 1001 at factor 4 keeps columns 0, 4, ..., 1000, which is 251 pixels.
		final int subsampledWidth = (int)Math.ceil((double)imageWidth / subsampling);
		final int subsampledHeight = (int)Math.ceil((double)imageHeight / subsampling);

		return new TargetSize(subsampledWidth, subsampledHeight, subsampling);
	}

	/**
	 * Example: 1000x800 into 300x300 gives rates 3.33 and 2.67, so the factor is 4. A target at
	 * least as large as a nonempty image gives a rate of 1 or less, which rounds up to 1.
	 */
	int getSubsamplingRate(final long imageWidth, final long imageHeight, final long targetWidth, final long targetHeight) {
		final double widthSubsamplingRate = (double)imageWidth / targetWidth;
		final double heightSubsamplingRate = (double)imageHeight / targetHeight;
		// Take the maximum subsampling rate so that both dimensions end up no larger than the given
		// target dimensions.
		return (int)Math.ceil(Math.max(widthSubsamplingRate, heightSubsamplingRate));
	}


	/**
	 * Returns the first reader that accepts the stream as input. The caller must release both the
	 * reader and the stream through disposeOfImageReader.
	 */
	private ImageReader getImageReader(final File source) throws IOException {
    	ImageInputStream iis = ImageIO.createImageInputStream(source);
    	Iterator iter = ImageIO.getImageReaders(iis);

    	ImageReader reader = null;
    	while (iter.hasNext()) {
    		try {
    			reader = (ImageReader) iter.next();
    			// setInput throws IllegalArgumentException when this reader cannot take the
    			// stream. That reader is disposed and the next one is tried.
    			reader.setInput(iis, false, true);
            } catch (IllegalArgumentException iae) {
                if (reader != null) {
                    reader.dispose();
                }
    			reader = null;
    			continue;
			}
    		break;
    	}

    	// With no usable reader, the stream is closed here because no reader holds it for later
    	// disposal.
    	if  (reader == null) {
    		iis.close();
    		throw new IllegalArgumentException("Could not find an ImageIO reader for " + source.getPath());
    	}
    	return reader;
	}

	/**
	 * Runs from finally blocks, so the stream opened by getImageReader is closed even when reading
	 * fails.
	 */
	private void disposeOfImageReader(final ImageReader reader) throws IOException {
		// Close whatever stream was set as the reader's input before disposing of the reader.
		Object input = reader.getInput();
		if (input != null) {
			if (input instanceof InputStream) {
				InputStream is = (InputStream)input;
				is.close();
			} else if (input instanceof ImageInputStream) {
				ImageInputStream is = (ImageInputStream)input;
				is.close();
			}
		}
		reader.dispose();
	}

	@Override
	public String getDescription() {
		return "ImageIO general decoder";
	}

}
