package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;

/**
 * Basic interface for an application installation.  It is an {@link ComponentElement}
 * and additionally provides the ability to install listeners and data into the viewport.
 * The application installation also provides serialization methods for the 
 * configuration data
 */
public interface ApplicationInstallation extends ComponentElement, Uninstaller {

	/**
	 * Null-object application installation.  Does nothing
	 */
	public static final ApplicationInstallation NO_APPLICATION_INSTALLATION =
			new ApplicationInstallation() {

		@Override
		public ViewportInstallation installIntoViewportContext(
				ViewportContext viewportContext) {
			// Returning the sentinel tells callers that no viewport work is done for this
			// component.
			return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
		}

		@Override
		public String getShutdownBlockReasonIfAny() {
			// NO_SHUTDOWN_BLOCK_REASON is null, so this instance never blocks shutdown.
			return NO_SHUTDOWN_BLOCK_REASON;
		}

		@Override
		public String getComponentIdentifier() {
			// A fixed identifier and name are shared by every use of this one shared instance.
			return "nocomponent";
		}

		@Override
		public String getComponentName() {
			return "No component";
		}

		@Override
		public void installationComplete() {
			// Stub
		}

		@Override
		public ApplicationSerialization serializeApplicationState() {
			// Serialization returns the matching null objects rather than null, so callers need no
			// null check.
			return ApplicationSerialization.NO_APPLICATION_SERIALIZATION;
		}

		@Override
		public MediaSerialization serializeMediaState() {
			return MediaSerialization.NO_MEDIA_SERIALIZATION;
		}

		@Override
		public void deserializeApplicationState(ApplicationSerialization applicationData) {
			// Stub
		}

		@Override
		public void deserializeMediaState(MediaSerialization mediaData) {
			// Stub			
		}

		// Does nothing, so the shared instance may be uninstalled any number of times.
		@Override
		public void uninstall() {
			// Stub
		}
	};

	/**
	 * The application supports shutting down any time
	 */
	public static final String NO_SHUTDOWN_BLOCK_REASON = null;

	/**
	 * Installs listeners and data into the provided viewport context
	 * 
	 * @param viewportContext The context to install the data into
	 * @return The viewport installation, which represents a subinstallation (not associated to a particular image).
	 * May return {@link ViewportInstallation#NO_VIEWPORT_INSTALLATION} if the component doesn't provide anything with regards
	 * to the viewport.
	 */
	ViewportInstallation installIntoViewportContext (ViewportContext viewportContext);

	/**
	 * Gets the reason the viewer shouldn't be shut down, if any
	 * 
	 * @return The reason, <code>null</code> if there is no reason not to allow shutdown at the moment
	 */
	String getShutdownBlockReasonIfAny();

	/**
	 * Serializes the application state
	 * 
	 * @return The serialization data
	 */
	ApplicationSerialization serializeApplicationState();

	/**
	 * Serializes the media application data
	 * 
	 * @return The media serialization data
	 */
	MediaSerialization serializeMediaState();

	/**
	 * Deserializes the application state
	 * 
	 * @param applicationData The application data.
	 */
	void deserializeApplicationState(
			ApplicationSerialization applicationData);

	/**
	 * Deserializes the media state
	 * 
	 * @param mediaData The media data
	 */
	void deserializeMediaState(MediaSerialization mediaData);
}
