/*
 * Installs the viewer's status texts and two kinds of image overlay. At application level it
 * creates three text providers: mouse position, magnification with rotation, and messages. It
 * registers them, together with the acquisition progress provider, under the fixed keys declared
 * here, and it attaches an error message popup to the viewer component. For each viewport and each
 * image display, it adds an extraction region renderer. It also adds a warning renderer for
 * modified images when configuration asks for one. The same extraction renderer is also added to
 * that display's secondary image display. The three text providers are destroyed explicitly in
 * postUninstall.
 */
package com.quatetix.mscope.viewer.component.status;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageAddOnRenderer;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.SecondaryImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.SimpleSecondaryImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;

public class StatusComponent extends AbstractComponent
{
	/**
	 * Returned by getComponentIdentifier to name this component.
	 */
	public static final String COMPONENT_IDENTIFIER = "status";

	/**
	 * Keys under which the status providers are registered with the application context.
	 */
	public final static String MOUSE_POSITION_STATUS = "mouse";
	public final static String MESSAGES_STATUS = "messages";
	public final static String MAGNIFICATION_STATUS = "magnification";
	public final static String IMAGE_ACQUISITION_STATUS = "imageAcquisition";
	public final static String EXTRACTION_IDENTIFIER = "extraction";

	public static class StatusApplicationInstallation extends AbstractInternalApplicationInstallation
	{
		private final MousePositionStatusProvider mousePositionStatusProvider;
		private final MessagePoolStatusProvider messagePoolStatusProvider;
		private final NavigationStatusProvider navigationStatusProvider;

		/**
		 * Read from the basic configuration once, at construction; every image display installed
		 * later uses this stored value.
		 */
		private final boolean indicateModifiedImages;

		StatusApplicationInstallation(ApplicationContext applicationContext, Component component)
		{
			super(applicationContext, component);

			this.indicateModifiedImages = applicationContext.getBasicConfiguration().isIndicateModifiedImage();
			// The mouse position text depends on both the active mouse position and the active
			// image position.
			this.mousePositionStatusProvider = new MousePositionStatusProvider(
					applicationContext.getActiveMousePositionProvider(),
					applicationContext.getActiveImagePositionProvider());
			this.messagePoolStatusProvider = new MessagePoolStatusProvider(applicationContext.getMessageSource());
			this.navigationStatusProvider = new NavigationStatusProvider(
					applicationContext.getActiveImagePositionProvider());

			u(applicationContext.addTextStatusProvider(MOUSE_POSITION_STATUS, mousePositionStatusProvider));
			// The provider registered under the magnification key also includes the rotation label
			// in its text.
			u(applicationContext.addTextStatusProvider(MAGNIFICATION_STATUS, navigationStatusProvider));
			u(applicationContext.addTextStatusProvider(MESSAGES_STATUS, messagePoolStatusProvider));
			u(applicationContext.addProgressStatusProvider(IMAGE_ACQUISITION_STATUS,
					applicationContext.getActiveDataAcquisitionProgressProvider()));

			// The popup is parented to whatever viewer component the exchange singleton holds
			// while this installation is being built.
			java.awt.Component parentComponent = ViewerExchangeSingleton.getInstance().getViewerComponent();
			d(new ErrorMessagePopuper(applicationContext.getMessageSource(), parentComponent));
		}

		@Override
		protected void postUninstall()
		{
			// Destroying the navigation provider removes it as an observer of the active image
			// position provider.
			messagePoolStatusProvider.destroy();
			navigationStatusProvider.destroy();
			mousePositionStatusProvider.destroy();
		}

		@Override
		protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext)
		{
			return new StatusViewportInstallation(viewportContext);
		}

		/**
		 * Installs per viewport, and through the nested class, per image display within that
		 * viewport.
		 */
		private class StatusViewportInstallation extends AbstractInternalViewportInstallation
		{
			private StatusViewportInstallation(ViewportContext viewportContext)
			{
				super(viewportContext, StatusApplicationInstallation.this);
			}

			@Override
			protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext)
			{
				return new StatusImageDisplayInstallation(imageDisplayContext);
			}

			private class StatusImageDisplayInstallation extends AbstractInternalImageDisplayInstallation
			{
				/**
				 * One renderer per image display; the display's secondary image display reuses
				 * this same instance.
				 */
				private final ImageAddOnRenderer extractionAddOnRenderer;

				private StatusImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext)
				{
					super(imageDisplayContext, StatusViewportInstallation.this);

					this.extractionAddOnRenderer = d(new ExtractionRegionAddOnRenderer(
							imageDisplayContext.getActiveSlideDescriptionProvider()));

					// Created for every image display, but only the warning renderer reads it, so
					// it has no consumer when indications are turned off.
					ObservableProvider<Boolean> modifiedImageProvider = d(new ModifiedImageStatusProvider(
							imageDisplayContext.getActiveImagePositionProvider(),
							imageDisplayContext.getActiveSlideDescriptionProvider()));

					// The warning renderer also receives the display's mouse position provider
					// alongside the modified-image flag.
					if (indicateModifiedImages)
						u(imageDisplayContext.addImageAddOnRenderer(d(new DerivedImageWarningAddOnRenderer(
								modifiedImageProvider,
								imageDisplayContext.getMousePositionProvider()))));

					// Added after the warning renderer, when there is one, so the extraction
					// renderer is registered second.
					u(imageDisplayContext.addImageAddOnRenderer(extractionAddOnRenderer));
				}

				@Override
				protected SecondaryImageDisplayInstallation doInstallIntoSecondaryImageDisplayContext(
						SecondaryImageDisplayContext mapContext)
				{
					// Wraps the registration of the shared extraction renderer in an anonymous
					// subclass with an empty body.
					return new SimpleSecondaryImageDisplayInstallation(
							mapContext.addImageAddOnRenderer(extractionAddOnRenderer))
					{
					};
				}
			}
		}
	}

	@Override
	public String getComponentIdentifier()
	{
		return COMPONENT_IDENTIFIER;
	}

	@Override
	public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext)
	{
		return new StatusApplicationInstallation(applicationContext, this);
	}
}
