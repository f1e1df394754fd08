/*
 * Video variant that extracts a single frame with Vid2Jpg and writes it, scaled, as each supported
 * thumbnail size and as an applet thumbnail. Each file is skipped if it already exists and
 * overwriting is off. execute replaces the parent's route entirely, so the remote-queue and
 * clipping handling do not apply to videos. The support check, shouldWriteImage and saveThumbnail
 * come from the plugin hierarchy, and scaling to exact target sizes is done here.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.ThumbnailSizeSpecifications;
import com.quatetix.mscope.common.util.ThumbnailProperties;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.ems.imaging.tool.Vid2Jpg;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Generates thumbnails for videos in {@link com.quatetix.mscope.emi.service.ingester.IngesterService}.
 */
public class GenerateVideoThumbnailsIngesterPlugin extends GenerateThumbnailsIngesterPlugin {

	private static final Logger LOGGER = Logger.getLogger(GenerateVideoThumbnailsIngesterPlugin.class);

	@SuppressWarnings("unchecked")
	@Override
	public void execute(Map<String, Object> context) throws Exception {
		super.setRuntimeContext(context);
		IngesterFile file = IngesterPluginUtil.getIngesterFile(context);
		if (!IngesterPluginUtil.isSupportedFormat(file, parameters)) {
			return;
		}

		// The video is addressed by its file URI in ASCII form. A null output frame means decoding
		// failed and aborts the plugin with an exception.
		Vid2Jpg vid2Jpg = new Vid2Jpg(file.getFile().toURI().toASCIIString(), "", false, 10, 10, 1, 2.0);
		BufferedImage bufferedImage = vid2Jpg.getOutputImage();
		if(bufferedImage == null) {
			throw new Exception("Error decoding video, aborting process");
		}

		boolean overwrite = parameters.getParameterValue("Overwrite", true);
		for (PixelDimension dimension : ThumbnailProperties.getSupportedThumbnailDimensions()) {
			generateThumbnail(bufferedImage, file.getFile(), ThumbnailProperties.getMapDirectory(dimension), dimension, overwrite);
		}

		ThumbnailSizeSpecifications size = new ThumbnailSizeSpecifications("applet");
		// Only the applet size is derived from the video's own width and height; the sized
		// thumbnails use the configured dimensions as they are.
		PixelDimension appletDimension = ThumbnailProperties.getThumbnailDimension(size, vid2Jpg.getVideoWidth(), vid2Jpg.getVideoHeight());

		// For the applet and the applet viewer a normal Thumbnail is created
		generateThumbnail(bufferedImage, file.getFile(), ThumbnailProperties.getAppletMapDirectory("applet"), appletDimension, overwrite);
	}

	/**
	 * Scales the already extracted video frame and writes it as a thumbnail, unless it exists and overwriting is off.
	 */
	private void generateThumbnail(BufferedImage bufferedImage, File slideFile, String mapDirectory, PixelDimension dimension, boolean overwrite)
			throws MScopeException, IOException {

		String baseDirectory = ThumbnailProperties.getThumbnailBaseDirectory(slideFile);
		// The thumbnail keeps the video's file name inside the size-specific map directory under
		// the video's thumbnail base directory.
		String filename = baseDirectory + mapDirectory + slideFile.getName();
		File thumb = new File(filename);

		if (shouldWriteImage(thumb, overwrite)) {
			BufferedImage image = getScaledBufferedImage(bufferedImage, dimension);
			saveThumbnail(image, mapDirectory, baseDirectory, thumb);
		} else if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Skipping thumbnail (" + thumb.getAbsolutePath() + ") : overwrite: " + overwrite + " exists: "
					+ thumb.exists());
		}
	}
	
	/**
	 * Both branches return a TYPE_INT_RGB image of exactly the requested size, so the frame is
	 * stretched to that shape and any alpha is dropped. Headless mode draws the frame straight
	 * into the target with scaling; otherwise SCALE_SMOOTH resampling is done first and the result
	 * is drawn unscaled.
	 */
	private BufferedImage getScaledBufferedImage(BufferedImage bufferedImage, PixelDimension dimension) {
		BufferedImage newBufferedImage;
		if (GraphicsEnvironment.isHeadless()) {
			LOGGER.debug("Using alternative image scaling due to headless mode");
			// Alternative scaling for headless environments
			newBufferedImage = new BufferedImage(dimension.getWidth(), dimension.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D headlessGraphics = (Graphics2D) newBufferedImage.getGraphics();
			headlessGraphics.drawImage(bufferedImage, 0, 0, dimension.getWidth(), dimension.getHeight(), null);
			headlessGraphics.dispose();

		} else {
			LOGGER.debug("Using regular image scaling");
			// Regular scaling of the image
			Image image = bufferedImage.getScaledInstance(dimension.getWidth(), dimension.getHeight(), Image.SCALE_SMOOTH);
			newBufferedImage = new BufferedImage(dimension.getWidth(), dimension.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = (Graphics2D) newBufferedImage.getGraphics();
			graphics.drawImage(image, 0, 0, null);
			graphics.dispose();
		}
		return newBufferedImage;
	}
}
