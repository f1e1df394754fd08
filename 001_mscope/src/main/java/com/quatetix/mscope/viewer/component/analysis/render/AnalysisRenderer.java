/*
 * Draws the active analysis's current result image as an overlay on the displayed image. On each
 * render it takes the image name from the result image provider and looks up the image data in the
 * active analysis model. It scales that image into the analysis area, converted to pixel positions
 * on the current layer. Changes to the analysis model or to the image name make the renderer
 * notify its own observers, so a new render can be requested. Both observers are registered in the
 * constructor and removed in destroy().
 */
package com.quatetix.mscope.viewer.component.analysis.render;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * An image renderer for analysis result images.
 */
public class AnalysisRenderer extends AbstractImageAddOnRenderer {

    private final ModelNG<AnalysisParameter> activeAnalysisProxy;
    private final ObservableProvider<String> activeResultImageProvider;

    /**
     * Sole constructor.
     *
     * @param activeAnalysisProxy Active analysis model proxy.
     * @param activeResultImageProvider The result image to display from the activeAnalysisProxy
     */
    public AnalysisRenderer(ModelNG<AnalysisParameter> activeAnalysisProxy, ObservableProvider<String>
        activeResultImageProvider) {
        super();
        this.activeAnalysisProxy = activeAnalysisProxy;
        this.activeResultImageProvider = activeResultImageProvider;
        this.activeAnalysisProxy.addObserver(activeAnalysisObserver);
        this.activeResultImageProvider.addObserver(activeResultImageObserver);
    }

    /**
     * Observer removal is wrapped in try/finally so that the superclass cleanup still runs if a
     * removal throws.
     */
    @Override
    public void destroy() {
        try {
            activeResultImageProvider.removeObserver(activeResultImageObserver);
            activeResultImageObserver = null;
            activeAnalysisProxy.removeObserver(activeAnalysisObserver);
            activeAnalysisObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public void renderInto(Graphics2D imageGraphics, Graphics2D boundingBoxGraphics,
            Graphics2D viewportGraphics, RenderingImagePosition imagePosition) {
        String resultImage = activeResultImageProvider.getValue();
        // With no image name selected nothing is drawn, and the image data is not looked up.
        if (StringUtils.isEmpty(resultImage)) {
            return;
        }
        BufferedImage image = activeAnalysisProxy.getValue(
                AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER, resultImage);
        // A name with no matching entry in the result image data also draws nothing.
        if (image != null) {
            PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
            RelativeArea relArea =
                    activeAnalysisProxy.getValue(AnalysisParameter.AREA_PARAMETER);
            // The analysis area is stored relative to the image and is turned into pixel positions
            // using the size of the layer being drawn.
            PixelArea pixArea = new PixelArea(relArea, layerSize);
            // Maps the whole source image, from (0,0) to its width and height, onto the area's
            // corners, so the result is stretched to fill the analysis area on the layer.
            imageGraphics.drawImage(image, pixArea.getX(), pixArea.getY(),
                    pixArea.getLastX(), pixArea.getLastY(), 0, 0,
                    image.getWidth(), image.getHeight(), null);
        }
    }

    @Override
    public String getIdentifier() {
        // Uses the same identifier string as the analysis tooltip provider.
        return "analysis";
    }

    private ModelNGObserver<AnalysisParameter> activeAnalysisObserver =
            new ModelNGObserver<AnalysisParameter>() {
        @Override
        public void observableUpdate(ModelNG<AnalysisParameter> model,
                ModelUpdate<AnalysisParameter> analysisParameterModelUpdate) {
            // Any analysis update at all triggers notification here, not just changes to the
            // result image data.
            notifyObservers(AnalysisRenderer.this);
        }
    };

    private ProviderObserver<String> activeResultImageObserver = new ProviderObserver<String>() {
        @Override
        public void observableUpdate(ObservableProvider<String> observable, String parameter) {
            notifyObservers(AnalysisRenderer.this);
        }
    };

}
