package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.common.imaging.display.ImageDisplayView;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageManager;
import com.quatetix.mscope.viewer.common.imaging.rendering.UpdatingImageProducerRenderer;
import com.quatetix.mscope.viewer.common.imaging.rip2view.util.ImageProductionWrapper;
import com.quatetix.mscope.viewer.common.imaging.rip2view.util.SwappingImageManager;

import java.awt.Color;

/**
 * Display of a requested image position.
 */
class Rip2View extends ImageDisplayView implements Destroyable {
  /**
   * The wrapper for producing images.
   */
  private final ImageProductionWrapper imageProductionWrapper;
  /**
   * The renderer for the displayed image.
   */
  private final UpdatingImageProducerRenderer imageRenderer;

  /**
   * Create the display.
   * @param mediaDescriptionProvider Provider for the slide description to show the image of.
   * @param requestedPositionProvider Provider for the requested image position to show the image of.
   * @param imageSelectionProvider Provider for the image selection to use for the image.
   * @param backgroundColorProvider Provider for the color to show in areas of the view where no image is shown.
   * @param productionConfiguration The configuration for images to produce.
   * @param imageProducerFactory Factory for the image producer to create images.
   */
  Rip2View(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
                     ObservableProvider<RequestedImagePosition> requestedPositionProvider,
                     ObservableProvider<ImageSelection> imageSelectionProvider,
                     ObservableProvider<Color> backgroundColorProvider,
                     ImageProductionConfiguration productionConfiguration,
                     ImageProducerFactory imageProducerFactory) {
    // getImageBox() is cast to ImageManager below, so the image box handed to super here must be
    // an ImageManager.
    super(new SwappingImageManager(), backgroundColorProvider);
    imageProductionWrapper = new ImageProductionWrapper(mediaDescriptionProvider, requestedPositionProvider,
                                                        imageSelectionProvider, imageProducerFactory);
    // The renderer observes the requested position and background color itself, and produces
    // images through the wrapper created just above.
    imageRenderer = new UpdatingImageProducerRenderer(imageProductionWrapper, (ImageManager) getImageBox(),
                                                      productionConfiguration,
                                                      requestedPositionProvider, backgroundColorProvider,
                                                      new String[0], new String[0]);
  }

  @Override
  public void destroy() {
    try {
      // The renderer is destroyed before the wrapper it draws from, so it stops requesting images
      // before production is torn down.
      imageRenderer.destroy();
      imageProductionWrapper.destroy();
    } finally {
      // Runs even if destroying the renderer or wrapper throws.
      super.destroy();
    }
  }
}
