/*
 * Base for application installations tied to a component: the identifier and name come from the
 * component, shutdown is not blocked, and serialization defaults to the no-data constants.
 * Installing into a viewport runs the subclass hook and wraps any real result. The wrapper
 * registers the returned viewport installation with this installation, so uninstalling this
 * installation also uninstalls it. Uninstalling the wrapper directly first unregisters it here.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;

public abstract class AbstractApplicationInstallation extends AbstractComponentElement implements ApplicationInstallation {
	// ----------------------------------------
	// Fields
	// ----------------------------------------

	protected final Component component;

	// ----------------------------------------
	// Public implementation
	// ----------------------------------------

	public AbstractApplicationInstallation(Component component) {
		this.component = component;
	}

	public final ViewportInstallation installIntoViewportContext(ViewportContext viewportContext) {
		ViewportInstallation inst = doInstallIntoViewportContext(viewportContext);
		// The sentinel is compared by identity; it is returned unwrapped and never registered for
		// uninstall.
		if(inst!=ViewportInstallation.NO_VIEWPORT_INSTALLATION) {
			return new ViewportInstallationWrapper(inst);
		} else {
			return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
		}
	}
	
	/**
	 * Returning the no-reason constant means this installation does not block shutdown unless a
	 * subclass overrides it.
	 */
	public String getShutdownBlockReasonIfAny() {
		return NO_SHUTDOWN_BLOCK_REASON;
	}
	
	public String getComponentIdentifier() {
		return component.getComponentIdentifier();
	}
	
	public String getComponentName() {
		return component.getComponentName();
	}
	
	public void installationComplete() {}

	public ApplicationSerialization serializeApplicationState() {
		return ApplicationSerialization.NO_APPLICATION_SERIALIZATION;
	}

	public MediaSerialization serializeMediaState() {
		return MediaSerialization.NO_MEDIA_SERIALIZATION;
	}

	public void deserializeApplicationState(ApplicationSerialization applicationData) {}

	public void deserializeMediaState(MediaSerialization mediaData) {}
	
	// ----------------------------------------
	// Implementation hooks
	// ----------------------------------------

	protected abstract ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext);
	
	// ----------------------------------------
	// Inner classes
	// ----------------------------------------

	private class ViewportInstallationWrapper implements ViewportInstallation {
		private final ViewportInstallation delegate;
		private ViewportInstallationWrapper(ViewportInstallation delegate) {
			this.delegate = delegate;
			
			// Registering here ties the viewport installation's lifetime to this application
			// installation.
			AbstractApplicationInstallation.this.u(delegate);
		}
		public ImageDisplayInstallation installIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
			return delegate.installIntoImageDisplayContext(imageDisplayContext);
		}
		public String getComponentIdentifier() {
			return delegate.getComponentIdentifier();
		}
		public String getComponentName() {
			return delegate.getComponentName();
		}

		public void installationComplete() {
			delegate.installationComplete();
		}
		
		public void uninstall() {
			// Unregistering before uninstalling removes the delegate from this installation's
			// registry before it is uninstalled.
			AbstractApplicationInstallation.this._u(delegate);
			delegate.uninstall();
		}
	}
}
