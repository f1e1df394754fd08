/*
 * Adapts the Kakadu JPEG2000 decoders to the decoding plugin contract. It recognises the format by
 * name or by an eight-byte signature, estimates memory, and decodes from a byte array or a file.
 * Each size query or decode runs as a one-shot operation that opens a decoder, hands it to a
 * client and closes it afterwards. Decoding a file to a target size first reads its dimensions,
 * then picks a power-of-two subsampling, then decodes at that reduced size.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.decoding.AbstractDecodingPlugin;
import com.quatetix.mscope.imaging.decoding.DecodingException;
import com.quatetix.mscope.imaging.decoding.DecodingPluginCreationException;
import com.quatetix.mscope.imaging.decoding.TargetSize;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import kdu_jni.KduException;

/**
 * A decoding plugin that uses the Kakadu JPEG2000 decoding library.
 *
 */
public class KakaduDecodingPlugin extends AbstractDecodingPlugin {
	/**
	 * Number of leading bytes the signature check compares; it is also the size of the buffer read
	 * from a file.
	 */
	private static final int J2K_MAGIC_LENGTH = 8;
	
	/** Gets the image size */
	private static final KakaduOneShotClient<PixelDimension> getImageSizeOp = new KakaduOneShotClient<PixelDimension>() {
		// Reads only the image size, so no pixel data is decoded.
		@Override
		public PixelDimension withKakaduDecoder(KakaduDecoder decoder) throws KduException, KakaduUnavailableException {
			return decoder.getImageSize();
		}
	};

	/** Decodes whole image */
	private static final KakaduOneShotClient<BufferedImage> decodeOp = new KakaduOneShotClient<BufferedImage>() {
		@Override
		public BufferedImage withKakaduDecoder(KakaduDecoder decoder) throws KduException, KakaduUnavailableException {
			return decoder.decode();
		}
	};

	/**
	 * Returns a plugin that decodes via kakadu.
	 * 
	 * @throws DecodingPluginCreationException
	 * 		if the plugin instance cannot be created for some reason
	 */
	public KakaduDecodingPlugin() throws DecodingPluginCreationException {
		// Construction fails when the native libraries cannot be loaded, so any existing plugin
		// can assume Kakadu is present.
		if(!KakaduUtils.isKakaduAvailable()) {
			throw new DecodingPluginCreationException("Kakadu libraries are not available on this machine: " + KakaduUtils.getKakaduNotAvailableReason());
		}
	}
	
	@Override
	public boolean canDecode(String format) {
		// The name match ignores case; any other format string, including null, gives false.
		return "j2k".equalsIgnoreCase(format) ||
				"j2000".equalsIgnoreCase(format)||
				"jp2k".equalsIgnoreCase(format) ||
				"jp2000".equalsIgnoreCase(format) ||
				"jpeg2k".equalsIgnoreCase(format) ||
				"jpeg2000".equalsIgnoreCase(format);
	}
	
	@Override
	public boolean canDecode(byte[] data) {
		// Needs at least eight bytes, each compared against a fixed signature; a shorter array
		// returns false before any index is read.
		return data.length>=J2K_MAGIC_LENGTH && 
					data[0]==0x00 &&
					data[1]==0x00 &&
					data[2]==0x00 &&
					data[3]==0x0C &&
					data[4]==0x6A &&
					data[5]==0x50 &&
					data[6]==0x20 &&
					data[7]==0x20;
	}
	
	@Override
	public boolean canDecode(File file) throws IOException {
		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] data = new byte[J2K_MAGIC_LENGTH];
			int read = fis.read(data);
			// A short read, such as from a file under eight bytes, gives false rather than
			// checking a partly filled buffer.
			return read==J2K_MAGIC_LENGTH && canDecode(data);
		} catch(EOFException e) {
			return false;
		}
	}

	@Override
	public long getMemoryRequirements(long imageWidth, long imageHeight) {
		// Assumes three bytes per pixel of the full image.
		return imageWidth*imageHeight*3L;
	}
	
	@Override
	public long getMemoryRequirements(long imageWidth, long imageHeight, long targetWidth, long targetHeight) {
		// Each side is capped at twice the target; for example, a 4000x3000 image with a 500x400
		// target gives 1000*800*3 = 2,400,000 bytes.
		return Math.min(imageWidth, 2*targetWidth)*Math.min(imageHeight, 2*targetHeight)*3L;
	}
	
	@Override
	public Dimension getImageDimensions(File file) throws IOException, DecodingException {
		try {
			PixelDimension dimension = KakaduFileDecoder.oneShotOperation(file, getImageSizeOp);
			return new Dimension(dimension.getWidth(), dimension.getHeight());
		} catch(Exception e) {
			// Any failure, including Kakadu being unavailable, is wrapped in DecodingException.
			throw new DecodingException(e);
		}
	}

	@Override
	public TargetSize getImageTargetDimensions(File file, int imageWidth, int imageHeight, int targetWidth, int targetHeight) throws IOException, DecodingException {
		if(imageWidth<=0 || imageHeight<=0) {
			throw new IllegalArgumentException("Invalid image size " + imageWidth + "x" + imageHeight);
		} else if(targetWidth<=0 || targetHeight<=0) {
			throw new IllegalArgumentException("Invalid target size " + targetWidth + "x" + targetHeight);
		}
		int subsamplingRate = 1;
		int width = imageWidth;
		int height = imageHeight;
		// Halves both sides until both fit, doubling the rate each time, with integer division.
		// For example, 1000x800 into 300x300 gives 500x400 at rate 2, then 250x200 at rate 4.
		while(width>targetWidth || height>targetHeight) {
			subsamplingRate *=2;
			width /=2;
			height /=2;
		}
		return new TargetSize(width, height, subsamplingRate);
	}

	@Override
	public BufferedImage decode(byte[] data) throws IOException, DecodingException {
		BufferedImage result;
		try {
			result = KakaduMemoryDecoder.oneShotOperation(data, decodeOp);
		} catch(Exception e) {
			throw new DecodingException(e);
		}
		// A null result from the client counts as a failure.
		if(result==null)
			throw new DecodingException("Decoding plugin " + getDescription() + " failed to decode the image");
		return result;
	}

	@Override
	public BufferedImage decodeToTargetSize(File source, int targetWidth, int targetHeight) throws IOException, DecodingException {
		BufferedImage result;
		try {
			// The file is opened twice: once here for its size, then again for the decode.
			Dimension dim = getImageDimensions(source);
			final TargetSize targetSize = getImageTargetDimensions(source, dim.width, dim.height, targetWidth, targetHeight);
			result = KakaduFileDecoder.oneShotOperation(source, new KakaduOneShotClient<BufferedImage>() {
				@Override
				public BufferedImage withKakaduDecoder(KakaduDecoder decoder) throws KduException, KakaduUnavailableException {
					// Requests the power-of-two-reduced size computed above, not the caller's
					// target size.
					return decoder.decode(targetSize.getWidth(), targetSize.getHeight());
				}
			});
		} catch(Exception e) {
			// This also wraps the IllegalArgumentException thrown for invalid sizes.
			throw new DecodingException(e);
		}
		if(result==null)
			throw new DecodingException("Decoding plugin " + getDescription() + " failed to decode the image to target size " + targetWidth + "x" + targetHeight);
		return result;
	}

	@Override
	public String getDescription() {
		return "Kakadu JPEG2000 decoder";
	}

}
