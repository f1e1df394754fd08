package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelNGProxy;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelNGProxyImpl;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;

/**
 * Basic implementation class for the internal component installation for how the component installs changes into the image display
 * 
 * @param <EDP> The parameter set for external data (common to all media, does not change)
 * @param <ASDP> The parameter set for application state data (common to all media, may change)
 * @param <MASDP> The parameter set for media application state data (specific to each media, may change)
 * @param <DSDP> The parameter set for display state data (common to all media, may change)
 * @param <MDSDP> The parameter set for media display state data (specific to each media, may change)
 */
public abstract class AbstractInternalImageDisplayInstallation<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
		DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
	extends AbstractChildInternalComponentElement<EDP, ASDP, MASDP,DSDP, MDSDP>
	implements InternalImageDisplayInstallation<EDP, ASDP, MASDP, DSDP, MDSDP> {

	// Members
	private final ViewerContext viewerContext;
	private final InternalViewportInstallation<EDP, ASDP, MASDP, DSDP, MDSDP> viewportInstallation;
	private final MutableModelNGProxy<EDP> dataModelProxy;
	private final MutableModelNG<DSDP> displayStateModel;
	private final MutableModelNGProxy<MDSDP> mediaDisplayStateModelProxy;

	/**
	 * Basic constructor which supports no data models
	 * 
	 * @param viewerContext The viewer context
	 * @param viewportInstallation The viewport installation
	 */
	protected AbstractInternalImageDisplayInstallation(ViewerContext viewerContext,
			InternalViewportInstallation<EDP, ASDP, MASDP, DSDP, MDSDP> viewportInstallation) {
		// A null config leaves all three model fields null, so every getActive...Model accessor
		// throws UnsupportedOperationException for installations built this way.
		this(null, viewerContext, viewportInstallation);
	}

	/**
	 * Full constructor which allows choosing the supported model data
	 * 
	 * @param config The installation config.  May be <code>null</code> to support no data models,
	 * otherwise describes what the installation supports
	 * @param viewerContext The viewer context
	 * @param viewportInstallation The viewport installation
	 */
	protected AbstractInternalImageDisplayInstallation(InstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> config,
			ViewerContext viewerContext,
			InternalViewportInstallation<EDP, ASDP, MASDP, DSDP, MDSDP> viewportInstallation) {
		this.viewerContext = viewerContext;
		this.viewportInstallation = viewportInstallation;

		// Each model is registered against the viewer context and its uninstaller is added here,
		// so uninstalling this element also undoes the registration.
		if (config != null && config.hasDataModel()) {
			dataModelProxy = addDestroyable(new MutableModelNGProxyImpl<EDP>(
					config.getDataModelParamSet()));

			// Register with the view
			addUninstaller(getDataModelRegistry().setValue(viewerContext, dataModelProxy));
		} else {
			dataModelProxy = null;
		}

		if (config != null && config.hasDisplayStateDataModel()) {
			// The display state model is checked out once per viewer context, not per media; it is
			// no proxy, so openMedia and closeMedia never retarget it.
			displayStateModel = checkOutDisplayStateDataModel(viewerContext);

			addUninstaller(getDisplayStateDataModelRegistry().setValue(viewerContext, displayStateModel));
		} else {
			displayStateModel = null;
		}

		if (config != null && config.hasMediaDisplayStateDataModel()) {
			mediaDisplayStateModelProxy = addDestroyable(new MutableModelNGProxyImpl<MDSDP>(
					config.getMediaDisplayStateDataModelParamSet()));

			addUninstaller(getMediaDisplayStateDataModelRegistry().setValue(viewerContext, mediaDisplayStateModelProxy));
		} else {
			mediaDisplayStateModelProxy = null;
		}
	}

	@Override
	public final void openMedia(Media media) {

		// The comparison is by identity, so only the NO_GLOBAL_MEDIA_IDENTIFIER instance itself
		// skips the proxy switch; the proxies then keep their current target.
		GlobalMediaIdentifier mediaIdentifier = media.getMediaReference().getGlobalMediaIdentifier();
		if (mediaIdentifier!=GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER) {

			// Set the MediaModelNG
			if (dataModelProxy != null) {
				dataModelProxy.setProxiedValue(
						checkOutDataModel(mediaIdentifier));
			}
			if (mediaDisplayStateModelProxy != null) {
				mediaDisplayStateModelProxy.setProxiedValue(
						checkOutMediaDisplayStateDataModel(mediaIdentifier, viewerContext));
			}
		}

		// Runs after the proxies are switched, and also when the switch was skipped, so subclasses
		// always get this call.
		doOpenMedia(media);
	}

	/**
	 * Implement additional actions during the open of the media.  Model proxies have already been updated
	 * and pass through to the model for the provided media reference
	 * 
	 * @param media The media to open
	 */
	protected void doOpenMedia(Media media) {
		// Stub
	}

	@Override
	public final void prepareSlide(MediaReference mediaReference) {
		doPrepareSlide(mediaReference);
	}

	/**
	 * Do any pre deserialization work for opening a slide
	 * 
	 * @param mediaReference The media reference
	 */
	protected void doPrepareSlide(MediaReference mediaReference) {
		// Stub
	}

	@Override
	public final void openSlide(DisplayedSlideDescription dsd, Media media) {
		doOpenSlide(dsd, media);
	}

	/**
	 * Do any post deserialization work for opening a slide.  The ModelNG associated with this installation
	 * has already been activated
	 * 
	 * @param dsd The displayed slide description
	 * @param media The media associated with the slide
	 */
	protected void doOpenSlide(DisplayedSlideDescription dsd, Media media) {
		// Stub
	}

	@Override
	public final void closeSlide() {
		doCloseSlide();
	}

	/**
	 * Do any work with relation to closing a slide.  The ModelNG associated with this installation
	 * has already been activated
	 */
	protected void doCloseSlide() {
		// Stub
	}

	@Override
	public final void closeMedia() {
		// The finally block checks the models back in even when doCloseMedia throws, so the
		// proxies never keep pointing at a closed media's model.
		try {
			doCloseMedia();
		} finally {

			// Restore the global model when nothing is loaded
			if (mediaDisplayStateModelProxy != null) {
				// Proxies are released in the reverse of the order openMedia set them;
				// unsetProxiedValue hands back the model that was checked out there.
				checkInMediaDisplayStateDataModel(
						mediaDisplayStateModelProxy.unsetProxiedValue());
			}
			if (dataModelProxy != null) {
				checkInDataModel(dataModelProxy.unsetProxiedValue());
			}
		}
	}

	/**
	 * Do any work with relation to closing the media.  Proxies are still pointing to the model
	 * but these will be completely restored to the model that existed at time of image load,
	 * when this method returns
	 */
	protected void doCloseMedia() {
		// Stub
	}

	@Override
	public final SecondaryImageDisplayInstallation installIntoSecondaryImageContext(SecondaryImageDisplayContext mapContext) {
		// Unlike the vetoer and SeDes paths, the result is wrapped even when it is
		// NO_SECONDARY_IMAGE_DISPLAY_INSTALLATION, so the wrapper always registers it as an
		// uninstaller.
		return new SecondaryImageDisplayInstallationWrapper(
				doInstallIntoSecondaryImageDisplayContext(mapContext));
	}

	/**
	 * Gets the viewer context
	 * 
	 * @return The viewer context
	 */
	protected ViewerContext getViewerContext() {
		return viewerContext;
	}
	
	/**
	 * Install actions into a secondary image context (top level panel with different map).
	 * Provides a delete-by-copy of the original secondary image context installation
	 * 
	 * @param mapContext The secondary image display context
	 * @return The installation object
	 */
	protected SecondaryImageDisplayInstallation doInstallIntoSecondaryImageDisplayContext (SecondaryImageDisplayContext mapContext) {
		return SecondaryImageDisplayInstallation.NO_SECONDARY_IMAGE_DISPLAY_INSTALLATION;
	}

	@Override
	public final Uninstaller installSeDesContext(SeDesContext context) {
		Uninstaller uninstaller = doInstallSeDesContext(context);
		// NO_UNINSTALLER goes back unwrapped, so nothing is registered for it and callers can
		// still test it by identity.
		return uninstaller != NO_UNINSTALLER ? new UninstallerWrapper(uninstaller) : uninstaller;
	}

	/**
	 * Install actions into a SeDes context
	 * Provides a delete-by-copy of the original viewport installation
	 * 
	 * @param context The SeDesContext
	 * @return The uninstaller
	 */
	protected Uninstaller doInstallSeDesContext(SeDesContext context) {
		return NO_UNINSTALLER;
	}

	@Override
	public final Uninstaller installVetoer(String identifier, ActionNGVetoer vetoer) {
		Uninstaller uninstaller = doInstallVetoer(identifier, vetoer);
		// Same rule as installSeDesContext: only a real uninstaller is wrapped and tracked by this
		// element.
		return uninstaller != NO_UNINSTALLER ? new UninstallerWrapper(uninstaller) : uninstaller;
	}

	/**
	 * Install actions into a vetoer context
	 * Provides a delete-by-copy of the original viewport installation
	 * 
	 * @param identifier The identifier
	 * @param vetoer The vetoer
	 * 
	 * @return The uninstaller
	 */
	protected Uninstaller doInstallVetoer(String identifier, ActionNGVetoer vetoer) {
		return NO_UNINSTALLER;
	}

	@Override
	public String getComponentIdentifier() {
		// Identity is taken from the viewport installation, which in turn takes it from the
		// application installation.
		return viewportInstallation.getComponentIdentifier();
	}

	@Override
	public String getComponentName() {
		return viewportInstallation.getComponentName();
	}

	@Override
	public void installationComplete() {
		// Stub
	}

	@Override
	final protected InternalComponentElement<EDP, ASDP, MASDP, DSDP, MDSDP> getParentComponentElement() {
		return viewportInstallation;
	}

	/**
	 * Gets the active data model
	 * 
	 * @return The active data model
	 */
	protected MutableModelNG<EDP> getActiveDataModel() {
		// The returned proxy follows whichever media model openMedia last set, and callers should
		// not keep it as a fixed per-media model.
		if (dataModelProxy==null) {
			throw new UnsupportedOperationException("Data models are not supported for this installation");
		}
		return dataModelProxy;
	}

	/**
	 * Gets the active display state data model
	 * 
	 * @return The active display state data model
	 */
	protected MutableModelNG<DSDP> getActiveDisplayStateDataModel() {
		if (displayStateModel==null) {
			throw new UnsupportedOperationException("Data models are not supported for this installation");
		}
		return displayStateModel;
	}

	/**
	 * Gets the active media data model
	 * 
	 * @return The active media data model
	 */
	protected MutableModelNG<MDSDP> getActiveMediaDisplayStateModel() {
		if (mediaDisplayStateModelProxy==null) {
			throw new UnsupportedOperationException("Data models are not supported for this installation");
		}
		return mediaDisplayStateModelProxy;
	}

	/**
	 * Subinstallation wrapper for the secondary image display
	 */
	private class SecondaryImageDisplayInstallationWrapper implements SecondaryImageDisplayInstallation {
		private final SecondaryImageDisplayInstallation delegate;

		private SecondaryImageDisplayInstallationWrapper(SecondaryImageDisplayInstallation delegate) {
			this.delegate = delegate;
			// Registering the delegate means uninstalling this element reaches it even if the
			// wrapper itself is never uninstalled.
			addUninstaller(delegate);
		}

		@Override
		public void openMedia(Media media) {
			delegate.openMedia(media);
		}

		@Override
		public void prepareSlide(MediaReference mediaReference) {
			delegate.prepareSlide(mediaReference);
		}

		@Override
		public void openSlide(DisplayedSlideDescription slideDescription,
				Media media) {
			delegate.openSlide(slideDescription, media);
		}

		@Override
		public void closeSlide() {
			delegate.closeSlide();
		}

		@Override
		public void closeMedia() {
			delegate.closeMedia();
		}

		@Override
		public void uninstall() {
			// Deregister first so a later uninstall of this element does not uninstall the
			// delegate a second time.
			removeUninstaller(delegate);
			delegate.uninstall();
		}
	}
	
	/**
	 * Wrapper that removes uninstaller and delegates to it
	 *
	 */
	private class UninstallerWrapper implements Uninstaller {
		private final Uninstaller delegate;
		
		private UninstallerWrapper(Uninstaller delegate) {
			this.delegate = delegate;
			addUninstaller(delegate);
		}
	
		@Override
		public void uninstall() {
			// Remove before delegating so the delegate is uninstalled exactly once, whether
			// through this wrapper or the parent.
			removeUninstaller(delegate);
			delegate.uninstall();
		}
	}
}
