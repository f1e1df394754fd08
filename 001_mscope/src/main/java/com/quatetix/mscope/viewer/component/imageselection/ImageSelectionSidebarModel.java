/*
 * Sidebar section for image selection whose enabled state follows the displayed slide. It is
 * enabled when no slide is displayed or when the physical slide has more than one image. The
 * observer is attached in the constructor and detached in destroy.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModelImpl;

class ImageSelectionSidebarModel extends SidebarSectionModelImpl
{
	private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;
	
	ImageSelectionSidebarModel(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider)
	{
		super("imageSelection", TranslationUtil.getMessage("view.imageselection.label.imageselection"));
		
		this.mediaDescriptionProvider = mediaDescriptionProvider;
		
		mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
		
		// Sets the initial state from the current value, so it is correct before the first
		// notification.
		updateEnabled(mediaDescriptionProvider.getValue());
	}

	@Override
	public void destroy()
	{
		try
		{
			mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
			mediaDescriptionObserver = null;
		}
		finally
		{
			super.destroy();
		}
	}
	
	private void updateEnabled(DisplayedSlideDescription parameter)
	{
		// The identity check short-circuits, so the virtual image of the no-slide constant is
		// never read. Example: one image disables the section, three enable it.
		setEnabled(parameter == DisplayedSlideDescription.NO_DISPLAYED_SLIDE_DESCRIPTION || parameter.getVirtualImage().getPhysicalSlide().getImageCount() > 1);
	}
	
	private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>()
	{
		@Override
		public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter)
		{
			updateEnabled(parameter);
		}
	};
}
