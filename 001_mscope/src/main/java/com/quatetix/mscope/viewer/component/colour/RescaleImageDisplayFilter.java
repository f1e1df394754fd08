package com.quatetix.mscope.viewer.component.colour;

import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageFilter;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.Arrays;

/**
 * This {@link ImageDisplayFilter} implementation adapts the brightness, contrast
 * and RGB values of an image.
 */
class RescaleImageDisplayFilter extends AbstractImageFilter implements ModelNGObserver<ColourParameter> {
	/** The identifier of this filter. */
	public static final String IDENTIFIER = "rescaleFilter";

    /** The model that stores the current colour settings. */
    private final ModelNG<ColourParameter> model;

    /**
	 * Creates a new instance of this filter.
	 */
	public RescaleImageDisplayFilter(ModelNG<ColourParameter> model) {
        this.model= model;
        model.addObserver(this);
	}



    @Override
    public void destroy() {
        try {
            // cleanup
            model.removeObserver(this);
        } finally {
            super.destroy();
        }
    }



    @Override
	public boolean isActive() {
        int brightness = model.getValue(ColourParameter.BRIGHTNESS_PARAMETER);
        float contrast = model.getValue(ColourParameter.CONTRAST_PARAMETER);
        float r= model.getValue(ColourParameter.RGB_RED_PARAMETER);
        float g= model.getValue(ColourParameter.RGB_GREEN_PARAMETER);
        float b= model.getValue(ColourParameter.RGB_BLUE_PARAMETER);

        // The filter is inactive only when every value equals its default: RGB 1.0, brightness 0,
        // contrast 1.0.
        return r != 1.0f || g != 1.0f || b != 1.0f || brightness != 0 || contrast != 1.0f;
	}



	@Override
	public BufferedImage filter(BufferedImage source) {
        int brightness = model.getValue(ColourParameter.BRIGHTNESS_PARAMETER);
        float contrast = model.getValue(ColourParameter.CONTRAST_PARAMETER);
        float r= model.getValue(ColourParameter.RGB_RED_PARAMETER);
        float g= model.getValue(ColourParameter.RGB_GREEN_PARAMETER);
        float b= model.getValue(ColourParameter.RGB_BLUE_PARAMETER);

        // With neutral channel factors, a single scale and offset suffice.
        if (r == 1 && g == 1 && b == 1) {
            // nothing to do with R, G or B
            if (brightness != 0 || contrast != 1) {
                // implement brightness and contrast only
                RescaleOp op= new RescaleOp(contrast, brightness, null);
                // The result is written back into source, modifying the caller's image in place.
                op.filter(source, source);
            }
        } else {
            float[] scaleFactors;
            // The rasters of these types all hold their bands as red, green, blue (then alpha),
            // whatever the byte layout, so the factors go in that order.
            switch (source.getType()) {
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
                // Each channel factor is multiplied by contrast. For example, red 1.2 and contrast
                // 1.5 give a red factor of 1.8.
                scaleFactors= new float[] { r*contrast, g*contrast, b*contrast };
                break;
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                scaleFactors= new float[] { r*contrast, g*contrast, b*contrast };
                break;
            default:
                // For other image types the per-channel factors are ignored, and only contrast and
                // brightness apply.
                scaleFactors= new float[] { contrast };
                break;
            }
            // One offset per scale factor. On images with alpha, RescaleOp
            // then leaves the alpha band unscaled.
            float[] offsets= new float[scaleFactors.length];
            Arrays.fill(offsets, brightness);
            RescaleOp op= new RescaleOp(scaleFactors, offsets, null);
            op.filter(source, source);
        }

		return source;
	}



	@Override
	public String getIdentifier() {
		return IDENTIFIER;
	}



    @Override
    public void observableUpdate(ModelNG<ColourParameter> model, ModelUpdate<ColourParameter> update) {
        // Gamma changes do not trigger a notification from this filter.
        if (update.isAnyParamAffected(ColourParameter.BRIGHTNESS_PARAMETER, ColourParameter.CONTRAST_PARAMETER, ColourParameter.RGB_RED_PARAMETER, ColourParameter.RGB_GREEN_PARAMETER, ColourParameter.RGB_BLUE_PARAMETER)) {
            notifyObservers();
        }
    }
}
