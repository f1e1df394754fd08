/*
 * Builds the status text that shows magnification and rotation for the active painted image
 * position. The provider stores no text of its own. It observes the position provider and tells
 * its own observers that the value changed. Each getValue call then rebuilds the text from the
 * current position. It registers with the position provider in the constructor and unregisters in
 * destroy.
 */
package com.quatetix.mscope.viewer.component.status;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;

class NavigationStatusProvider extends AbstractObservableProvider<String> implements ProviderObserver<PaintedImagePosition>
{
	private final ObservableProvider<PaintedImagePosition> imagePositionProvider;
	
	NavigationStatusProvider(ObservableProvider<PaintedImagePosition> imagePositionProvider)
	{
		this.imagePositionProvider = imagePositionProvider;
		// Registers as soon as it is built, so destroy must be called to undo this registration.
		imagePositionProvider.addObserver(this);
	}
	
	@Override
	public void destroy()
	{
		// The finally block runs super.destroy even if removing the observer throws.
		try
		{
			imagePositionProvider.removeObserver(this);
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public String getValue()
	{
		PaintedImagePosition position = imagePositionProvider.getValue();
		
		// The result has the form "<label>: <magnification>, <label>: <rotation>", with both
		// labels taken from translated message keys.
		return String.format("%s: %s, %s: %s",
				TranslationUtil.getMessage("viewer.magnification.short"),				
				position.getLayer().getMagnificationLevel().getFormattedMagnification(),
				TranslationUtil.getMessage("viewer.rotation.short"),
				position.getRotation().getLabel()); 
				
	}

	@Override
	public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter)
	{
		// The new position passed in is ignored; observers only learn that the text changed and
		// read it again through getValue.
		valueChanged();
	}
}
