/*
 * Draws the recorded trace areas as a tinted overlay on the image and notifies its own observers
 * whenever the trace model or the state model changes. renderInto merges every stored area, kept
 * in relative coordinates, into one Area. It scales that Area to the layer's pixel size and fills
 * it with the colour and alpha of the first stored area. The constructor registers with both
 * models, and destroy removes those registrations.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MTuple;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

class ThumbnailTraceAreaRenderer implements ImageAddOnRenderer, ModelNGObserver<ThumbnailTraceParameter>, Destroyable {
    /**
     * Observers of this renderer; both model observers forward into it, always passing this
     * renderer as the source.
     */
    private final NoParameterObservableSupportImpl<ImageAddOnRenderer> observableSupport =
        new NoParameterObservableSupportImpl<ImageAddOnRenderer>();
    private ModelNG<ThumbnailTraceParameter> thumbnailTraceAreaModel;
    private final ModelNG<ThumbnailTraceStateParameter> thumbnailTraceStateModel;

    ThumbnailTraceAreaRenderer(ModelNG<ThumbnailTraceParameter> thumbnailTraceAreaModel,
                               ModelNG<ThumbnailTraceStateParameter> thumbnailTraceStateModel) {
        this.thumbnailTraceAreaModel = thumbnailTraceAreaModel;
        this.thumbnailTraceStateModel = thumbnailTraceStateModel;
        // Both observers already exist here, since the initializer of thumbnailStateObserver runs
        // before the constructor body.
        thumbnailTraceAreaModel.addObserver(this);
        thumbnailTraceStateModel.addObserver(thumbnailStateObserver);

    }

    @Override
    public void destroy() {
        thumbnailTraceAreaModel.removeObserver(this);
        thumbnailTraceStateModel.removeObserver(thumbnailStateObserver);
        // The area observer is this object itself, so the state observer is the only reference
        // that gets dropped.
        thumbnailStateObserver = null;
    }

    @Override
    public void renderInto(Graphics2D imageGraphics, Graphics2D boundingBoxGraphics, Graphics2D viewportGraphics,
                           RenderingImagePosition imagePosition) {
        // Visibility is read again on each paint; when it is false nothing is drawn, but the
        // stored areas stay in the model.
        if (thumbnailTraceStateModel.getValue(ThumbnailTraceStateParameter.THUMBNAIL_TRACE_VISIBLE_PARAMETER)) {
            PixelDimension targetDimension = imagePosition.getLayer().getLayerSize();
            // A new Area is built on every paint, and merged results are not kept between calls.
            Area mergedArea = new Area();
            ThumbnailTraceArea area =
                mergeThumbnailTraceAreas(thumbnailTraceAreaModel.getValue(ThumbnailTraceParameter.TRACE_AREA_PARAMETER), mergedArea);
            if (area != null) {
                Color traceMaskColor = area.getColour();
                float alphaTransform = area.getAlpha();
                // Drawing goes to a copy of the graphics, so the colour and composite changes stay
                // off imageGraphics; the copy is disposed after filling.
                Graphics2D newg2D = (Graphics2D) imageGraphics.create();
                newg2D.setColor(traceMaskColor);
                newg2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaTransform));
                // Stored areas use relative units, and scaling by the layer size turns them into
                // pixels: a trace from 0.25 to 0.5 on a 4000-pixel-wide layer fills x from 1000 to
                // 2000.
                newg2D.fill(mergedArea
                                .createTransformedArea(AffineTransform.getScaleInstance(targetDimension.getWidth(),
                                                                                        targetDimension.getHeight())));
                newg2D.dispose();
            }
        }
    }

    @Override
    public String getIdentifier() {
        return "tracemask";
    }

    /**
     * Adds every stored area to mergedArea, leaving the stored areas as they are, and returns the
     * first entry. Returns null when the model holds no areas, and then nothing is drawn. Colour
     * and alpha come from the first entry only.
     */
    private ThumbnailTraceArea
        mergeThumbnailTraceAreas(Iterable<MTuple<MagnificationLevel, ThumbnailTraceArea>> traceAreas, Area mergedArea) {
        ThumbnailTraceArea thumbnailTraceArea = null;
        for (MTuple<MagnificationLevel, ThumbnailTraceArea> item : traceAreas) {
            if (thumbnailTraceArea == null) {
                thumbnailTraceArea = item.value;
            }
            mergedArea.add(item.value.asArea());
        }
        return thumbnailTraceArea;
    }

    @Override
    public void observableUpdate(ModelNG<ThumbnailTraceParameter> model, ModelUpdate<ThumbnailTraceParameter> update) {
        // Any change to the trace model, such as a new area or a reset, notifies observers without
        // checking which parameter changed.
        observableSupport.notifyObservers(this);
    }

    @Override
    public void addObserver(NoParameterObserver<ImageAddOnRenderer> observer) {
        observableSupport.addObserver(observer);
    }

    @Override
    public void removeObserver(NoParameterObserver<ImageAddOnRenderer> observer) {
        observableSupport.removeObserver(observer);
    }

    private ModelNGObserver<ThumbnailTraceStateParameter> thumbnailStateObserver =
        new ModelNGObserver<ThumbnailTraceStateParameter>() {
            @Override
            public void observableUpdate(ModelNG<ThumbnailTraceStateParameter> model,
                                         ModelUpdate<ThumbnailTraceStateParameter> update) {
                // Passes the outer instance as the source, so observers receive the renderer and
                // not this anonymous observer.
                observableSupport.notifyObservers(ThumbnailTraceAreaRenderer.this);
            }
        };
}
