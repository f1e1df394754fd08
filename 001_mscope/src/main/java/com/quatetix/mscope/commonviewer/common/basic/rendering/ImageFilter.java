package com.quatetix.mscope.commonviewer.common.basic.rendering;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

import java.awt.image.BufferedImage;

/**
 * An implementation of {@code ImageFilter} will manipulate the displayed image without drawing anything on it
 */
public interface ImageFilter extends Observable<NoParameterObserver<ImageFilter>>,Identifiable
{
	/**
	 * Flag to indicate that this image filter should be used or not
	 *
	 * @return The method returns {@code true} when the filter needs to be used to filter the image.
	 */
	public boolean isActive ( );

	/**
	 * Method to filter the image.
	 *
	 * @param source {@code BufferedImage} which is to be filtered.
	 *
	 * @return The {@code BufferedImage} after it has been prcocessed by this filter. The  method can not return {@code null}
	 */
	public BufferedImage filter ( BufferedImage source );
}
