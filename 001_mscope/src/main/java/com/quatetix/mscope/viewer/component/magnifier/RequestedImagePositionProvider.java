package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

/**
 * Provider that gets a requested image position for the magnified view of the magnifier.
 */
class RequestedImagePositionProvider extends AbstractObservableProvider<RequestedImagePosition> {
  /**
   * Size of the magnified image.
   */
  public final static PixelDimension SIZE = new PixelDimension(300, 300);

  /**
   * The magnifier configuration.
   */
  private final ModelNG<MagnifierParameter> magnifierModel;
  /**
   * The mouse position to base the position of the magnified view on.
   */
  private final ObservableProvider<MousePosition> mousePositionProvider;
  /**
   * Provider for the slide description.
   */
  private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;
  /**
   * Provider for the position of the image shown for the main view.
   */
  private final ObservableProvider<PaintedImagePosition> currentImagePositionProvider;
  /**
   * Provider for if the magnified view is currently visible or not,
   */
  private final ObservableProvider<Boolean> visibilityProvider;

  /**
   * The request image position.
   */
  private RequestedImagePosition requestedImagePosition = RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION;

  /**
   * Create the provider.
   *
   * @param mousePositionProvider The mouse position to base the position of the magnified view on.
   * @param magnifierModel The magnifier configuration.
   * @param mediaDescriptionProvider Provider for the slide description.
   * @param currentImagePositionProvider Provider for the position of the image shown for the main view.
   * @param visibilityProvider Provider for if the magnified view is currently visible or not,
   */
  public RequestedImagePositionProvider(ObservableProvider<MousePosition> mousePositionProvider,
                                        ModelNG<MagnifierParameter> magnifierModel,
                                        ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider,
                                        ObservableProvider<PaintedImagePosition> currentImagePositionProvider,
                                        ObservableProvider<Boolean> visibilityProvider) {
    this.mousePositionProvider = mousePositionProvider;
    this.magnifierModel = magnifierModel;
    this.mediaDescriptionProvider = mediaDescriptionProvider;
    this.currentImagePositionProvider = currentImagePositionProvider;
    this.visibilityProvider = visibilityProvider;
    // The observer fields are initialised before this constructor body runs, so they are non-null
    // here.
    this.mousePositionProvider.addObserver(mouseObserver);
    this.magnifierModel.addObserver(modelObserver);
    this.mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
    this.currentImagePositionProvider.addObserver(imagePositionObserver);
    this.visibilityProvider.addObserver(visibilityObserver);
    // Computes the initial value. A notification is only sent if the result differs from
    // NO_REQUESTED_IMAGE_POSITION.
    update();
  }

  @Override
  public void destroy() {
    // Removal happens inside try so that super.destroy() still runs if one removal throws. Nulling
    // each observer drops this provider's reference to it.
    try {
      mousePositionProvider.removeObserver(mouseObserver);
      mouseObserver = null;
      magnifierModel.removeObserver(modelObserver);
      modelObserver = null;
      mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
      mediaDescriptionObserver = null;
      currentImagePositionProvider.removeObserver(imagePositionObserver);
      imagePositionObserver = null;
      visibilityProvider.removeObserver(visibilityObserver);
      visibilityObserver = null;
    } finally {
      super.destroy();
    }
  }

  /**
   * Returns the cached value, which only update() recomputes.
   */
  @Override
  public RequestedImagePosition getValue() {
    return requestedImagePosition;
  }

  /**
   * Update the requested image position due to a change in the mouse position, the slide or the magnification level.
   */
  private void update() {
    MousePosition mousePosition = mousePositionProvider.getValue();
    DisplayedSlideDescription mediaDescription = mediaDescriptionProvider.getValue();
    PaintedImagePosition currentPos = currentImagePositionProvider.getValue();
    Boolean isVisible = visibilityProvider.getValue();
    RequestedImagePosition rip;
    // A position is only requested when there is a mouse position, a painted image, a displayed
    // slide with a media reference, and the view is visible. The checks short-circuit, so
    // getSlideMediaReference() is only called on a real description. isVisible is unboxed here, so
    // the visibility provider must not give null.
    if (mousePosition != MousePosition.NO_MOUSE_POSITION &&
        currentPos != RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION &&
        mediaDescription != DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION &&
        mediaDescription.getSlideMediaReference() != MediaReference.NO_MEDIA_REFERENCE && isVisible) {
      VirtualLayer currentLayer = currentPos.getLayer();
      // The magnifier level is derived from the main view's current level. This means step values
      // like -1 track the level the user is looking at.
      MagnificationLevel magLevel = MagnifierUtil.getMagnificationLevel(magnifierModel,
                                                                        currentLayer.getMagnificationLevel(),
                                                                        mediaDescription.getVirtualImage());
      // Keeps the main view's z-level and, below, its rotation, so the magnified image differs
      // only in magnification.
      ZLevel zLevel = currentLayer.getZLevel();
      VirtualLayer layer = mediaDescription.getVirtualImage().getLayer(magLevel, zLevel);
      // Centred on the mouse location relative to the image, always at the fixed 300 x 300 size.
      rip = new RequestedImagePositionImpl(layer, mousePosition.getRelativeImageLocation(), currentPos.getRotation(),
                                           SIZE);
    } else {
      rip = RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION;
    }
    // Every observer triggers update() on any change. This check keeps observers from being
    // notified when the result is unchanged.
    if (!rip.equals(requestedImagePosition)) {
      requestedImagePosition = rip;
      valueChanged();
    }
  }

  /**
   * Observer for changes in the mouse position.
   */
  private ProviderObserver<MousePosition> mouseObserver = new ProviderObserver<MousePosition>() {
    @Override
    public void observableUpdate(ObservableProvider<MousePosition> observable, MousePosition parameter) {
      update();
    }
  };
  /**
   * Observer for changes in the magnifier configuration.
   */
  private ModelNGObserver<MagnifierParameter> modelObserver = new ModelNGObserver<MagnifierParameter>() {
    @Override
    public void observableUpdate(ModelNG<MagnifierParameter> model, ModelUpdate<MagnifierParameter> update) {
      update();
    }
  };
  /**
   * Observer for changes in the slide description.
   */
  private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver =
                                                                  new ProviderObserver<DisplayedSlideDescription>() {
    @Override
    public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
                                 DisplayedSlideDescription parameter) {
      update();
    }
  };
  /**
   * Observer for changes in the main image position.
   */
  private ProviderObserver<PaintedImagePosition> imagePositionObserver = new ProviderObserver<PaintedImagePosition>() {
    @Override
    public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter) {
      update();
    }
  };
  /**
   * Observer for changes in the magnified view visibility.
   */
  private ProviderObserver<Boolean> visibilityObserver = new ProviderObserver<Boolean>() {
    @Override
    public void observableUpdate(ObservableProvider<Boolean> observable, Boolean parameter) {
      update();
    }
  };
}
