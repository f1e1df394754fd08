/*
 * Extends the image producer renderer so that updateRenderedImage runs whenever a filter or add-on
 * renderer is added or reports a change. Each add attaches a shared observer to the object before
 * delegating to the base class, then wraps the base uninstaller so uninstalling detaches the
 * observer first and then removes the object. The wrapped uninstaller passes through ds before it
 * is returned, and destroy tears down ds, drops both observers and calls the base destroy.
 */
package com.quatetix.mscope.viewer.common.imaging.rendering;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageFilter;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.imaging.RequestedImagePosition;

import java.awt.Color;

public class UpdatingImageProducerRenderer extends ImageProducerRenderer {

    private final DestroyableSupport ds = new DestroyableSupport();

    public UpdatingImageProducerRenderer(ImageProducer rawImageProducer,
                                            ImageManager imageManager,
                                            ImageProductionConfiguration configuration,
                                            ObservableProvider<RequestedImagePosition> requestedImagePositionProvider,
                                            final ObservableProvider<Color> backgroundColourProvider,
                                            String [] addonRendererOrder,
                                            String [] filterOrder) {
        super(rawImageProducer, imageManager, configuration, requestedImagePositionProvider, backgroundColourProvider, addonRendererOrder, filterOrder);
    }

    @Override
    public void destroy() {
        // The finally block makes the base class destroy run even if tearing down ds throws.
        try {
            ds.destroy();

            imageFilterObserver = null;
            imageAddOnRendererObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public Uninstaller addImageFilter(final ImageFilter imageDisplayFilter) {
        // Attached before the filter is added so a change is observed from the moment the filter
        // takes part in rendering.
        imageDisplayFilter.addObserver(imageFilterObserver);

        final Uninstaller uninstaller = super.addImageFilter(imageDisplayFilter);
        // Redraws straight away so the newly added filter shows without waiting for a change
        // event.
        updateRenderedImage();

        return ds.u(new Uninstaller() {
            @Override
            public void uninstall() {
                // The observer is detached before the base uninstaller runs, so the filter's
                // removal does not go through this observer.
                imageDisplayFilter.removeObserver(imageFilterObserver);
                uninstaller.uninstall();
            }
        });
    }

    @Override
    public Uninstaller addImageAddOnRenderer(final ImageAddOnRenderer imageAddOnRenderer) {
        // Same order as for filters: observe first, add, then redraw at once.
        imageAddOnRenderer.addObserver(imageAddOnRendererObserver);

        final Uninstaller uninstaller = super.addImageAddOnRenderer(imageAddOnRenderer);
        updateRenderedImage();

        return ds.u(new Uninstaller() {
            @Override
            public void uninstall() {
                imageAddOnRenderer.removeObserver(imageAddOnRendererObserver);
                uninstaller.uninstall();
            }
        });
    }

    /**
     * One shared instance serves every added filter, which lets removeObserver find it again by
     * identity.
     */
    private NoParameterObserver<ImageFilter> imageFilterObserver = new NoParameterObserver<ImageFilter>() {
        @Override
        public void observableUpdate(ImageFilter observable) {
            updateRenderedImage();
        }
    };
    /**
     * Shared across all add-on renderers in the same way as the filter observer.
     */
    private NoParameterObserver<ImageAddOnRenderer> imageAddOnRendererObserver = new NoParameterObserver<ImageAddOnRenderer>() {
        @Override
        public void observableUpdate(ImageAddOnRenderer observable) {
            updateRenderedImage();
        }
    };
}
