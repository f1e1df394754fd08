/*
 * Component that, when installed into an application context, registers a MediaSetProvider built
 * on the given media model and adds nothing to any viewport.
 */
package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.commonviewer.component.media.MediaModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSetProvider;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractApplicationInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ViewportInstallation;

/**
 * MediaSet component
 */
public class MediaSetComponent implements Component {
    /**
     * Passed to each MediaSetProvider this component creates, one for every application
     * installation.
     */
    private final MediaModel mediaModel;

    /**
     * Constructor
     * @param mediaModel The underlying media model
     */
    public MediaSetComponent(final MediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    @Override
    public ApplicationInstallation installIntoApplicationContext(
            final ApplicationContext applicationContext) {
        return new AbstractApplicationInstallation(MediaSetComponent.this) {
        	{
        		// The instance initializer runs while the installation object is constructed, so
        		// the provider is already set on the context when this method returns.
        		applicationContext.setMediaSetProvider(d(new MediaSetProvider(mediaModel)));
        	}
        	
			@Override
			protected ViewportInstallation doInstallIntoViewportContext(
					ViewportContext viewportContext) {
				// Viewports get no installation of their own, whatever their context.
				return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
			}
            
        };
    }

    @Override
    public String getComponentIdentifier() {
        return "mediaset";
    }

    @Override
    public String getComponentName() {
        return "MediaSet";
    }

}
