package com.quatetix.mscope.viewer.component.colour;

import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageFilter;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;

/**
 * This {@link ImageDisplayFilter} implementation adapts the gamma
 * value of an image.
 */
class GammaImageDisplayFilter extends AbstractImageFilter implements ModelNGObserver<ColourParameter> {
	/** The identifier of this filter. */
	public static final String IDENTIFIER = "gammaFilter";

    /** The model that stores the current colour settings. */
    private final ModelNG<ColourParameter> model;

	/** The last used value of the gamma for the generation.*/
    private float lastGamma = 1.0f;
	/** The {@link BufferedImageOp} that represents the gamma operator. */
	private BufferedImageOp gammaOp;


    
	/**
	 * Creates a new instance of this filter.
	 */
	public GammaImageDisplayFilter(ModelNG<ColourParameter> model) {
        this.model = model;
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
        // This is an exact float comparison: only a gamma of exactly 1.0 counts as inactive, and
        // even 1.0001 activates the filter.
        return model.getValue(ColourParameter.GAMMA_PARAMETER) != 1.0f;
	}



	@Override
	public BufferedImage filter(BufferedImage source) {
        if (isActive()) {
            // The operation writes back into source, so the caller's image is modified in place.
            generateGammaOp(model.getValue(ColourParameter.GAMMA_PARAMETER)).filter(source, source);
        }

		return source;
	}



	@Override
	public String getIdentifier() {
		return IDENTIFIER;
	}



    @Override
    public void observableUpdate(ModelNG<ColourParameter> model, ModelUpdate<ColourParameter> update) {
        if (update.isParamAffected(ColourParameter.GAMMA_PARAMETER)) {
            notifyObservers();
        }
    }



    /**
	 * Generates the {@link #gammaOp} for the given <i>gamma</i>.
	 */
	private BufferedImageOp generateGammaOp(float gamma) {
        // lastGamma starts at 1.0 with gammaOp unset. This is reached only when gamma is not 1.0,
        // so the operator is built before its first use and reused while gamma stays the same.
        if (gamma != lastGamma) {
			// create gamma operation
			short[] threshold= new short[256];
			int threshold_level= 0;
			for (int i= threshold_level; i < 256; i++) {
				// Adding 0.5 before the short cast rounds to nearest. For example, gamma 2.0 and i
				// = 64 give (64/255)^0.5 * 255 + 0.5 ≈ 128.25, so the entry is 128.
				double value = (Math.pow(i / 255.0, 1 / gamma) * 255 + 0.5);
				// At i = 255 the value is 255.5, which is clamped to 255.
				value = value > 255 ? 255 : value;
				threshold[i]= (short) value;
			}

			// Offset 0 means sample value v indexes entry v directly. The single table is shared
			// by the bands.
			LookupTable look = new ShortLookupTable(0, threshold);
            lastGamma = gamma;
            gammaOp = new LookupOp(look, null);
		}

		return gammaOp;
	}
}
