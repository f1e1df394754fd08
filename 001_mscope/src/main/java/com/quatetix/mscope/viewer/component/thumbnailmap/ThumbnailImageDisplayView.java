/*
 * Shows a thumbnail by reusing SimpleRip2View unchanged except for how the image is painted. The
 * constructor passes every argument to the superclass, and the content view factory is overridden
 * so it builds a private content view. That view draws the image at its origin, with 60% opacity
 * when the component is not opaque and the platform is not macOS.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.imaging.display.ImageDisplayContentView;
import com.quatetix.mscope.viewer.common.imaging.rip2view.simple.SimpleRip2View;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;

class ThumbnailImageDisplayView extends SimpleRip2View {
    /**
     * Adds no state of its own; the default image, providers, failure handler, configuration and
     * ordering arrays all go to SimpleRip2View as given.
     */
    ThumbnailImageDisplayView(BufferedImage defaultImage,
                              ObservableProvider<URL> urlProvider,
                              ObservableProvider<Rotation> rotationProvider,
                              ObservableProvider<Double> relativeSizeProvider,
                              ObservableProvider<Color> backgroundColorProvider,
                              FailureHandler failureHandler,
                              ImageProductionConfiguration configuration,
                              String[] addonRendererOrder, String[] mouseListenerOrder){
        super(defaultImage,
                urlProvider,
                rotationProvider, relativeSizeProvider,
                backgroundColorProvider,
                failureHandler,
                configuration,
                addonRendererOrder, mouseListenerOrder);
    }
    /**
     * Overrides the content view factory so the thumbnail painting below is used in place of the
     * default content view, with the same image box and position setter.
     */
    @Override
    protected ImageDisplayContentView createImageDisplayContentView(TaggedImageBox<PaintedImagePosition> imageBox,
                                                                    Setter<PaintedImagePosition> imagePositionSetter) {
        return new ThumbnailImageDisplayContentView(imageBox, imagePositionSetter);
    }

    private static class ThumbnailImageDisplayContentView extends ImageDisplayContentView {
        private ThumbnailImageDisplayContentView(TaggedImageBox<PaintedImagePosition> imageBox, Setter<PaintedImagePosition> imagePositionSetter){
            super(imageBox,imagePositionSetter);
        }

        @Override
        protected void paintImage(BufferedImage image, Graphics g) {
            // Works on a copy of the Graphics so the composite set below does not leak into the
            // caller's later painting; the copy is disposed after drawing.
            Graphics2D g2d = (Graphics2D)g.create();

            // draw translucently when not opaque, except on macOS
            if(!isOpaque() && OS.getCurrentOS()!= OS.MACOS)
            {
                // With SRC_OVER and an extra alpha of 0.6, each result is 0.6 times the image plus
                // 0.4 times what is below, so a white pixel over black comes out near 153.
                g2d.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, (float)0.6));
            }

            // Drawn unscaled at the top left with no image observer, since a BufferedImage is
            // already fully loaded.
            g2d.drawImage(image, 0, 0, null);
            g2d.dispose();
        }
    }
}
