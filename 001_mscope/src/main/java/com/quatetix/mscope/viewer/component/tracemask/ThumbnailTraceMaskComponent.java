/*
 * Wires the thumbnail trace mask into the viewer at the application, viewport, image display and
 * secondary image display levels. The application installation owns one trace model per slide
 * media reference, created by the model manager with the configured alpha. Each image display
 * installation keeps a proxy that points at the checked-out model while a slide is open, plus its
 * own state model whose enabled flag can be vetoed by a magnification bound. An updater writes
 * displayed areas through the proxy. Each secondary display gets a renderer and two buttons built
 * on the same proxy and state model, destroyed again on uninstall.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper.ConfirmationActionNGNoParamWrapper;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelNGManager;
import com.quatetix.mscope.commonviewer.common.modelng.manager.SimpleIdentifierModelNGManagerImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelNGProxy;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelNGProxyImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;
import com.quatetix.mscope.commonviewer.common.veto.Veto;
import com.quatetix.mscope.commonviewer.common.veto.VetoImpl;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.SecondaryImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.SimpleSecondaryImageDisplayInstallation;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;

/**
 * {@link Component} that provides controls for adding area to a thumbnail outline and clearing
 * that area outline.
 */
public class ThumbnailTraceMaskComponent extends AbstractComponent
{
	/**
	 * Identifier of this component.
	 */
	public static final String COMPONENT_IDENTIFIER = "tracemask";
	/**
	 * User button identifier for button which enables or disables trace area visibility.
	 */
	public static final String TRACEMASK_SHOW_BUTTON = "tracemask";
	/**
	 * User button identifier for button which clears all the trace area on the current slide.
	 */
	public static final String TRACEMASK_RESET_BUTTON = "tracemaskReset";

	/**
	 * Returns the same string as TRACEMASK_SHOW_BUTTON, since both constants hold "tracemask".
	 */
	public String getComponentIdentifier()
	{
		return COMPONENT_IDENTIFIER;
	}

	public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext)
	{
		return new ApplicationInstallation(this, applicationContext);
	}

	/**
	 * Application-wide installation of <b>ThumbnailTraceMaskComponent</b>.
	 */
	public static class ApplicationInstallation extends AbstractInternalApplicationInstallation
	{
		// Instances parameterized with MEDIA
		private final ModelNGManager<MediaReference, ThumbnailTraceParameter> modelManager;
		/**
		 * Read once here, then used for the alpha of every new trace model and by the nested
		 * installations for the minimum magnification and startup visibility.
		 */
		private final BasicConfiguration configuration;

		ApplicationInstallation(Component component, ApplicationContext applicationContext)
		{
			super(applicationContext, component);

			configuration = applicationContext.getBasicConfiguration();

			// Trace models are keyed by slide media reference, and createEntity is overridden so
			// every newly created model starts with the configured alpha rather than the
			// parameter's declared default of 0.5.
			modelManager = d(new SimpleIdentifierModelNGManagerImpl<MediaReference, ThumbnailTraceParameter>(ThumbnailTraceParameter.THUMBNAIL_TRACE_PARAMETER_SET)
			{
				public ManagedEntity<MediaReference, ManageableModelNG<ThumbnailTraceParameter>, ModelNG<ThumbnailTraceParameter>, MutableModelNG<ThumbnailTraceParameter>> createEntity(
						MediaReference requestedEntityIdentifier)
				{
					// The superclass builds the entity, and only its model is adjusted before
					// returning it.
					ManagedEntity<MediaReference, ManageableModelNG<ThumbnailTraceParameter>, ModelNG<ThumbnailTraceParameter>, MutableModelNG<ThumbnailTraceParameter>> entity = super.createEntity(requestedEntityIdentifier);

					entity.getEntity().giveWriteAccessTo(new ModelNGWriteClient<ThumbnailTraceParameter>()
					{

						public void accessMutableModel(ModelNGWriteAccess<ThumbnailTraceParameter> modelAccess)
						{
							modelAccess.setValue(ThumbnailTraceParameter.ALPHA_TRANSPARENCY_PARAMETER, configuration.getThumbnailTraceAreaAlpha());

						}

					});

					return entity;
				}

			});

		}

		@Override
		protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext)
		{
			return new ViewportInstallation(viewportContext);
		}

		/**
		 * Inner, non-static class, so it and its nested installation can reach configuration and
		 * modelManager of the enclosing application installation.
		 */
		public class ViewportInstallation extends AbstractInternalViewportInstallation
		{

			ViewportInstallation(ViewportContext viewportContext)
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
				 * Starts with nothing proxied until doOpenSlide runs, and the updater, actions and
				 * renderer hold this proxy instead of a per-slide model, so they follow slide
				 * changes without being rebuilt.
				 */
				private final MutableModelNGProxy<ThumbnailTraceParameter> modelProxy = new MutableModelNGProxyImpl<ThumbnailTraceParameter>(ThumbnailTraceParameter.THUMBNAIL_TRACE_PARAMETER_SET);

				/**
				 * Belongs to the image display, not to a slide, so its enabled and visible flags
				 * carry over when slides are switched in the same display.
				 */
				private final MutableModelNG<ThumbnailTraceStateParameter> thumbnailTraceStateModel;

				ImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext)
				{
					super(imageDisplayContext, ViewportInstallation.this);

					thumbnailTraceStateModel = d(new SimpleModelNGImpl<ThumbnailTraceStateParameter>(ThumbnailTraceStateParameter.THUMBNAIL_STATE_PARAMETER_SET));

					// The same bound feeds both the vetoer on the enabled flag and the
					// magnification rule inside the updater.
					final double minimumTraceMagnification = configuration.getMinimumTraceMagnification();

					// Initialize the visibility parameter of the trace state model based on user configuration
					thumbnailTraceStateModel.giveWriteAccessTo(new ModelNGWriteClient<ThumbnailTraceStateParameter>()
					{

						public void accessMutableModel(ModelNGWriteAccess<ThumbnailTraceStateParameter> modelAccess)
						{
							// Only visibility is set from configuration; the enabled flag keeps
							// its declared default of true.
							modelAccess.setValue(ThumbnailTraceStateParameter._THUMBNAIL_TRACE_VISIBLE_PARAMETER, configuration.getTraceVisibleAtStartup());

						}

					});
					// The veto covers only VETOABLE_PARAMETERS, which holds just the enabled flag.
					Veto<ThumbnailTraceStateParameter> thumbnailStateVeto = d(new VetoImpl<ThumbnailTraceStateParameter>(thumbnailTraceStateModel, ThumbnailTraceStateParameter.VETOABLE_PARAMETERS));
					// The vetoer judges the active slide description against the minimum
					// magnification.
					thumbnailStateVeto.addVetoer(d(new LowerMagnificationBoundDisableAdapter(imageDisplayContext.getActiveSlideDescriptionProvider(), minimumTraceMagnification)));

					// The updater is not kept in a field because its constructor registers it as
					// an observer of the displayed image position. It records areas only while the
					// enabled flag is true and its rules pass.
					d(new ThumbnailTraceMaskUpdater(modelProxy, thumbnailTraceStateModel, imageDisplayContext.getDisplayedImagePositionProvider(), imageDisplayContext.getRequestedImagePositionProvider(), minimumTraceMagnification));

				}

				@Override
				protected SecondaryImageDisplayInstallation doInstallIntoSecondaryImageDisplayContext(SecondaryImageDisplayContext mapContext)
				{

					// Created per secondary display, and the actions act on the shared proxy and
					// state model, so resets and toggles reach whichever slide is currently open.
					final ActionSetImpl<ThumbnailTraceAction> actionSet = ThumbnailTraceAction.createActionSet(modelProxy, thumbnailTraceStateModel);

					final ThumbnailTraceAreaRenderer renderer = new ThumbnailTraceAreaRenderer(modelProxy, thumbnailTraceStateModel);

					// The show button observes the visibility parameter so its state follows the
					// model, while the reset action is wrapped so it asks for confirmation before
					// clearing.
					return new SimpleSecondaryImageDisplayInstallation(mapContext.addImageAddOnRenderer(renderer), mapContext.addButton(TRACEMASK_SHOW_BUTTON, actionSet.getAction(ThumbnailTraceAction.TOGGLE_VISIBLE_ACTION), new SimpleModelObservableProvider<Boolean, ThumbnailTraceStateParameter>(ThumbnailTraceStateParameter._THUMBNAIL_TRACE_VISIBLE_PARAMETER, thumbnailTraceStateModel)), mapContext.addButton(TRACEMASK_RESET_BUTTON, new ConfirmationActionNGNoParamWrapper(actionSet.getAction(ThumbnailTraceAction.RESET_HISTORY_ACTION))))
					{

						@Override
						protected void postUninstall()
						{
							// The action set and renderer are created for this installation alone,
							// so it destroys them when it is uninstalled.
							actionSet.destroy();
							renderer.destroy();
						}

					};

				}

				@Override
				protected void doOpenSlide(DisplayedSlideDescription mediaDescription, Media media)
				{
					// Points the proxy at the manager's model for this slide's media reference.
					// Every checkOut here is matched by the checkIn in doCloseSlide.
					modelProxy.setProxiedValue(modelManager.checkOut(mediaDescription.getSlideMediaReference()));
				}

				@Override
				protected void doCloseSlide()
				{
					// unsetProxiedValue empties the proxy and returns the model it held, which
					// goes straight back to the manager.
					modelManager.checkIn(modelProxy.unsetProxiedValue());
				}

			}

		}

	}

}
