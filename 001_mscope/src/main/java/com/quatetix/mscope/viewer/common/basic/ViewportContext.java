/*
 * Declares a viewport's context: the application context, window creation, the Swing component and
 * parent frame, viewport size and available pixel count, image production, and the currently
 * active display context. NO_VIEWPORT_CONTEXT implements it with empty values. Its active-media,
 * slide, position, mouse and progress getters delegate to
 * ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT, and getActiveDisplayContext returns
 * that same constant. Navigation between the two interfaces therefore stays within the two empty
 * objects.
 */
package com.quatetix.mscope.viewer.common.basic;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.event.MessageSource;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Frame;

import javax.swing.JComponent;

public interface ViewportContext extends ViewerContext
{
	/**
	 * Unlike the empty image display context, two getters here return null, so callers of
	 * asComponent and getParentFrame must check the result before use.
	 */
	public static final ViewportContext NO_VIEWPORT_CONTEXT =
		new ViewportContext()
		{
			@Override
			public ApplicationContext getApplicationContext()
			{
				return ApplicationContext.NO_APPLICATION_CONTEXT;
			}
			
			// Both addWindow overloads throw, so windows can only be opened through a real
			// viewport.
			@Override
			public Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel, ActionNGNoParam windowCloseAction)
			{
				throw new UnsupportedOperationException();
			}
			
			@Override
			public Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel, ActionNGNoParam windowCloseAction, ActionNGWithParam<PixelDimension> sizeSetAction)
			{
				throw new UnsupportedOperationException();
			}
		
			@Override
			public JComponent asComponent()
			{
				// Returns null rather than an empty component; calling any method on the result
				// throws NullPointerException.
				return null;
			}
			
			@Override
			public Frame getParentFrame()
			{
				return null;
			}
		
			@Override
			public ObservableProvider<PixelDimension> getViewportSizeProvider()
			{
				// Size is 0 by 0 and the available pixel count is 0, so code that divides by
				// width, height or pixel count must handle these zeros.
				return new SingleValueProvider<PixelDimension>(new PixelDimension(0, 0));
			}
			
			@Override
			public ObservableProvider<Long> getAvailablePixelsProvider()
			{
				return new SingleValueProvider<Long>(0L);
			}
			
			@Override
			public ImageProducerFactory getImageProducerFactory()
			{
				return ImageProducerFactory.NO_IMAGE_PRODUCER_FACTORY;
			}
			
			@Override
			public ObservableProvider<Media> getActiveMediaProvider()
			{
				// Delegating keeps these values identical to the empty display context's, for
				// example Media.NO_MEDIA here; each call still gets a new provider object because
				// the delegate builds one per call.
				return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT.getActiveMediaProvider();
			}
			
			@Override
			public ObservableProvider<DisplayedSlideDescription> getActiveSlideDescriptionProvider()
			{
				return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT.getActiveSlideDescriptionProvider();
			}
			
			@Override
			public ObservableProvider<PaintedImagePosition> getActiveImagePositionProvider()
			{
				return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT.getActiveImagePositionProvider();
			}
			
			@Override
			public ObservableProvider<MousePosition> getActiveMousePositionProvider()
			{
				return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT.getActiveMousePositionProvider();
			}
			
			@Override
			public ObservableProvider<ProgressionStatus> getActiveDataAcquisitionProgressProvider()
			{
				return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT.getActiveDataAcquisitionProgressProvider();
			}
		
			@Override
			public Uninstaller registerAction(ActionNG action)
			{
				throw new UnsupportedOperationException();
			}
		
			@Override
			public ActionNGNoParam getAction(ActionIdentifierNoParam identifier)
			{
				return ActionNGNoParam.NO_ACTION;
			}
		
			@Override
			public <T> ActionNGWithParam<T> getAction(ActionIdentifierWithParam<T> identifier)
			{
				return ActionNGWithParam.NO_ACTION;
			}
		
			// Errors passed here are dropped without effect.
			@Override
			public void handleError(String internalMessage, String briefMessage, Exception exception)
			{
			}
		
			@Override
			public MessageTarget getMessageTarget()
			{
				return MessageTarget.NO_MESSAGE_TARGET;
			}
			
			@Override
			public MessageSource getMessageSource()
			{
				return MessageSource.NO_MESSAGE_SOURCE;
			}

			@Override
			public ViewerImageDisplayContext getActiveDisplayContext()
			{
				// The returned context's getViewportContext leads back to NO_VIEWPORT_CONTEXT,
				// closing the loop between the two empty objects.
				return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT;
			}
		};
		
	public ApplicationContext getApplicationContext();
	
	/**
	 * The two overloads differ only in the second taking an extra action whose parameter is a
	 * PixelDimension.
	 */
	public Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel, ActionNGNoParam windowCloseAction);			        
	public Uninstaller addWindow(String identifier, JComponent windowContent, WindowModel windowModel, ActionNGNoParam windowCloseAction, ActionNGWithParam<PixelDimension> sizeSetAction);
	
	public JComponent asComponent();
	public Frame getParentFrame();

	public ObservableProvider<PixelDimension> getViewportSizeProvider();       
	/**
	 * A Long can hold counts above Integer.MAX_VALUE, for example 50000 × 50000 = 2,500,000,000.
	 */
	public ObservableProvider<Long> getAvailablePixelsProvider();
	
	public ImageProducerFactory getImageProducerFactory();

	/**
	 * The two interfaces reference each other: this returns a ViewerImageDisplayContext, which in
	 * turn exposes getViewportContext.
	 */
	public ViewerImageDisplayContext getActiveDisplayContext();
}
