/*
 * Records an audit entry whenever an image display shows a media, provided an audit URL is
 * configured. getAuditApi turns that URL into an AuditApi once per application installation. With
 * no usable URL it yields NO_AUDIT_API and viewports get no installation at all. Otherwise each
 * image display installation records the media current at install time and every value its active
 * media provider later publishes, and reports failed audit calls as error messages on that
 * display's message target.
 */
package com.quatetix.mscope.viewer.component.audit;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.media.comm.client.service.audit.AuditApi;
import com.quatetix.mscope.media.comm.client.service.audit.AuditApiException;
import com.quatetix.mscope.media.comm.client.service.audit.AuditApiImpl;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.common.component.ObserverUninstaller;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.InternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.InternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ViewportInstallation;

import java.net.MalformedURLException;
import java.net.URL;

public class AuditComponent extends AbstractComponent
{
    /**
     * Also serves as the source name of audit error messages.
     */
    public static final String COMPONENT_IDENTIFIER = "audit";

    @Override
    public ApplicationInstallation installIntoApplicationContext(final ApplicationContext context)
    {
        return new AuditApplicationInstallation(context, this);
    }

    @Override
    public String getComponentIdentifier()
    {
        return COMPONENT_IDENTIFIER;
    }

    private static class AuditApplicationInstallation extends AbstractInternalApplicationInstallation
    {
        private final AuditApi auditApi;

        private AuditApplicationInstallation(final ApplicationContext context, final Component component)
        {
            super(context, component);
            // Resolved once here and shared by every viewport and image display installed under
            // this application installation.
            this.auditApi = AuditComponent.getAuditApi(context);
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(final ViewportContext viewportContext)
        {
            // The sentinel check skips the whole viewport and image display chain when auditing is
            // off, so no media observers are installed then.
            return auditApi == AuditApi.NO_AUDIT_API ? ViewportInstallation.NO_VIEWPORT_INSTALLATION : new AuditViewportInstallation(viewportContext, this);
        }

        private class AuditViewportInstallation extends AbstractInternalViewportInstallation
        {
            private AuditViewportInstallation(final ViewerContext viewerContext, final InternalApplicationInstallation applicationInstallation)
            {
                super(viewerContext, applicationInstallation);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(final ViewerImageDisplayContext imageDisplayContext)
            {
                return new AuditImageDisplayInstallation(imageDisplayContext, this);
            }

            private class AuditImageDisplayInstallation extends AbstractInternalImageDisplayInstallation
            {
                private AuditImageDisplayInstallation(final ViewerImageDisplayContext imageDisplayContext, final InternalViewportInstallation viewportInstallation)
                {
                    super(imageDisplayContext, viewportInstallation);

                    // Each media the active media provider publishes is passed to
                    // recordMediaSwitchAudit together with this display's message target.
                    u(ObserverUninstaller.installObserver(imageDisplayContext.getActiveMediaProvider(), new ProviderObserver<Media>()
                    {
                        @Override
                        public void observableUpdate(final ObservableProvider<Media> observable, final Media parameter)
                        {
                            AuditApplicationInstallation.this.recordMediaSwitchAudit(parameter, imageDisplayContext.getMessageTarget());
                        }
                    }));

                    // The media already shown when the display is installed is recorded too, not
                    // only later switches.
                    AuditApplicationInstallation.this.recordMediaSwitchAudit(imageDisplayContext.getActiveMediaProvider().getValue(), imageDisplayContext.getMessageTarget());
                }
            }
        }

        /**
         * Shared by all image displays of this application installation; they differ only in the
         * message target that errors go to.
         */
        private void recordMediaSwitchAudit(final Media media, final MessageTarget messageTarget)
        {
            // An empty display, marked by the NO_MEDIA sentinel, produces no audit entry.
            if (media == Media.NO_MEDIA)
            {
                return;
            }

            try
            {
                auditApi.recordMediaEventAudit(media.getMediaReference(), "media", 1);
            }
            catch (final AuditApiException e)
            {
                // A failed audit call is reported and not rethrown, so the provider observer and
                // the display keep working.
                messageTarget.addErrorMessage(
                    COMPONENT_IDENTIFIER,
                    "Could not create audit entry for media switch: " + e.getMessage());
            }
        }
    }

    /**
     * Needs only the context, so it is static. An empty URL turns auditing off; otherwise the API
     * wraps the media comm client that the application's client manager returns for that URL.
     */
    protected static AuditApi getAuditApi(final ApplicationContext context)
    {
        final String auditApiUrl = context.getBasicConfiguration().getAuditApiUrl();
        if (StringUtils.isEmpty(auditApiUrl))
        {
            return AuditApi.NO_AUDIT_API;
        }

        try
        {
            return new AuditApiImpl(
                context
                    .getMediaCommClientManager()
                    .getMediaCommClient(new URL(auditApiUrl)));
        }
        catch (final MalformedURLException e)
        {
            // An invalid audit URL disables auditing
            return AuditApi.NO_AUDIT_API;
        }
    }
}
