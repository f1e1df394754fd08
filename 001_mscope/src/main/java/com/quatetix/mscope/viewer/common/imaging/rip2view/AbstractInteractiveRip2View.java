package com.quatetix.mscope.viewer.common.imaging.rip2view;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageFilter;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderer;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.imaging.display.InteractiveImageDisplayView;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageProducerRenderer;

import java.awt.Color;

/**
 * Common base class for image display views displaying thumbnails as well as slide images.
 */
public abstract class AbstractInteractiveRip2View extends InteractiveImageDisplayView {

    /**
     * Constructor that retains a given image box.
     *
     * @param imageBox the image box to retain
     * @param backgroundColorProvider the background color provider to retain
     * @param clickListenerOrder the mouse listener order
     */
    public AbstractInteractiveRip2View(final TaggedImageBox<PaintedImagePosition> imageBox,
            final ObservableProvider<Color> backgroundColorProvider, final String... clickListenerOrder) {
        super(imageBox, backgroundColorProvider, clickListenerOrder);
    }

    /**
     * Redeclared here only to expose the image box with this tag type; it delegates to the
     * superclass unchanged.
     */
    @Override
    public TaggedImageBox<PaintedImagePosition> getImageBox() {
        return super.getImageBox();
    }

    /**
     * Returns a progression provider for the data acquisition by the underlying image producer or service.
     *
     * @return a progression provider for the data acquisition
     */
    public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
        // Like the other accessors here, this goes through getImageProducerRenderer, so it
        // reflects whichever renderer the subclass returns.
        return getImageProducerRenderer().getDataAcquisitionProgressionProvider();
    }

    /**
     * Adds an image display filter.
     *
     * @param imageDisplayFilter the image display filter to add to the renderer
     * @return the uninstaller returned by the renderer
     */
    public Uninstaller addImageFilter(final ImageFilter imageDisplayFilter) {
        // The filter is removed later through the returned uninstaller, not through this view.
        return getImageProducerRenderer().addImageFilter(imageDisplayFilter);
    }

    /**
     * Adds an image add on renderer.
     *
     * @param imageAddOnRenderer the image add on renderer to add to the renderer
     * @return the newly added uninstaller
     */
    public Uninstaller addImageAddOnRenderer(final ImageAddOnRenderer imageAddOnRenderer) {
        return getImageProducerRenderer().addImageAddOnRenderer(imageAddOnRenderer);
    }

    public ImageRenderer getImageRenderer() {
        return getImageProducerRenderer().getImageRenderer();
    }

    /**
     * Every public accessor here delegates to this result at call time. A subclass should return
     * the same renderer for the view's lifetime, or filters and add-ons added earlier stay on a
     * renderer no longer in use.
     */
    protected abstract ImageProducerRenderer getImageProducerRenderer();
}
