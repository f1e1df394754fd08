/*
 * Saves and restores a component's state models as protobuf messages, in two blobs. The
 * application blob holds the single application state model plus one display state model per
 * viewer context. The media blob holds per-media application state and per media-and-display
 * state. Saving walks each model manager with a callback that appends a versioned payload entry.
 * Restoring parses the message and, for each entry, checks out the matching model, checks the
 * version, fills the model and checks it back in. Viewer contexts are stored as a row and column
 * in the viewport grid from contextGridProvider, so both directions depend on that grid.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Client2;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.ClientMediaIdentifierReaderWriter;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelNGManager;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

class DefaultComponentSerializerDeserializer<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
    implements ComponentSerializerDeserializer
{
    /**
     * Version of the outer envelope passed to SerializationImpl. Restoring rejects any envelope
     * whose version differs from it, separately from the per-model serializer versions stored
     * inside each entry.
     */
    static final int VERSION = 1;
    private static final byte[] NO_SERIALIZED_DATA = new byte[0];
    private final String identifier;
    /**
     * Supplies the has-model flags consulted when saving, and the serializer for each model kind
     * whose version is written into, and checked against, every payload entry.
     */
    private final ApplicationInstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> config;
    private final MutableModelNG<ASDP> applicationStateModel;
    private final ModelNGManager<GlobalMediaIdentifier, EDP> dataModelManager;
    private final ModelNGManager<GlobalMediaIdentifier, MASDP> mediaApplicationStateDataModelManager;
    private final ModelNGManager<ViewerContext, DSDP> displayStateDataModelManager;
    private final ModelNGManager<Tuple2<GlobalMediaIdentifier, ViewerContext>, MDSDP> mediaDisplayStateDataModelManager;
    /**
     * Read anew on every position lookup, so saving and restoring map contexts against whatever
     * grid is current at that moment.
     */
    private final Provider<ViewportContextGrid> contextGridProvider;

    DefaultComponentSerializerDeserializer(String identifier, ApplicationInstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> config,
                                                  MutableModelNG<ASDP> applicationStateModel,
                                                  ModelNGManager<GlobalMediaIdentifier, EDP> dataModelManager,
                                                  ModelNGManager<GlobalMediaIdentifier, MASDP> mediaApplicationStateDataModelManager,
                                                  ModelNGManager<ViewerContext, DSDP> displayStateDataModelManager,
                                                  ModelNGManager<Tuple2<GlobalMediaIdentifier, ViewerContext>, MDSDP> mediaDisplayStateDataModelManager,
                                                  Provider<ViewportContextGrid> contextGridProvider)
    {
        this.identifier = identifier;
        this.config = config;
        this.applicationStateModel = applicationStateModel;
        this.dataModelManager = dataModelManager;
        this.mediaApplicationStateDataModelManager = mediaApplicationStateDataModelManager;
        this.displayStateDataModelManager = displayStateDataModelManager;
        this.mediaDisplayStateDataModelManager = mediaDisplayStateDataModelManager;
        this.contextGridProvider = contextGridProvider;
    }

    @Override
    public ApplicationSerialization serializeApplicationState()
    {
        // Stays false unless at least one non-empty payload is written, and selects the sentinel
        // return below.
        boolean hasSerializedData = false;
        SaveStateProtos.ComponentApplicationDataMsg.Builder builder = SaveStateProtos.ComponentApplicationDataMsg.newBuilder();

        // Needs both the config flag and a non-null model; if either is missing the application
        // state entry is omitted entirely.
        if(config.hasApplicationStateDataModel() && applicationStateModel != null)
        {
            byte[] appData = config.getApplicationStateDataSerializer().serialize(applicationStateModel);

            // A null or empty serializer result means nothing to save, so no entry is added and
            // hasSerializedData is left unchanged.
            if(appData != null && appData.length != 0)
            {
                builder.setApplicationStateData(SaveStateProtos.ComponentApplicationStateDataMsg.newBuilder()
                        .setVersion(config.getApplicationStateDataSerializer().getVersion())
                        .setPayload(ByteString.copyFrom(appData)));
                hasSerializedData = true;
            }
        }

        if(config.hasDisplayStateDataModel() && displayStateDataModelManager != null)
        {
            // The callback appends one display state entry per model with a non-empty payload and
            // skips the rest, so the count can stay zero even when models exist.
            displayStateDataModelManager.foreach(getDisplayStateDataSerializer(builder));
            // Uses the builder's entry count rather than the presence of models, because the
            // callback may have skipped every one.
            hasSerializedData = hasSerializedData || builder.getDisplayStateDataCount() > 0;
        }

        // An empty result is reported with the shared NO_APPLICATION_SERIALIZATION instance, which
        // deserializeApplicationState recognises by identity and ignores.
        if(hasSerializedData)
            return new SerializationImpl(VERSION, builder.build().toByteArray());
        else
            return ApplicationSerialization.NO_APPLICATION_SERIALIZATION;
    }

    @Override
    public MediaSerialization serializeMediaState()
    {
        boolean hasSerializedData = false;
        SaveStateProtos.ComponentMediaDataMsg.Builder builder = SaveStateProtos.ComponentMediaDataMsg.newBuilder();

        // Per-media application state entries are written first, then media display entries; each
        // kind is skipped when its config flag is off or its manager is null.
        if(config.hasMediaApplicationStateDataModel() && mediaApplicationStateDataModelManager != null)
        {
            mediaApplicationStateDataModelManager.foreach(getMediaApplicationStateDataSerializer(builder));
            hasSerializedData = hasSerializedData || builder.getApplicationMediaStateDataCount() > 0;
        }

        if(config.hasMediaDisplayStateDataModel() && mediaDisplayStateDataModelManager != null)
        {
            mediaDisplayStateDataModelManager.foreach(getMediaDisplayStateDataSerializer(builder));
            hasSerializedData = hasSerializedData || builder.getMediaDisplayStateDataCount() > 0;
        }

        // As with application state, returns the NO_MEDIA_SERIALIZATION instance instead of an
        // empty message when no entry was written.
        if(hasSerializedData)
            return new SerializationImpl(VERSION, builder.build().toByteArray());
        else
            return MediaSerialization.NO_MEDIA_SERIALIZATION;
    }

    /**
     * Returns a callback that closes over the builder. For each context and model it receives, it
     * appends an entry keyed by the context's grid position; a context not found in the grid is
     * written as row -1 and column -1.
     */
    private Client2<ViewerContext, ModelNG<DSDP>> getDisplayStateDataSerializer(final SaveStateProtos.ComponentApplicationDataMsg.Builder builder)
    {
        return new Client2<ViewerContext, ModelNG<DSDP>>()
        {
            @Override
            public void doWith(ViewerContext context, ModelNG<DSDP> model)
            {
                // Serializes once, then writes the bytes together with the serializer's current
                // version, which restoring later requires to match exactly.
                byte[] displayStateData = config.getDisplayStateDataSerializer().serialize(model);
                if(displayStateData != null && displayStateData.length != 0)
                {
                    builder.addDisplayStateData(SaveStateProtos.ComponentDisplayStateDataMsg.newBuilder()
                            .setDisplayIdentifier(getDisplayIdentifierMsg(context))
                            .setVersion(config.getDisplayStateDataSerializer().getVersion())
                            .setPayload(ByteString.copyFrom(displayStateData)));
                }
            }
        };
    }

    /**
     * Callback for per-media application state. The media identifier is written through
     * ClientMediaIdentifierReaderWriter so the loader can decode it with the matching read method.
     */
    private Client2<GlobalMediaIdentifier, ModelNG<MASDP>> getMediaApplicationStateDataSerializer(final SaveStateProtos.ComponentMediaDataMsg.Builder builder)
    {
        return new Client2<GlobalMediaIdentifier, ModelNG<MASDP>>()
        {
            @Override
            public void doWith(GlobalMediaIdentifier mediaIdentifier, ModelNG<MASDP> model)
            {
                byte[] mediaAppStateData = config.getMediaApplicationStateDataSerializer().serialize(model);
                if(mediaAppStateData != null && mediaAppStateData.length != 0)
                {
                    builder.addApplicationMediaStateData(SaveStateProtos.ComponentMediaStateDataMsg.newBuilder()
                            .setMediaIdentifier(ClientMediaIdentifierReaderWriter.writeGlobalMediaIdentifier(mediaIdentifier))
                            .setVersion(config.getMediaApplicationStateDataSerializer().getVersion())
                            .setPayload(ByteString.copyFrom(mediaAppStateData)));
                }
            }
        };
    }

    /**
     * Callback for state keyed by both media and display. The tuple's _1 is the media identifier
     * and its _2 the viewer context, stored as an identifier plus a grid position.
     */
    private Client2<Tuple2<GlobalMediaIdentifier, ViewerContext>, ModelNG<MDSDP>> getMediaDisplayStateDataSerializer(final SaveStateProtos.ComponentMediaDataMsg.Builder builder)
    {
        return new Client2<Tuple2<GlobalMediaIdentifier, ViewerContext>, ModelNG<MDSDP>>()
        {
            @Override
            public void doWith(Tuple2<GlobalMediaIdentifier, ViewerContext> mediaAndDisplay, ModelNG<MDSDP> model)
            {
                byte[] displayStateData = config.getMediaDisplayStateDataSerializer().serialize(model);
                if(displayStateData != null && displayStateData.length != 0)
                {
                    builder.addMediaDisplayStateData(SaveStateProtos.ComponentMediaDisplayStateDataMsg.newBuilder()
                            .setMediaIdentifier(ClientMediaIdentifierReaderWriter.writeGlobalMediaIdentifier(mediaAndDisplay._1))
                            .setDisplayIdentifier(getDisplayIdentifierMsg(mediaAndDisplay._2))
                            .setVersion(config.getMediaDisplayStateDataSerializer().getVersion())
                            .setPayload(ByteString.copyFrom(displayStateData)));
                }
            }
        };
    }

    @Override
    public void deserializeApplicationState(ApplicationSerialization applicationData)
    {
        // Null input, the sentinel instance, a null array and a zero-length array all count as
        // nothing to restore and leave every model untouched.
        if(applicationData != null && applicationData != ApplicationSerialization.NO_APPLICATION_SERIALIZATION && applicationData.getSerialization() != null && applicationData.getSerialization().length != 0)
        {
            try
            {
                // The envelope version is checked before parsing. An IllegalArgumentException
                // thrown here is not caught by the InvalidProtocolBufferException handler below,
                // so it reaches the caller.
                if(applicationData.getVersion() != VERSION)
                    throw new IllegalArgumentException("Wrong version number for application state serialization");

                SaveStateProtos.ComponentApplicationDataMsg msg = SaveStateProtos.ComponentApplicationDataMsg.parseFrom(applicationData.getSerialization());

                // Unlike saving, this does not consult config.hasApplicationStateDataModel; the
                // entry is applied whenever the model exists and the message carries one.
                if(applicationStateModel != null && msg.hasApplicationStateData())
                {
                    byte[] appData = msg.getApplicationStateData().getPayload().toByteArray();
                    if(appData.length != 0)
                    {
                        // The version is checked only for a non-empty payload, so an empty entry
                        // is skipped even when its version differs.
                        if(msg.getApplicationStateData().getVersion() != config.getApplicationStateDataSerializer().getVersion())
                            throw new IllegalArgumentException("Wrong version number");

                        config.getApplicationStateDataSerializer().deserializeInto(appData, applicationStateModel);
                    }
                }

                // Entries are restored in message order. An exception on one entry stops the loop,
                // leaving earlier entries applied and later ones not.
                if(displayStateDataModelManager != null)
                {
                    for(SaveStateProtos.ComponentDisplayStateDataMsg dMsg : msg.getDisplayStateDataList())
                    {
                        byte[] payload = dMsg.getPayload().toByteArray();
                        if(payload != null && payload.length != 0)
                        {
                            MutableModelNG<DSDP> model = null;
                            try
                            {
                                // Maps the stored row and column to the context currently active
                                // at that grid cell, so restored state follows the cell position
                                // rather than the original context object. If the checkout returns
                                // null, the entry is skipped without a version check.
                                model = displayStateDataModelManager.checkOut(getImageDisplayContext(dMsg.getDisplayIdentifier()));
                                if(model != null)
                                {
                                    if(dMsg.getVersion() != config.getDisplayStateDataSerializer().getVersion())
                                        throw new IllegalArgumentException("Wrong version number");

                                    config.getDisplayStateDataSerializer().deserializeInto(payload, model);
                                }
                            }
                            finally
                            {
                                // Done in finally so that a checked-out model is returned to its
                                // manager even when the version check or deserializeInto throws.
                                if(model != null)
                                    displayStateDataModelManager.checkIn(model);
                            }
                        }
                    }
                }
            }
            catch(InvalidProtocolBufferException e)
            {
                // Malformed protobuf bytes are rethrown as IllegalArgumentException, the same
                // exception type used for version mismatches.
                throw new IllegalArgumentException(e);
            }
        }
    }

    @Override
    public void deserializeMediaState(MediaSerialization mediaData)
    {
        if(mediaData != null && mediaData != MediaSerialization.NO_MEDIA_SERIALIZATION && mediaData.getSerialization() != null && mediaData.getSerialization().length != 0)
        {
            try
            {
                if(mediaData.getVersion() != VERSION)
                    throw new IllegalArgumentException("Wrong version");

                SaveStateProtos.ComponentMediaDataMsg msg = SaveStateProtos.ComponentMediaDataMsg.parseFrom(mediaData.getSerialization());

                // Per-media application entries are applied before media display entries, each
                // following the same checkout, version check, deserialize and check-in sequence as
                // display state.
                if(mediaApplicationStateDataModelManager != null)
                {
                    for(SaveStateProtos.ComponentMediaStateDataMsg mMsg : msg.getApplicationMediaStateDataList())
                    {
                        byte[] payload = mMsg.getPayload().toByteArray();
                        if(payload != null && payload.length != 0)
                        {
                            MutableModelNG<MASDP> model = null;
                            try
                            {
                                // Decodes the media identifier with the read method that matches
                                // the write used when saving.
                                model = mediaApplicationStateDataModelManager.checkOut(ClientMediaIdentifierReaderWriter.readGlobalMediaIdentifier(mMsg.getMediaIdentifier()));
                                if(model != null)
                                {
                                    if(mMsg.getVersion() != config.getMediaApplicationStateDataSerializer().getVersion())
                                        throw new IllegalArgumentException("Wrong version number");

                                    config.getMediaApplicationStateDataSerializer().deserializeInto(payload, model);
                                }
                            }
                            finally
                            {
                                if(model != null)
                                    mediaApplicationStateDataModelManager.checkIn(model);
                            }
                        }
                    }
                }

                if(mediaDisplayStateDataModelManager != null)
                {
                    for(SaveStateProtos.ComponentMediaDisplayStateDataMsg mdMsg : msg.getMediaDisplayStateDataList())
                    {
                        byte[] payload = mdMsg.getPayload().toByteArray();
                        if(payload != null && payload.length != 0)
                        {
                            MutableModelNG<MDSDP> model = null;
                            try
                            {
                                // Rebuilds the tuple key from the decoded media identifier and the
                                // context at the stored grid cell; a negative or out-of-range cell
                                // puts NO_VIEWER_IMAGE_DISPLAY_CONTEXT into the key.
                                model = mediaDisplayStateDataModelManager.checkOut(new Tuple2<GlobalMediaIdentifier, ViewerContext>(ClientMediaIdentifierReaderWriter.readGlobalMediaIdentifier(mdMsg.getMediaIdentifier()), getImageDisplayContext(mdMsg.getDisplayIdentifier())));
                                if(model != null)
                                {
                                    if(mdMsg.getVersion() != config.getMediaDisplayStateDataSerializer().getVersion())
                                        throw new IllegalArgumentException("Wrong version number");

                                    config.getMediaDisplayStateDataSerializer().deserializeInto(payload, model);
                                }
                            }
                            finally
                            {
                                // Checked in from finally for the same reason as display state
                                // models: the model is returned even when restoring it throws.
                                if(model != null)
                                    mediaDisplayStateDataModelManager.checkIn(model);
                            }
                        }
                    }
                }
            }
            catch(InvalidProtocolBufferException e)
            {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Finds a context's position by scanning columns in the outer loop and rows in the inner loop,
     * comparing each cell's active display context with ==, and the first match wins. For a
     * context active at row 1, column 2, the scan passes every cell of columns 0 and 1, then stops
     * at (1, 2) and yields row 1, col 2. If no cell holds the context, both values stay -1.
     */
    private SaveStateProtos.DisplayIdentifierMsg getDisplayIdentifierMsg(ViewerContext context)
    {
        ViewportContextGrid grid = contextGridProvider.getValue();

        int col = -1, row = -1;
        search:
        for(int c = 0;c < grid.getColumnCount();c++)
        {
            for(int r = 0;r < grid.getRowCount();r++)
            {
                if(grid.getViewportContextAt(r, c).getActiveDisplayContext() == context)
                {
                    col = c;
                    row = r;
                    // The labelled break leaves both loops at once; a plain break would end only
                    // the row loop and the scan would go on through the remaining columns.
                    break search;
                }
            }
        }

        return SaveStateProtos.DisplayIdentifierMsg.newBuilder().setRow(row).setCol(col).build();
    }

    /**
     * Reverses getDisplayIdentifierMsg, turning a stored row and column back into a viewer
     * context. Negative coordinates, as written for a context that was not found, and cells beyond
     * the current grid both give NO_VIEWER_IMAGE_DISPLAY_CONTEXT. For example, col 3 in a grid of
     * 3 columns fails the bound check because 3 <= 3.
     */
    private ViewerContext getImageDisplayContext(SaveStateProtos.DisplayIdentifierMsg msg)
    {
        if(msg.getCol() < 0 || msg.getRow() < 0)
            return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT;

        ViewportContextGrid grid = contextGridProvider.getValue();
        if(grid.getColumnCount() <= msg.getCol() || grid.getRowCount() <= msg.getRow())
            return ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT;

        // Arguments go row first, then column, as in the scan in getDisplayIdentifierMsg.
        return grid.getViewportContextAt(msg.getRow(), msg.getCol()).getActiveDisplayContext();
    }
}
