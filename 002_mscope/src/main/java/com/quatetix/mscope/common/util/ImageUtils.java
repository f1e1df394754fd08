package com.quatetix.mscope.common.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * A utility class for manipulating and resizing images.
 * 
 */
public class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * Takes the given byte[] representing an image along with the target size,
	 * decodes the contents to the given size, and returns an image of the same
	 * width/height dimensions. This is useful converting arbitrary images into
	 * encoded scaled images for a thumbnail gallery.
	 * 
	 * N.B. If the image is not square, then horizontal padding will be used on
	 * the sides of the image if the image's width is greater than its height.
	 * Otherwise, vertical padding will be used on the top and bottom of the
	 * image.
	 * 
	 * @param imageBytes
	 *            the bytes representing an image
	 * @param dimension
	 *            the maximum width and height of the image
	 * @return the byte array depicting the new image with padding. This byte
	 *         array can be written straight to disk.
	 */
	public static byte[] generateImageBytes(byte[] imageBytes, int dimension) {
		try {
			BufferedImage scaledImg = ImageUtils.decodeToTargetSize(new ByteArrayInputStream(imageBytes), dimension, dimension);

			// Create a bitmap at the target size and draw our scaled image onto
			// it.
			BufferedImage thumb = new BufferedImage(dimension, dimension, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = thumb.createGraphics();
			g2d.setPaint(Color.WHITE);
			g2d.fillRect(0, 0, dimension, dimension);
			// Integer division sends any odd pixel to the right or bottom. For example, at
			// dimension 100 a 100x67 image gets 16 px above it and 17 px below.
			g2d.drawImage(scaledImg, (dimension - scaledImg.getWidth()) / 2, (dimension - scaledImg.getHeight()) / 2, null);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(thumb, "jpg", baos);
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}

	/**
	 * Takes the given byte[] representing an image along with the target size,
	 * decodes the contents to the given size, and returns an image of the
	 * dimensions of the original image with NO PADDING. This is useful
	 * converting arbitrary images into encoded scaled images.
	 * 
	 * Note: This method uses less memory than generateImageBytes().
	 * 
	 * @param imageBytes
	 *            the bytes representing an image
	 * @param dimension
	 *            the maximum width and height of the image
	 * @return the byte array depicting the new image. This byte array can be
	 *         written straight to disk.
	 */
	public static byte[] generateImageBytesWithoutPadding(byte[] imageBytes, int dimension) {
		try {
			// The output keeps the subsampled size, so it is usually not square and can be smaller
			// than dimension.
			BufferedImage scaledImg = ImageUtils.decodeToTargetSize(new ByteArrayInputStream(imageBytes), dimension, dimension);
			if (scaledImg.getColorModel().hasAlpha()) {
				BufferedImage rgbImg = new BufferedImage(scaledImg.getWidth(), scaledImg.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = rgbImg.createGraphics();
				g2d.setPaint(Color.WHITE);
				g2d.fillRect(0, 0, rgbImg.getWidth(), rgbImg.getHeight());
				g2d.drawImage(scaledImg, 0, 0, null);
				g2d.dispose();
				scaledImg = rgbImg;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(scaledImg, "jpg", baos);
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}

	/**
	 * Decodes an image from an InputStream at a lower resolution before fully
	 * rendering it to a BufferedImage, using source subsampling so the result
	 * fits the requested destination dimensions.
	 * 
	 * N.B. this method does not recode the image.
	 * 
	 * @param imageIS
	 *            stream of the image data
	 * @param dstWidth
	 *            destination width to scale to
	 * @param dstHeight
	 *            destination height to scale to
	 * @return BufferedImage of the decoded, scaled image
	 * @throws IOException
	 *             in the event that no image loaders are available or if the
	 *             image couldn't be read
	 */
	public static BufferedImage decodeToTargetSize(InputStream imageIS, int dstWidth, int dstHeight) throws IOException {
		BufferedImage result = null;
		ImageReader reader = ImageUtils.getImageReader(imageIS);
		if (reader == null) {
			throw new IOException("No image reader available for the given data");
		}
		try {
			// Only the first image in the stream is used. The reader was set up without
			// forward-only seeking, so reading the size and then the pixels can both reach the
			// header.
			int srcWidth = reader.getWidth(0);
			int srcHeight = reader.getHeight(0);
			int subsampling = ImageUtils.getSubsamplingRate(srcWidth, srcHeight, dstWidth, dstHeight);
			ImageReadParam param = reader.getDefaultReadParam();
			// Subsampling is an integer, so the result fits within the target but may fall well
			// short of it: a width of 1000 with a target of 300 uses rate 4 and gives 250.
			param.setSourceSubsampling(subsampling, subsampling, 0, 0);
			// Java image loader will render most image formats at the given
			// scale
			result = reader.read(0, param);
		} finally {
			// Disposing in finally closes the input stream even if decoding fails.
			ImageUtils.disposeOfImageReader(reader);
		}
		return result;
	}

	/**
	 * Figures out the subsampling rate for this image based on its larger
	 * side, so that the sampled image fits within the destination dimensions.
	 * 
	 * @param srcWidth
	 * @param srcHeight
	 * @param dstWidth
	 * @param dstHeight
	 * @return subsampling rate for the source image
	 */
	private static int getSubsamplingRate(long srcWidth, long srcHeight, long dstWidth, long dstHeight) {
		// Only the larger side decides the rate; for a square source the height is used. A source
		// that already fits gives rate 1.
		if (srcHeight < srcWidth) {
			return (int) Math.ceil((double) srcWidth / (double) dstWidth);
		} else {
			return (int) Math.ceil((double) srcHeight / (double) dstHeight);
		}
	}

	/**
	 * Returns an ImageReader for the given InputStream. If an exception occurs
	 * while obtaining a reader, another reader (if available) will be used.
	 * 
	 * @param imageIS
	 *            stream of the image data
	 * @return ImageReader for the InputStream; null if no readers are available
	 */
	private static ImageReader getImageReader(InputStream imageIS) throws IOException {
		ImageInputStream iis = ImageIO.createImageInputStream(imageIS);
		Iterator<?> iter = ImageIO.getImageReaders(iis);
		ImageReader reader = null;
		while (iter.hasNext()) {
			try {
				reader = (ImageReader) iter.next();
				// setInput throws IllegalArgumentException when a reader rejects this input type;
				// that reader is disposed and the next one is tried.
				reader.setInput(iis, false, true);
			} catch (IllegalArgumentException e) {
				if (reader != null) {
					reader.dispose();
				}
				reader = null;
				continue;
			}
			break;
		}
		// Close the iis in the event that no suitable readers were available
		if (reader == null) {
			iis.close();
		}
		return reader;
	}

	/**
	 * Closes and releases the reader's Inputstream and disposes of the reader.
	 * 
	 * @param reader
	 * @throws IOException
	 */
	private static void disposeOfImageReader(ImageReader reader) throws IOException {
		// dispose() releases the reader's resources but leaves its input open, so the input is
		// closed here first.
		Object input = reader.getInput();
		if (input != null) {
			if (input instanceof InputStream) {
				InputStream is = (InputStream) input;
				is.close();
			} else if (input instanceof ImageInputStream) {
				ImageInputStream is = (ImageInputStream) input;
				is.close();
			}
		}
		reader.dispose();
	}

}
