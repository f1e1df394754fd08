/*
 * Restores a saved viewer state from two versioned protobuf payloads in two phases. The execution
 * instance parses both payloads and loads the saved media set. It then resizes the grid to the
 * saved column and row counts and hands each component's application payload to its installation.
 * The media phase lives in the inner MediaDeserialization observer and needs both the matching
 * media set and the finished application phase; whichever of these is recorded second triggers it.
 * That phase switches each viewport to a saved open media in grid order, then hands each component
 * its media payload. Wrong versions or any exception in execute end in an error message to the
 * "viewer" target.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.ClientMediaIdentifierReaderWriter;
import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.media.identifier.MediaSetReferenceImpl;
import com.quatetix.mscope.common.provider.IterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.service.GeneralProtos;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.SerializationImpl;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Action execution for deserialization of a serialized state
 */
public class DeserializeFullStateActionExecution
        implements ActionExecutionWithParam<ViewerSerialization>
{
    private static final Logger LOGGER = Logger.getLogger(DeserializeFullStateActionExecution.class);

    private final ObservableProvider<ViewerMediaSet> mediaSetProvider;
    /**
     * Read only in the media phase, which runs after the resize, so it yields the grid at its new
     * size.
     */
    private final Provider<ViewportContextGrid> viewportContextGridProvider;
    private final IterableProvider<ApplicationInstallation> applicationInstallationsProvider;
    private final ActionNGWithParam<MediaSetReference> loadMediaSetAction;
    private final ActionNGWithParam<ItemCount2D> resizeAction;
    private final MessageTarget messageTarget;

    public DeserializeFullStateActionExecution(
            ObservableProvider<ViewerMediaSet> mediaSetProvider,
            Provider<ViewportContextGrid> viewportContextGridProvider,
            IterableProvider<ApplicationInstallation> applicationInstallationsProvider,
            ActionNGWithParam<MediaSetReference> loadMediaSetAction,
            ActionNGWithParam<ItemCount2D> resizeAction,
            MessageTarget messageTarget)
    {
        this.mediaSetProvider = mediaSetProvider;
        this.viewportContextGridProvider = viewportContextGridProvider;
        this.applicationInstallationsProvider = applicationInstallationsProvider;
        this.loadMediaSetAction = loadMediaSetAction;
        this.resizeAction = resizeAction;
        this.messageTarget = messageTarget;
    }

    @Override
    public ActionExecutionInstance instantiate(
            final ViewerSerialization parameter,
            String context)
    {
        // Only version 1 of both payloads is accepted. Any other, for example application version
        // 2, adds an error message and returns the no-op instance without parsing anything.
        if (parameter.getApplicationDataVersion() != 1 || parameter.getMediaDataVersion() != 1)
        {
            messageTarget.addErrorMessage(
                    "viewer",
                    "Serialized data has wrong version");

            return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
        }

        return new ActionExecutionInstance()
        {
            @Override
            public void execute()
                    throws Exception
            {
                // Declared outside the try so the catch can unregister the observer when a later
                // step fails.
                MediaDeserialization mediaDeserialization = null;

                try
                {
                    // parseFrom throws on malformed bytes, which lands in the catch below before
                    // any observer exists.
                    SaveStateProtos.ApplicationDataMsg appMsg =
                            SaveStateProtos.ApplicationDataMsg.parseFrom(parameter.getApplicationData());
                    SaveStateProtos.MediaDataMsg mediaMsg =
                            SaveStateProtos.MediaDataMsg.parseFrom(parameter.getMediaData());

                    // -- load open media set

                    Map<String,String> map = new HashMap<>();
                    String mediaSetSerialization = mediaMsg.getMediaSetSerialization()
                                                           .getMediaSetSerialization();

                    map.put("mediaSetSerialization", mediaSetSerialization);

                    // The serialization string is both the map entry and, with the
                    // "mediaSetSerialization=" prefix, the identifier; observableUpdate matches
                    // loaded sets against this reference with ObjectUtil.isEqual.
                    MediaSetReference mediaSetReference =
                            new MediaSetReferenceImpl("mediaSetSerialization=" + mediaSetSerialization, map);

                    mediaDeserialization = new MediaDeserialization(mediaSetReference, mediaMsg);

                    // Registered before the load runs, so a notification published during
                    // loadMediaSetAction.execute is not missed.
                    mediaSetProvider.addObserver(mediaDeserialization);
                    loadMediaSetAction.execute(mediaSetReference, "system");
                    // The open media set counts when it serializes the same: the local folder's
                    // set has no load action and is never published again. The set a load has just
                    // emptied is none.
                    if (mediaSetProvider.getValue() != ViewerMediaSet.NO_VIEWER_MEDIA_SET
                            && mediaSetSerialization.equals(mediaSetProvider.getValue().getSerialization()))
                    {
                        // Records the media set without calling deserialize, because the
                        // application phase has not run yet;
                        // setHasCompletedApplicationDeserialization triggers the media phase
                        // later.
                        mediaSetProvider.removeObserver(mediaDeserialization);
                        mediaDeserialization.hasMediaSet = true;
                    }

                    // -- resize the viewport grid
                    resizeAction.execute(new ItemCount2D(appMsg.getCols(), appMsg.getRows()), "system");

                    // -- load application data

                    for (SaveStateProtos.ComponentApplicationSerializationMsg cMsg : appMsg.getComponentDataList())
                    {
                        // A component with no matching installation gets the
                        // NO_APPLICATION_INSTALLATION placeholder rather than null, and its
                        // payload is passed to that placeholder.
                        getApplicationInstallation(cMsg.getComponent())
                                .deserializeApplicationState(
                                        new SerializationImpl(
                                                cMsg.getVersion(),
                                                cMsg.getPayload().toByteArray()));
                    }

                    // Reached only after every application payload is handed over; if the media
                    // set has already arrived, the media phase runs right here on this thread.
                    mediaDeserialization.setHasCompletedApplicationDeserialization();
                }
                catch (Exception e)
                {
                    // Still null when parsing failed, since the observer had not been created yet.
                    if (mediaDeserialization != null)
                    {
                        mediaSetProvider.removeObserver(mediaDeserialization);
                    }

                    messageTarget.addErrorMessage(
                            "viewer",
                            TranslationUtil.getMessage("viewer.deserialization.failure"));
                    // Logged at info level with the exception, while the user sees only the
                    // translated failure message.
                    LOGGER.info("Error while trying to deserialize the viewer state", e);
                }
            }
        };
    }

    /**
     * Linear search over the current installations using StringUtils.isEqual; with duplicate
     * identifiers the first match wins.
     */
    private ApplicationInstallation getApplicationInstallation(String componentIdentifier)
    {
        for (ApplicationInstallation installation : this.applicationInstallationsProvider.getValue())
        {
            if (StringUtils.isEqual(installation.getComponentIdentifier(), componentIdentifier))
            {
                return installation;
            }
        }

        return ApplicationInstallation.NO_APPLICATION_INSTALLATION;
    }

    private class MediaDeserialization
            implements ProviderObserver<ViewerMediaSet>
    {
        private final MediaSetReference mediaSetReference;
        private final SaveStateProtos.MediaDataMsg mediaMsg;

        /**
         * Volatile, so a flag written on one thread is seen on another; the checks in deserialize
         * also run under this object's lock.
         */
        private volatile boolean hasMediaSet = false;
        private volatile boolean hasCompletedApplicationDeserialization = false;
        /**
         * Read and written only inside the synchronized deserialize, which keeps the media phase
         * to a single run.
         */
        private boolean hasDeserialized = false;

        private MediaDeserialization(
                MediaSetReference mediaSetReference,
                SaveStateProtos.MediaDataMsg mediaMsg)
        {
            this.mediaSetReference = mediaSetReference;
            this.mediaMsg = mediaMsg;
        }

        private synchronized void deserialize()
        {
            // Each trigger sets its flag and then calls here. The work proceeds only once both
            // flags are set, and only once.
            if (!hasMediaSet || !hasCompletedApplicationDeserialization || hasDeserialized)
            {
                return;
            }

            hasDeserialized = true;

            // -- switch to open media

            GeneralProtos.GlobalMediaIdentifierMsg[] openMediaIdentifiersMsgs =
                    this.mediaMsg
                            .getOpenMediaIdentifiersList()
                            .toArray(
                                    new GeneralProtos.GlobalMediaIdentifierMsg[this.mediaMsg.getOpenMediaIdentifiersCount()]);
            int index = 0;

            // The i-th context the grid yields gets the i-th saved identifier. Example: with 4
            // viewports and 3 identifiers, three are switched and "Could only read 3 open medias"
            // is logged; identifiers beyond the viewport count are ignored.
            for (ViewportContext viewportContext : viewportContextGridProvider.getValue())
            {
                if (index >= openMediaIdentifiersMsgs.length)
                {
                    LOGGER.warn("Could only read " + index + " open medias");
                    break;
                }

                viewportContext
                        .getAction(ImageDisplayAction.SWITCH_MEDIA_BY_IDENTIFIER_ACTION)
                        .execute(
                                ClientMediaIdentifierReaderWriter.readGlobalMediaIdentifier(
                                        openMediaIdentifiersMsgs[index]),
                                "system");

                index++;
            }

            // -- load media data

            for (SaveStateProtos.ComponentMediaSerializationMsg cMsg : this.mediaMsg.getComponentDataList())
            {
                getApplicationInstallation(cMsg.getComponent())
                        .deserializeMediaState(
                                new SerializationImpl(
                                        cMsg.getVersion(),
                                        cMsg.getPayload().toByteArray()));
            }

            // The success message is sent only here, so a state whose media set never arrives
            // produces no success message.
            messageTarget.addInformationMessage(
                    "viewer",
                    TranslationUtil.getMessage("viewer.deserialization.success"));
        }

        @Override
        public void observableUpdate(
                ObservableProvider<ViewerMediaSet> observable,
                ViewerMediaSet parameter)
        {
            // Notifications for other media sets are ignored, and the observer stays registered
            // until a set with an equal reference arrives.
            if (ObjectUtil.isEqual(this.mediaSetReference, parameter.getMediaSetReference()))
            {
                // Unregistered before processing, so at most one matching notification is handled.
                observable.removeObserver(this);

                this.hasMediaSet = true;
                deserialize();
            }
        }

        /**
         * Called from execute once every application payload has been handed over.
         */
        void setHasCompletedApplicationDeserialization()
        {
            this.hasCompletedApplicationDeserialization = true;
            deserialize();
        }
    }
}
