/*
 * Immutable holder that pairs a display label with a pixel resolution, a magnification factor and
 * a flag that says whether the entry is shown. All four values are fixed at construction and are
 * only read back through getters.
 */
package com.quatetix.mscope.viewer.common.component;

import com.quatetix.mscope.common.media.PixelDimension;

public class ResolutionDimension {
	private final String label;
	private final PixelDimension resolution;
	private final double magnification;
	private final boolean isDisplayed;
	
	/**
	 * The displayed argument is stored as isDisplayed.
	 */
	public ResolutionDimension(final String label, final PixelDimension resolution, final double magnification, final boolean displayed)
	{
		this.label = label;
		this.resolution = resolution;
		this.magnification = magnification;
		this.isDisplayed = displayed;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the resolution
	 */
	public PixelDimension getResolution() {
		return resolution;
	}

	/**
	 * @return the isDisplayed
	 */
	public boolean isDisplayed() {
		return isDisplayed;
	}

	public double getMagnification() {
		return magnification;
	}
}
