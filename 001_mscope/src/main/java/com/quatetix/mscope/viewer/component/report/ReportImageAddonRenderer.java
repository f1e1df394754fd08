package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

/**
 * Implementation of {@link ImageAddOnRenderer} which renders the active
 * report image overlay.
 *
 */
class ReportImageAddonRenderer extends AbstractImageAddOnRenderer {

	/**
	 * Outline of the placeholder rectangle: 2 pixels wide, square caps, miter joins with a miter
	 * limit of 10.
	 */
	private static final Stroke SELECTION_RECTANGLE_STROKE = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10);

	private final ObservableProvider<ReportImage> activeReportImageProvider;
	private final ModelNG<ReportImagesParameter> model;

	ReportImageAddonRenderer(ObservableProvider<ReportImage> activeReportImageProvider, ModelNG<ReportImagesParameter> model) {
		this.activeReportImageProvider = activeReportImageProvider;
		this.model = model;

		// Any change of the active report image or of the image data triggers notifyObservers.
		// Both observers are removed again in destroy.
		activeReportImageProvider.addObserver(activeReportImageObserver);
		model.addObserver(modelObserver);
	}

	@Override
	public void destroy() {
		// The finally block makes super.destroy run even if removing an observer throws. The
		// observer fields are nulled to drop their references.
		try {
			activeReportImageProvider.removeObserver(activeReportImageObserver);
			activeReportImageObserver = null;

			model.removeObserver(modelObserver);
			modelObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public void renderInto(Graphics2D imageGraphics, Graphics2D boundingBoxGraphics, Graphics2D viewportGraphics, RenderingImagePosition imagePosition) {
		ReportImage reportImage = activeReportImageProvider.getValue();
		ImagePosition imgPos = reportImage.getImagePosition();

		// NO_REPORT_IMAGE means no overlay; nothing is drawn.
		if (reportImage != ReportImage.NO_REPORT_IMAGE) {
			BufferedImage image = model.getValue(ReportImagesParameter.REPORT_IMAGES_DATA_PARAMETER, reportImage.getId());

			// No image data under this id in the model, so only an outline sized from the stored
			// viewport is drawn.
			if (image != null) {
				paintImage(image,
						imgPos.getCenter(),
						imgPos.getRelativeMagnificationIndex(),
						imgPos.getRotation(),
						imagePosition,
						imageGraphics);
			} else {
				//Draw a placeholder
				paintPlaceholder(imgPos.getViewport(),
						imgPos.getCenter(),
						imgPos.getRelativeMagnificationIndex(),
						imgPos.getRotation(),
						imagePosition,
						imageGraphics);
			}
		}
	}

	/**
	 * Renders the image into the given {@code imageGraphics}.
	 *
	 * @param image Image to render
	 * @param imageCenter Relative center of the image to render
	 * @param imageRelMagIdx Relative magnification index of the image to render
	 * @param imageRotation Rotation of the image to render
	 * @param imagePosition Image position of the main image
	 * @param imageGraphics Graphics to render into
	 */
	public static void paintImage(BufferedImage image,
								  RelativeLocation imageCenter, double imageRelMagIdx, double imageRotation,
								  RenderingImagePosition imagePosition, Graphics2D imageGraphics) {
		// Works on a copy so the composite, translate and rotate changes do not carry over into
		// the caller's graphics.
		Graphics2D g = (Graphics2D) imageGraphics.create();

		//layerSize is needed to translate relative position to absolute one
		PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
		PixelDimension scaledImageSize = getScaledImageSize(new PixelDimension(image.getWidth(), image.getHeight()), imageRelMagIdx, imagePosition);

		//Dim the whole layer with semi-transparent gray
		Composite savedComposite = g.getComposite();
		g.setColor(Color.GRAY);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		// Dims the whole layer at 50% alpha before the image is drawn. The placeholder path does
		// not dim.
		g.fillRect(0, 0, layerSize.getWidth(), layerSize.getHeight());
		// Restored before drawing, so the report image itself is drawn without the 50% alpha.
		g.setComposite(savedComposite);

		// After this the origin is the image center, so the image is drawn from -half to +half.
		prepareGraphics(imageCenter, layerSize, imageRotation, g);

		// Integer halving drops odd pixels. For example, a width of 201 gives wh 100, and the
		// destination spans -100 to 100.
		int wh = scaledImageSize.getWidth() / 2;
		int hh = scaledImageSize.getHeight() / 2;
		//draw the image scaled to the target size
		g.drawImage(
				image,
				-wh, -hh, wh, hh,
				0, 0, image.getWidth(), image.getHeight(),
				null);
		g.dispose();
	}

	/**
	 * Renders the place holder into the given {@code imageGraphics}.
	 *
	 * @param imageSize Image size of the missing image
	 * @param imageCenter Relative center of the missing image
	 * @param imageRelMagIdx Relative magnification index of the missing image
	 * @param imageRotation Rotation of the missing image
	 * @param imagePosition Image position of the main image
	 * @param imageGraphics Graphics to render into
	 */
	public static void paintPlaceholder(PixelDimension imageSize,
										RelativeLocation imageCenter, double imageRelMagIdx,
										double imageRotation,
										RenderingImagePosition imagePosition, Graphics2D imageGraphics) {
		Graphics2D g = (Graphics2D) imageGraphics.create();

		PixelDimension scaledImageSize = getScaledImageSize(imageSize, imageRelMagIdx, imagePosition);

		prepareGraphics(imageCenter, imagePosition.getLayer().getLayerSize(), imageRotation, g);

		int wh = scaledImageSize.getWidth() / 2;
		int hh = scaledImageSize.getHeight() / 2;
		g.setColor(Color.CYAN);
		g.setStroke(SELECTION_RECTANGLE_STROKE);
		g.drawRect(-wh, -hh, scaledImageSize.getWidth(), scaledImageSize.getHeight());
		g.dispose();
	}

	/**
	 * Scales the report image according to the main image scaling.
	 * @param imageSize Image size of the report image
	 * @param imageRelMagIdx Relative magnification index of the report image
	 * @param imagePosition Image position of the main image
	 * @return Scaled image size
	 */
	private static PixelDimension getScaledImageSize(PixelDimension imageSize, double imageRelMagIdx, RenderingImagePosition imagePosition) {
		// Ratio of the main layer's magnification index to the report image's. For example, layer
		// 4 and image 2 give factor 2, so a 128x96 image is scaled to 256x192.
		double factor = imagePosition.getLayer().getRelativeMagnificationIndex() / imageRelMagIdx;

		// An exact factor of 1 returns the given size without scaling.
		return factor == 1 ? imageSize : imageSize.scale(factor);
	}

	private static void prepareGraphics(RelativeLocation imageCenter, PixelDimension layerSize, double imageRotation, Graphics2D g) {
		//translate corresponds to position of the center of this image
		//so we can use simple drawImage() methods
		int x = (int) Math.round(imageCenter.getX() * layerSize.getWidth());
		int y = (int) Math.round(imageCenter.getY() * layerSize.getHeight());
		g.translate(x, y);

		// Rotation is applied after the translate, so the image turns about its own center.
		// Graphics2D.rotate takes radians.
		if (imageRotation != 0) {
			g.rotate(imageRotation);
		}
	}

	@Override
	public String getIdentifier() {
		return ReportComponent.COMPONENT_IDENTIFIER;
	}

	/**
	 * Initialized before the constructor body runs, so it is non-null when registered in the
	 * constructor.
	 */
	private ProviderObserver<ReportImage> activeReportImageObserver = new ProviderObserver<ReportImage>() {
		@Override
		public void observableUpdate(ObservableProvider<ReportImage> observable, ReportImage parameter) {
			notifyObservers();
		}
	};

	private ModelNGObserver<ReportImagesParameter> modelObserver = new ModelNGObserver<ReportImagesParameter>() {
		@Override
		public void observableUpdate(ModelNG<ReportImagesParameter> observable, ModelUpdate<ReportImagesParameter> parameter) {
			notifyObservers();
		}
	};
}
