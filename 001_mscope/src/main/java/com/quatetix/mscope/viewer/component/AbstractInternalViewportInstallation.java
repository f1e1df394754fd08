package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

/**
 * Basic implementation class for the internal component installation for how the component installs the changes into the viewport
 * 
 * @param <EDP> The parameter set for external data (common to all media, does not change)
 * @param <ASDP> The parameter set for application state data (common to all media, may change)
 * @param <MASDP> The parameter set for media application state data (specific to each media, may change)
 * @param <DSDP> The parameter set for display state data (common to all media, may change)
 * @param <MDSDP> The parameter set for media display state data (specific to each media, may change)
 */
public abstract class AbstractInternalViewportInstallation<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
	DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
	extends AbstractChildInternalComponentElement<EDP, ASDP, MASDP, DSDP, MDSDP>
	implements InternalViewportInstallation<EDP, ASDP, MASDP, DSDP, MDSDP>{

	// Members
	private final ViewerContext viewerContext;
	private final InternalApplicationInstallation<EDP, ASDP, MASDP, DSDP, MDSDP> applicationInstallation;

	/**
	 * Basic constructor
	 * 
	 * @param viewerContext The viewer context
	 * @param applicationInstallation The application installation
	 */
	protected AbstractInternalViewportInstallation(ViewerContext viewerContext,
			InternalApplicationInstallation<EDP, ASDP, MASDP, DSDP, MDSDP> applicationInstallation) {
		this.viewerContext = viewerContext;
		this.applicationInstallation = applicationInstallation;
	}

	@Override
	public ImageDisplayInstallation installIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
		ImageDisplayInstallation inst = doInstallIntoImageDisplayContext(imageDisplayContext);
		// The sentinel is returned as is, never wrapped, so no uninstaller is registered for it
		// and callers can compare it by identity.
		if (inst != ImageDisplayInstallation.NO_IMAGE_DISPLAY_INSTALLATION) {
			return new ImageDisplayInstallationWrapper(inst);
		} else {
			return ImageDisplayInstallation.NO_IMAGE_DISPLAY_INSTALLATION;
		}
	}

	/**
	 * Install actions into a viewer image context
	 * Provides a delete-by-copy type of the original viewport installation
	 * 
	 * @param imageDisplayContext The viewer image display context
	 * @return The {@link ImageDisplayInstallation}, may return {@link ImageDisplayInstallation#NO_IMAGE_DISPLAY_INSTALLATION}
	 * but never <code>null</code>
	 */
	protected abstract ImageDisplayInstallation doInstallIntoImageDisplayContext (ViewerImageDisplayContext imageDisplayContext);

	@Override
	public String getComponentIdentifier() {
		// Identifier and name always come from the application installation, so every level of one
		// component reports the same values.
		return applicationInstallation.getComponentIdentifier();
	}

	@Override
	public String getComponentName() {
		return applicationInstallation.getComponentName();
	}

	@Override
	public void installationComplete() {
		// Stub
	}

	@Override
	final protected InternalComponentElement<EDP, ASDP, MASDP, DSDP, MDSDP> getParentComponentElement() {
		return applicationInstallation;
	}

	/**
	 * Implementation for an image display installation wrapper
	 */
	private class ImageDisplayInstallationWrapper implements ImageDisplayInstallation {
		
		private final ImageDisplayInstallation delegate;

		private ImageDisplayInstallationWrapper(ImageDisplayInstallation delegate) {
			this.delegate = delegate;
			// The delegate is registered on this viewport installation, so uninstalling the
			// viewport also uninstalls every image display installation still open.
			addUninstaller(delegate);
		}

		@Override
		public SecondaryImageDisplayInstallation installIntoSecondaryImageContext(
				SecondaryImageDisplayContext mapContext) {
			// Secondary, vetoer and SeDes installs pass straight through; the delegate alone
			// decides how their uninstallers are tracked.
			return delegate.installIntoSecondaryImageContext(mapContext);
		}

		@Override
		public Uninstaller installVetoer(String identifier, ActionNGVetoer vetoer) {
			return delegate.installVetoer(identifier, vetoer);
		}

		@Override
		public Uninstaller installSeDesContext(SeDesContext context) {
			return delegate.installSeDesContext(context);
		}

		@Override
		public String getComponentIdentifier() {
			return delegate.getComponentIdentifier();
		}

		@Override
		public String getComponentName() {
			return delegate.getComponentName();
		}

		@Override
		public void installationComplete() {
			delegate.installationComplete();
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
		public void openSlide(DisplayedSlideDescription mediaDescription, Media media) {
			delegate.openSlide(mediaDescription, media);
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
			// Deregister before uninstalling so the delegate is not uninstalled again when this
			// viewport installation is uninstalled.
			removeUninstaller(delegate);
			delegate.uninstall();
		}
	}
}
