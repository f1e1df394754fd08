/*
 * Formats the mouse's image position as status text: pixel coordinates in the image's reference
 * size, plus percentages of width and height. Any mouse or image-position update only signals a
 * change, and the text is built again on each getValue call. With no mouse position it returns "x:
 * -, y: -".
 */
package com.quatetix.mscope.viewer.component.status;

import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.text.NumberFormat;

class MousePositionStatusProvider extends AbstractObservableProvider<String>
{
	private static final String STRING_X_PREFIX = "x: ";
	private static final String STRING_Y_PREFIX = "y: ";

	private final ObservableProvider<MousePosition> mousePositionProvider;
	private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

	MousePositionStatusProvider(
			ObservableProvider<MousePosition> mousePositionProvider,
			ObservableProvider<PaintedImagePosition> imagePositionProvider)
	{
		this.mousePositionProvider = mousePositionProvider;
		this.imagePositionProvider = imagePositionProvider;
		this.mousePositionProvider.addObserver(this.mousePositionObserver);
		this.imagePositionProvider.addObserver(this.imageDisplayObserver);
	}

	@Override
	public void destroy()
	{
		try
		{
			this.mousePositionProvider.removeObserver(this.mousePositionObserver);
			this.mousePositionObserver = null;
			this.imagePositionProvider.removeObserver(this.imageDisplayObserver);
			this.imageDisplayObserver = null;
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public String getValue()
	{
		final MousePosition mousePosition = this.mousePositionProvider.getValue();
		if (mousePosition != MousePosition.NO_MOUSE_POSITION)
		{
			// Uses the image's reference size rather than the painted layer's size, so the pixel
			// figures are in reference image coordinates whichever layer is shown.
			final PixelDimension layerSize = this.imagePositionProvider.getValue().getLayer().getImage().getReferenceSize();
			final RelativeLocation rLoc = mousePosition.getRelativeImageLocation();
			final PixelLocation pLoc = new PixelLocation(rLoc, layerSize);
			// Only the percentages are clamped to 0-100: a relative x of 1.2 prints 100.000000%,
			// while the pixel figure stays as PixelLocation gives it. %f prints six decimals, and
			// NumberFormat uses the default locale's grouping and decimal marks.
			return String.format("%s%s (%f%%), %s%s (%f%%)",
				STRING_X_PREFIX, NumberFormat.getNumberInstance().format(pLoc.getX()), MathUtils.constrain(rLoc.getX() * 100.0, 0.0, 100.0),
				STRING_Y_PREFIX, NumberFormat.getNumberInstance().format(pLoc.getY()), MathUtils.constrain(rLoc.getY() * 100.0, 0.0, 100.0));
		}
		return STRING_X_PREFIX + "-, " + STRING_Y_PREFIX + '-';
	}

	private ProviderObserver<PaintedImagePosition> imageDisplayObserver = new ProviderObserver<PaintedImagePosition>()
	{
		@Override
		public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter)
		{
			MousePositionStatusProvider.this.valueChanged();
		}
	};

	private ProviderObserver<MousePosition> mousePositionObserver = new ProviderObserver<MousePosition>()
	{
		@Override
		public void observableUpdate(ObservableProvider<MousePosition> observable, MousePosition parameter)
		{
			MousePositionStatusProvider.this.valueChanged();
		}
	};
}
