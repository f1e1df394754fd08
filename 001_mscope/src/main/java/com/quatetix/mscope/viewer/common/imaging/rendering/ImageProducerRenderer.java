/*
 * Renders a raw producer's images into an image manager's buffer and presents the result as an
 * image producer. Any change to the requested position, the raw image box or the renderer's
 * filters and add-ons calls updateRenderedImage. That method queues a paint or an erase process
 * for the current requested position on the painting executor. The paint process borrows a write
 * buffer sized for that position and then borrows the raw image. It wipes the buffer to the
 * background colour when the tag has changed, and lets the renderer draw, returning the painted
 * position that tags the buffer. Dragging, progress and observers pass straight through to the raw
 * producer.
 */
package com.quatetix.mscope.viewer.common.imaging.rendering;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Box;
import com.quatetix.mscope.common.execution.NoResultProcess;
import com.quatetix.mscope.common.execution.NoResultProcessExecutable;
import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageFilter;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderingContext;
import com.quatetix.mscope.emapiclient.imagebox.ImageBox;
import com.quatetix.mscope.emapiclient.imagebox.ImageBoxObserver;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.WritableTaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageProducerRenderer implements ImageProducer, ImageRenderingContext,
    Observable<SingleParameterObserver<ImageProducer, ImageProductionEvent>> {
  private final ImageProducer rawImageProducer;
  private final ObservableProvider<RequestedImagePosition> requestedImagePositionProvider;
  private final ObservableProvider<Color> backgroundColourProvider;
  /**
   * Owned by this object: it is created in the constructor and destroyed in destroy.
   */
  private final ImageRendererImpl imageRenderer;
  private final ImageManager imageManager;
  /**
   * Created from the configuration and disposed in destroy; every paint and erase runs on it.
   */
  private final DisposableExecutor renderingExecutor;

  public ImageProducerRenderer(final ImageProducer rawImageProducer, final ImageManager imageManager,
                               final ImageProductionConfiguration configuration,
      final ObservableProvider<RequestedImagePosition> requestedImagePositionProvider,
      ObservableProvider<Color> backgroundColourProvider,
     String[] addonRendererOrder, String[] filterOrder) {

    this.rawImageProducer = rawImageProducer;
    this.imageManager = imageManager;
    this.renderingExecutor = configuration.createPaintingExecutor();
    this.requestedImagePositionProvider = requestedImagePositionProvider;
    this.backgroundColourProvider = backgroundColourProvider;

    // The renderer must exist before rendererObserver is attached to it. The observer fields are
    // already set because field initializers run before the constructor body.
    imageRenderer = new ImageRendererImpl(addonRendererOrder, filterOrder);
    imageRenderer.addObserver(rendererObserver);
    rawImageProducer.getImageBox().addObserver(imageBoxObserver);
    requestedImagePositionProvider.addObserver(requestedImagePositionObserver);
  }

  public void destroy() {
    requestedImagePositionProvider.removeObserver(requestedImagePositionObserver);
    requestedImagePositionObserver = null;
    rawImageProducer.getImageBox().removeObserver(imageBoxObserver);
    imageBoxObserver = null;
    imageRenderer.removeObserver(rendererObserver);
    rendererObserver = null;
    imageRenderer.destroy();
    renderingExecutor.dispose();
    // With both processes nulled, any notification that arrives late finds a null process in
    // updateRenderedImage and queues nothing.
    renderedImageUpdateProcess = null;
    imageEraseProcess = null;
  }

  @Override
  public TaggedImageBox<PaintedImagePosition> getImageBox() {
    // Consumers get the manager's rendered buffer, not the raw producer's image box.
    return imageManager;
  }

  @Override
  public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
    return rawImageProducer.getDataAcquisitionProgressionProvider();
  }

  @Override
  public void startDragging() {
    rawImageProducer.startDragging();
  }

  @Override
  public void endDragging() {
    rawImageProducer.endDragging();
  }

  @Override
  public Uninstaller addImageFilter(ImageFilter imageDisplayFilter) {
    return imageRenderer.addImageFilter(imageDisplayFilter);
  }

  @Override
  public Uninstaller addImageAddOnRenderer(ImageAddOnRenderer imageAddOnRenderer) {
    return imageRenderer.addImageAddOnRenderer(imageAddOnRenderer);
  }

  @Override
  public ImageRenderer getImageRenderer() {
    return imageRenderer;
  }

  protected void updateRenderedImage() {
    // An empty default layer or a collapsed viewport leaves nothing to render, so the image is erased instead.

    RequestedImagePosition imgPos = requestedImagePositionProvider.getValue();
    // The layer is compared by identity with EMPTY_DEFAULT_LAYER. The position is read once and
    // passed to the process, so a queued job works on the position current at scheduling time.
    NoResultProcess<RequestedImagePosition> process = imgPos.getLayer() == VirtualImageBuilder.EMPTY_DEFAULT_LAYER ||
        imgPos.getViewportSize().isPartlyCollapsed() ? imageEraseProcess : renderedImageUpdateProcess;

    if (process != null) {
      renderingExecutor.execute(new NoResultProcessExecutable<>(process, imgPos));
    }
  }

  @Override
  public void addObserver(SingleParameterObserver<ImageProducer, ImageProductionEvent> observer) {
    // Observers are registered on the raw producer, and this wrapper fires no production events of
    // its own.
    rawImageProducer.addObserver(observer);
  }

  @Override
  public void removeObserver(SingleParameterObserver<ImageProducer, ImageProductionEvent> observer) {
    rawImageProducer.removeObserver(observer);
  }

  private ProviderObserver<RequestedImagePosition> requestedImagePositionObserver = new ProviderObserver<RequestedImagePosition>() {
    @Override
    public void observableUpdate(ObservableProvider<RequestedImagePosition> observable, RequestedImagePosition parameter) {
      updateRenderedImage();
    }
  };

  private ImageBoxObserver imageBoxObserver = new ImageBoxObserver() {
    @Override
    public void observableUpdate(ImageBox observable) {
      updateRenderedImage();
    }
  };

  private NoParameterObserver<ImageRenderer> rendererObserver = new NoParameterObserver<ImageRenderer>() {
    @Override
    public void observableUpdate(ImageRenderer observable) {
      updateRenderedImage();
    }
  };

  /**
   * Called by imageManager.loanWriteImage with the write buffer, the requested tag and the
   * buffer's previous tag. Its return value is the painted position for the buffer.
   */
  private WritableTaggedImageBox.TaggedWriteLoaner<RequestedImagePosition, PaintedImagePosition> imagePainter =
      new WritableTaggedImageBox.TaggedWriteLoaner<RequestedImagePosition, PaintedImagePosition>() {
    @Override
    public PaintedImagePosition withLoanedWriteImage(final BufferedImage image, final RequestedImagePosition requestTag,
                                                     final PaintedImagePosition previousTag) {
      // Carries the renderer's result out of the inner callback. It keeps its initial value when
      // nothing is rendered or when the renderer returns NO_PAINTED_IMAGE_POSITION, and that value
      // is what gets returned.
      final Box<PaintedImagePosition> dipBox = new Box<>();

      rawImageProducer.getImageBox().loanImage(new TaggedImageBox.TaggedLoaner<PaintedImagePosition>() {
        @Override
        public void withLoanedImage(BufferedImage paintedImage, PaintedImagePosition paintedImagePosition) {
          // With no write buffer there is nothing to draw into, so the box is left unset.
          if (image == null) {
            return;
          }

          Graphics2D g = image.createGraphics();

          // If the tag has changed, the backing image may have to have all the areas previously drawn wiped out.
          if (!requestTag.equals(previousTag)) {
            // The fill is done on a child Graphics so that the colour set here does not carry over
            // to g, which is handed to the renderer.
            Graphics2D graphics2D = (Graphics2D) g.create();
            graphics2D.setColor(getBackgroundColour(requestTag));
            graphics2D.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics2D.dispose();
          }

          // Rendering uses requestTag, the position that the buffer was sized and tagged for.
          if (paintedImage != null) {
            // The raw image and its painted position are drawn into a buffer whose size is taken
            // from the write buffer itself.
            PaintedImagePosition pip = imageRenderer.renderInto(paintedImage, paintedImagePosition, requestTag, g,
                new PixelDimension(image.getWidth(), image.getHeight()));
              if (pip != PaintedImagePosition.NO_PAINTED_IMAGE_POSITION) {
                dipBox.setValue(pip);
              }
          }

          g.dispose();
        }
      });

      return dipBox.getValue();
    }
  };

  private Color getBackgroundColour(RequestedImagePosition requestTag) {
    // The slide's own colour wins, then the provider's, then white. The chain requires the layer,
    // its image and the physical slide to be non-null.
    Color bg = requestTag.getLayer().getImage().getPhysicalSlide().getBackgroundColour();

    if (bg != null) {
      return bg;
    }

    bg = backgroundColourProvider.getValue();

    if (bg != null) {
      return bg;
    }

    return Color.WHITE;
  }

  private WritableTaggedImageBox.TaggedWriteLoaner<RequestedImagePosition, PaintedImagePosition> imageEraser =
      new WritableTaggedImageBox.TaggedWriteLoaner<RequestedImagePosition, PaintedImagePosition>() {
    @Override
    public PaintedImagePosition withLoanedWriteImage(final BufferedImage image, final RequestedImagePosition requestTag,
                                                     final PaintedImagePosition previousTag) {
      // clearRect fills with the Graphics background colour, not the slide colour. The returned
      // NO_PAINTED_IMAGE_POSITION marks the buffer as holding no painted image.
      Graphics2D g = image.createGraphics();
      g.clearRect(0, 0, image.getWidth(), image.getHeight());
      g.dispose();

      return PaintedImagePosition.NO_PAINTED_IMAGE_POSITION;
    }
  };

  /**
   * Runs on the rendering executor, with the position captured when updateRenderedImage queued it.
   */
  private NoResultProcess<RequestedImagePosition> renderedImageUpdateProcess = new NoResultProcess<RequestedImagePosition>() {
    @Override
    public Object process(RequestedImagePosition input) throws Exception {
      imageManager.loanWriteImage(imagePainter, input, calculateImageSize(input));
      return null;
    }
  };

  private NoResultProcess<RequestedImagePosition> imageEraseProcess = new NoResultProcess<RequestedImagePosition>() {
    @Override
    public Object process(RequestedImagePosition input) throws Exception {
      imageManager.loanWriteImage(imageEraser, input, calculateImageSize(input));
      return null;
    }
  };

  /**
   * The buffer size is the bounding box of the layer size under the requested rotation,
   * constrained by the viewport size. Both processes use it, so paint and erase request buffers of
   * the same size for the same position.
   */
  private PixelDimension calculateImageSize(RequestedImagePosition rip) {
    return AffineTransformUtils.getBoundingBoxDimension(
        rip.getLayer().getLayerSize(),
        rip.getRotation())
        .constrain(rip.getViewportSize());
  }
}
