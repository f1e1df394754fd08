/*
 * Registers a media set provider, built from a media model supplied beforehand, on the application
 * context so other components can read it, and adds nothing to viewports. The model must be set
 * through setMediaModel before installIntoApplicationContext runs, because the anonymous
 * installation reads it in its instance initializer, which runs while the installation is being
 * constructed.
 */
package com.quatetix.mscope.viewer.component.mediaset;

import com.quatetix.mscope.commonviewer.component.media.MediaModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSetProvider;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractApplicationInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ViewportInstallation;

/**
 * Component to provide a media read property.
 *
 *
 */
public class MediaSelectionSetComponent implements Component {
    private MediaModel mediaModel;

    @Override
    public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext)
    {
        return new AbstractApplicationInstallation(this)
        {
            {
                // Installation fails here rather than registering a provider without a model.
                // MediaSetComponent reads the provider from the context when it installs, so it
                // sees this one only if this component was installed earlier.
                if (MediaSelectionSetComponent.this.mediaModel == null) {
                    throw new UnsupportedOperationException("MediaModel needs to be defined.");
                }
                applicationContext.setMediaSetProvider(d(new MediaSetProvider(MediaSelectionSetComponent.this.mediaModel)));
            }

            @Override
            protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext)
            {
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

    /**
     * Set media model (containing a media set).
     */
    public void setMediaModel(MediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }

}
