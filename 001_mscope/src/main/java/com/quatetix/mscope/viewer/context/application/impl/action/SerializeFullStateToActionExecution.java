/*
 * Captures the viewer's whole state as two protobuf payloads, one for application data and one for
 * media data, and hands them to the client given as the action parameter. On execute it reads the
 * viewport context grid for its size and for each viewport's open media. It reads the media set
 * for its serialization. It asks every application installation for optional application state and
 * media state. Both messages are built side by side and turned into byte arrays only at the end,
 * where they are wrapped in a ViewerSerializationImpl.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.media.identifier.ClientMediaIdentifierReaderWriter;
import com.quatetix.mscope.common.provider.IterableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.ApplicationSerialization;
import com.quatetix.mscope.viewer.component.MediaSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerializationImpl;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;
import com.google.protobuf.ByteString;

public class SerializeFullStateToActionExecution implements ActionExecutionWithParam<Client<ViewerSerialization>> {
    /**
     * Written as the format version of both the application payload and the media payload.
     */
    public static final int VERSION = 1;

    private final Provider<ViewerMediaSet> mediaSetProvider;
    private final Provider<ViewportContextGrid> viewportContextGridProvider;
    private final IterableProvider<ApplicationInstallation> applicationInstallationsProvider;

    public SerializeFullStateToActionExecution(Provider<ViewerMediaSet> mediaSetProvider,
                                               Provider<ViewportContextGrid> viewportContextGridProvider,
                                               IterableProvider<ApplicationInstallation> applicationInstallationsProvider) {
        this.mediaSetProvider = mediaSetProvider;
        this.viewportContextGridProvider = viewportContextGridProvider;
        this.applicationInstallationsProvider = applicationInstallationsProvider;
    }

    @Override
    public ActionExecutionInstance instantiate(final Client<ViewerSerialization> parameter,
                                               String executableIdentifier) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // Grid size and component application data go into the application message. The
                // media set, the open media identifiers and component media data go into the media
                // message.
                SaveStateProtos.ApplicationDataMsg.Builder appSerializationBuilder = SaveStateProtos.ApplicationDataMsg.newBuilder();
                SaveStateProtos.MediaDataMsg.Builder mediaSerializationBuilder = SaveStateProtos.MediaDataMsg.newBuilder();

                ViewportContextGrid viewportContextGrid = viewportContextGridProvider.getValue();

                // Only the column and row counts of the grid are stored, not which viewport sits
                // in which cell.
                appSerializationBuilder
                        .setCols(viewportContextGrid.getColumnCount())
                        .setRows(viewportContextGrid.getRowCount());

                mediaSerializationBuilder
                        .setMediaSetSerialization(SaveStateProtos.MediaSetSerializationMsg.newBuilder()
                                .setMediaSetSerialization(mediaSetProvider.getValue().getSerialization()));
                // Adds one identifier per viewport context, in the grid's iteration order. It
                // throws ClassCastException if a viewport's active media is not a Media.
                for (ViewportContext viewportState : viewportContextGrid) {
                    mediaSerializationBuilder
                            .addOpenMediaIdentifiers(
                                    ClientMediaIdentifierReaderWriter.writeGlobalMediaIdentifier(
                                            viewportState.getActiveMediaProvider().getValue().getMediaReference().getGlobalMediaIdentifier()));
                }

                // Each installation is asked for both kinds of state, and the two answers are
                // handled separately. A component may therefore add only application data, only
                // media data, both or neither.
                for (final ApplicationInstallation installation : applicationInstallationsProvider.getValue()) {
                    final ApplicationSerialization serialization = installation.serializeApplicationState();
                    // Both null and the NO_APPLICATION_SERIALIZATION sentinel mean the component
                    // has nothing to save, and no entry is added for it. ByteString.copyFrom
                    // copies the payload bytes into the message.
                    if (serialization != null && serialization != ApplicationSerialization.NO_APPLICATION_SERIALIZATION) {
                        appSerializationBuilder
                                .addComponentData(SaveStateProtos.ComponentApplicationSerializationMsg.newBuilder()
                                        .setComponent(installation.getComponentIdentifier())
                                        .setVersion(serialization.getVersion())
                                        .setPayload(ByteString.copyFrom(serialization.getSerialization())));
                    }
                    // The same rule holds for media state: null or NO_MEDIA_SERIALIZATION adds no
                    // entry. Each entry is keyed by the component identifier and carries the
                    // component's own version next to its payload.
                    final MediaSerialization mediaSerialization = installation.serializeMediaState();
                    if (mediaSerialization != null && mediaSerialization != MediaSerialization.NO_MEDIA_SERIALIZATION) {
                        mediaSerializationBuilder
                                .addComponentData(SaveStateProtos.ComponentMediaSerializationMsg.newBuilder()
                                        .setComponent(installation.getComponentIdentifier())
                                        .setVersion(mediaSerialization.getVersion())
                                        .setPayload(ByteString.copyFrom(mediaSerialization.getSerialization())));
                    }
                }

                // Each execute builds fresh messages, so running the same instance again does not
                // pile up entries from earlier runs.
                parameter.doWith(new ViewerSerializationImpl(
                        VERSION,
                        appSerializationBuilder.build().toByteArray(),
                        VERSION,
                        mediaSerializationBuilder.build().toByteArray()
                ));
            }
        };
    }

}
