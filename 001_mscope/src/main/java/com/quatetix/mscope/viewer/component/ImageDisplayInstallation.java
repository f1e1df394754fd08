package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.viewer.common.basic.SecondaryImageDisplayContext;

/**
 * Installation of a component into an image display. It also follows media and slide changes and
 * can be uninstalled.
 */
public interface ImageDisplayInstallation extends ComponentElement, MediaSwitchingInstallation, Uninstaller
{
    /**
     * Null-object installation. It installs nothing, returns the no-op secondary installation and
     * uninstallers, ignores all media and slide calls, and reports the identifier "nocomponent".
     * Callers can use it in place of null.
     */
    public ImageDisplayInstallation NO_IMAGE_DISPLAY_INSTALLATION = new ImageDisplayInstallation()
    {
        @Override
        public SecondaryImageDisplayInstallation installIntoSecondaryImageContext(SecondaryImageDisplayContext mapContext)
        {
            return SecondaryImageDisplayInstallation.NO_SECONDARY_IMAGE_DISPLAY_INSTALLATION;
        }

        @Override
        public Uninstaller installSeDesContext(SeDesContext context)
        {
            return Uninstaller.NO_UNINSTALLER;
        }

        @Override
        public Uninstaller installVetoer(String identifier, ActionNGVetoer vetoer)
        {
            return Uninstaller.NO_UNINSTALLER;
        }

        @Override
        public void openMedia(Media media)
        {

        }

        @Override
        public void prepareSlide(MediaReference mediaReference)
        {

        }

        @Override
        public void openSlide(DisplayedSlideDescription mediaDescription, Media media)
        {

        }

        @Override
        public void closeSlide()
        {

        }

        @Override
        public void closeMedia()
        {

        }

        @Override
        public String getComponentIdentifier()
        {
            // Fixed identifier, so any lookup by component identifier sees this placeholder as
            // "nocomponent".
            return "nocomponent";
        }

        @Override
        public String getComponentName()
        {
            return "No component";
        }

        @Override
        public void installationComplete()
        {

        }

        @Override
        public void uninstall()
        {

        }
    };

    /**
     * Explicitly installs into the passed secondary image context.
     *
     * @param mapContext The context where this component and associated actions will be installed into
     * @return The {@link SecondaryImageDisplayInstallation} for the passed context
     */
    public SecondaryImageDisplayInstallation installIntoSecondaryImageContext(SecondaryImageDisplayContext mapContext);

    /**
     * Performs the necessary configuration when a new {@link SeDesContext} is available.
     *
     * @param context The new context
     * @return The uninstaller for this configuration
     */
    public Uninstaller installSeDesContext(SeDesContext context);

    /**
     * Installs a Vetoer used by the component.
     * @param identifier the vetoer identifier
     * @param vetoer the vetoer
     * @return The uninstaller for the action vetoer
     */
    public Uninstaller installVetoer(String identifier, ActionNGVetoer vetoer);
}
