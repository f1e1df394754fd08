/*
 * Adds a sub-images overlay window and button to the viewer and supplies each image display with a
 * sub-image model for its open slide. A registry maps viewer contexts to models. The overlay view
 * model reads the application context's model. Each image display registers a mutable proxy under
 * its own context. When a slide opens, the proxy is pointed at a model checked out from
 * SubImagesModelManager. When the slide closes, that model is checked back in. A single flag from
 * configuration decides whether viewports are installed, whether models are checked out and,
 * through a vetoer, whether the actions may run.
 */
package com.quatetix.mscope.viewer.component.subimages;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.EnabledProviderActionNGVetoerImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelNGManager;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGProxyGenerator;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelNGProxyImpl;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.view.ToggleHideableVisibilityAction;
import com.quatetix.mscope.commonviewer.common.view.VisibilityStateProvider;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.component.subimages.overlay.controller.CycleSubImagesOverlayViewAction;
import com.quatetix.mscope.viewer.component.subimages.overlay.model.SubImagesOverlayViewModel;
import com.quatetix.mscope.viewer.component.subimages.overlay.view.swing.SubImageOverlayView;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class SubImagesComponent extends AbstractComponent
{
	private static final Logger LOGGER = Logger.getLogger(SubImagesComponent.class);

	public static final String COMPONENT_IDENTIFIER = "subimages";

	/**
	 * Logs a fixed info message and ignores both the executable and the exception it receives.
	 */
	private static class SubImageDownloadFailureHandler implements FailureHandler
	{
		@Override
		public void handleFailure(ProcessExecutable executable, Exception e)
		{
			LOGGER.info("Could not download subimage");
		}
	}

	public static class ApplicationInstallation extends AbstractInternalApplicationInstallation
	{
		/**
		 * Keyed by viewer context; the application context reads from it here, and each image
		 * display stores its own proxy in it.
		 */
		private final SingleValueRegistry<ViewerContext, ModelNG<SubImagesParameter>> modelRegistry;
		private final ModelNGManager<DisplayedSlideDescription, SubImagesParameter> modelManager;
		private final ObservableProvider<Boolean> subImagesEnabledProvider;

		ApplicationInstallation(ApplicationContext applicationContext, SubImagesComponent component)
		{
			super(applicationContext, component);

			this.modelRegistry = applicationContext.createRegistry(new ModelNGProxyGenerator<SubImagesParameter>(
					SubImagesParameter.SUB_IMAGES_PARAMETER_SET));
			// Wraps the configuration flag read once at installation.
			this.subImagesEnabledProvider = new SingleValueProvider<Boolean>(applicationContext
					.getBasicConfiguration().isSubImagesEnabled());

			this.modelManager = new SubImagesModelManager(
					applicationContext.getBasicConfiguration().getSubImageSizeIdentifier(),
					new SubImageDownloadFailureHandler(),
					applicationContext.getDefaultDownloadExecutor(),
					applicationContext.getDefaultWorkhorseExecutor());

			// Model for the application context; both the overlay view model and the cycle action
			// work on it.
			ModelNG<SubImagesParameter> model = modelRegistry.getValue(applicationContext);
			SubImagesOverlayViewModel viewModel = d(new SubImagesOverlayViewModel(model, subImagesEnabledProvider));
			// One vetoer, tied to the enabled flag, is shared by the hide action and the cycle
			// action.
			ActionNGVetoer actionVetoer = d(new EnabledProviderActionNGVetoerImpl(subImagesEnabledProvider));

			// The window view comes from createOverlayView, so subclasses can replace it; the view
			// model also serves as the window's hideable state.
			u(applicationContext.installWindow(
					"subimages",
					component.createOverlayView(viewModel),
					viewModel,
					d(new ToggleHideableVisibilityAction<>(
							SubImagesAction.HIDE_SUBIMAGES_ACTION,
							viewModel,
							actionVetoer))));

			// The button's state provider reports the view model's visibility.
			u(applicationContext.addButton("subimages",
					d(new CycleSubImagesOverlayViewAction(model, viewModel, actionVetoer)),
					d(new VisibilityStateProvider(viewModel))));
		}

		@Override
		protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext)
		{
			// When sub-images are disabled, no viewport installation is made, so no image display
			// below it registers a proxy in the registry.
			return subImagesEnabledProvider.getValue() ? new MyViewportInstallation(viewportContext)
					: ViewportInstallation.NO_VIEWPORT_INSTALLATION;
		}

		public class MyViewportInstallation extends AbstractInternalViewportInstallation
		{
			MyViewportInstallation(ViewportContext viewportContext)
			{
				super(viewportContext, ApplicationInstallation.this);
			}

			@Override
			protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext)
			{
				return new ImageDisplayInstallation(imageDisplayContext);
			}

			public class ImageDisplayInstallation extends AbstractInternalImageDisplayInstallation
			{
				/**
				 * Field initializers run right after the super constructor call, so the proxy
				 * exists before the constructor body registers it.
				 */
				private final MutableModelNGProxyImpl<SubImagesParameter> modelProxy = d(
						new MutableModelNGProxyImpl<SubImagesParameter>(SubImagesParameter.SUB_IMAGES_PARAMETER_SET));

				ImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext)
				{
					super(imageDisplayContext, MyViewportInstallation.this);
					// Registering a proxy keeps the registry entry the same object, while the
					// model behind it changes with each slide.
					modelRegistry.setValue(imageDisplayContext, modelProxy);
				}

				@Override
				protected void doOpenSlide(DisplayedSlideDescription mediaDescription, Media media)
				{
					// A model checked out here is returned to the manager in doCloseSlide.
					if (subImagesEnabledProvider.getValue())
						modelProxy.setProxiedValue(modelManager.checkOut(mediaDescription));
				}

				@Override
				protected void doCloseSlide()
				{
					// The guard skips checkIn when nothing was checked out, for example when
					// sub-images are disabled; only a model taken from the proxy goes back to the
					// manager.
					if (modelProxy.hasProxiedValue())
						modelManager.checkIn(modelProxy.unsetProxiedValue());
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
		return new ApplicationInstallation(applicationContext, this);
	}

	/**
	 * Overridable factory for the overlay window's content.
	 */
	protected JComponent createOverlayView(SubImagesOverlayViewModel viewModel)
	{
		return new SubImageOverlayView(viewModel);
	}
}
