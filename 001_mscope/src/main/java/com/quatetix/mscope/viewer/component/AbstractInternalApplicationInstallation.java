/*
 * Creates and owns up to five optional families of state models for a viewer application
 * installation: per-media data models, one application-state model, per-media application-state
 * models, per-viewer-context display-state models and per-media-and-context display-state models.
 * The constructor builds a manager for each family the configuration enables, adds a proxy
 * registry for three of them, and leaves the others null. Managers get new models through the
 * overridable generate methods, and callers borrow models with the checkOut methods and return
 * them with checkIn. Serialization goes through one serializer/deserializer built over the enabled
 * models. It also resolves slide descriptions for media through providers.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Generator1;
import com.quatetix.mscope.common.ValueCheck;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderUtils;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.EntityProvidedModelNGManagerImpl;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelNGManager;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGDefaultImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGProxyGenerator;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.ViewerMediaSetAvailableMediaObservableProviderAdapter;

/**
 * Class AbstractInternalApplicationInstallation is a basic abstract application
 * installation that provides managed access to default data models based upon
 * configuration properties.
 */
public abstract class AbstractInternalApplicationInstallation<EDP extends Enum<EDP>,
                                                              ASDP extends Enum<ASDP>,
                                                              MASDP extends Enum<MASDP>,
                                                              DSDP extends Enum<DSDP>,
                                                              MDSDP extends Enum<MDSDP>>
        extends AbstractApplicationInstallation
        implements InternalApplicationInstallation<EDP, ASDP, MASDP, DSDP, MDSDP>
{
    // Fields

    /** The installation configuration. */
    private final ApplicationInstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> config;

    /** The application context. */
    private final ApplicationContext applicationContext;

    /** The data model manager. */
    private final ModelNGManager<GlobalMediaIdentifier, EDP> dataModelManager;

    /** The data model registry. */
    private final SingleValueRegistry<ViewerContext, ModelNG<EDP>> dataModelRegistry;

    /** The application state data model. */
    private final MutableModelNG<ASDP> applicationStateDataModel;

    /** The media application state data model manager. */
    private final ModelNGManager<GlobalMediaIdentifier, MASDP> mediaApplicationStateDataModelManager;

    /** The display state data model manager. */
    private final ModelNGManager<ViewerContext, DSDP> displayStateDataModelManager;

    /** The display state data model registry. */
    private final SingleValueRegistry<ViewerContext, ModelNG<DSDP>> displayStateDataModelModelRegistry;

    /** The media display state data model manager. */
    private final ModelNGManager<Tuple2<GlobalMediaIdentifier, ViewerContext>, MDSDP> mediaDisplayStateDataModelManager;

    /** The media display state data model registry. */
    private final SingleValueRegistry<ViewerContext, ModelNG<MDSDP>> mediaDisplayStateDataModelModelRegistry;

    /** The serializer/deserializer. */
    private final ComponentSerializerDeserializer serializerDeserializer;

    // Constructors

    /**
     * Instantiates a new abstract application that uses the common abstract
     * application configuration to determine data models.
     *
     * @param viewport            the application context to use
     * @param viewportJComponent  the component of this installation
     */
    protected AbstractInternalApplicationInstallation(final ApplicationContext      viewport, 
                                                         final Component               viewportJComponent)
    {
        // Use the simple constructor with the common config.
        this(new ApplicationInstallationConfigBuilder().build(), viewport, viewportJComponent);
    }

    /**
     * Instantiates a new abstract application with a custom configuration.
     *
     * @param config              the configuration for the application
     * @param viewport            the application context to use
     * @param viewportJComponent  the component of this installation
     */
    protected AbstractInternalApplicationInstallation(final ApplicationInstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> config,
                                                         final ApplicationContext                             viewport,
                                                         final Component                                      viewportJComponent)
    {
        // Call the parent constructor.
        super(viewportJComponent);

        // Store the config.
        this.config = config;

        // Store the application context.
        this.applicationContext = viewport;

        // Allow the config to determine data models.
        boolean hasAnyModel = false;
        // Each of the five blocks below follows the same pattern. When the config enables a
        // family, its final fields are assigned; otherwise they are set to null, and every later
        // accessor uses that null to tell an enabled family from a disabled one. The generator
        // fields passed to the managers are instance field initializers. Java runs these right
        // after super(...) returns and before this body, so they are already non-null here even
        // though they are declared further down.
        if (config.hasDataModel())
        {
            // This manager is keyed by global media identifier and filled through
            // dataModelGenerator, so each new per-media model comes from
            // generateDataModelInstance.
            this.dataModelManager = d(
                    new EntityProvidedModelNGManagerImpl<>(this.config.getDataModelParamSet(),
                                                            this.dataModelGenerator,
                                                            this.config.keepUnusedDataModels()));
            // The application context creates this registry around a proxy generator built from
            // the same parameter set as the managed models. When the family is disabled the field
            // is null, and getDataModelRegistry returns that null unchanged.
            this.dataModelRegistry = viewport.createRegistry(new ModelNGProxyGenerator<>(this.config.getDataModelParamSet()));
            // Any enabled family sets this flag, and the flag alone decides whether a
            // serializer/deserializer is built at the end of the constructor.
            hasAnyModel = true;
        }
        else
        {
            this.dataModelManager  = null;
            this.dataModelRegistry = null;
        }
        if (config.hasApplicationStateDataModel())
        {
            // Unlike the other families, this is a single shared model created eagerly here rather
            // than through a manager and generator, so it exists for the whole lifetime of the
            // installation.
            this.applicationStateDataModel = d(new SimpleModelNGImpl<>(this.config.getApplicationStateModelParamSet()));
            hasAnyModel = true;
        }
        else
        {
            this.applicationStateDataModel = null;
        }
        if (config.hasMediaApplicationStateDataModel())
        {
            // This family is also keyed by global media identifier but has no registry; new models
            // come from generateMediaApplicationStateModelInstance through its generator.
            this.mediaApplicationStateDataModelManager = d(
                    new EntityProvidedModelNGManagerImpl<>(this.config.getMediaApplicationStateDataModelParamSet(),
                                                            this.mediaApplicationStateDataModelGenerator,
                                                            this.config.keepUnusedMediaApplicationStateDataModels()));
            hasAnyModel = true;
        }
        else
        {
            this.mediaApplicationStateDataModelManager = null;
        }
        if (config.hasDisplayStateDataModel())
        {
            // This manager is keyed by ViewerContext rather than by media, and
            // checkOutDisplayStateDataModel lets only image display contexts reach it.
            this.displayStateDataModelManager = d(
                    new EntityProvidedModelNGManagerImpl<>(this.config.getDisplayStateModelParamSet(),
                                                            this.displayStateDataModelGenerator,
                                                            this.config.keepUnusedDisplayStateDataModels()));
            this.displayStateDataModelModelRegistry = viewport.createRegistry(new ModelNGProxyGenerator<>(this.config.getDisplayStateModelParamSet()));
            hasAnyModel = true;
        }
        else
        {
            this.displayStateDataModelManager = null;
            this.displayStateDataModelModelRegistry = null;
        }
        if (config.hasMediaDisplayStateDataModel())
        {
            // The key is a (media identifier, viewer context) pair, so the same media in two
            // contexts gives two distinct keys; checkOutMediaDisplayStateDataModel builds that
            // pair.
            this.mediaDisplayStateDataModelManager = d(
                    new EntityProvidedModelNGManagerImpl<>(this.config.getMediaDisplayStateDataModelParamSet(),
                            this.mediaDisplayStateDataModelGenerator,
                            this.config.keepUnusedMediaDisplayStateDataModels()));
            // This registry is keyed by ViewerContext alone, while the manager key also includes
            // the media.
            this.mediaDisplayStateDataModelModelRegistry = viewport.createRegistry(new ModelNGProxyGenerator<>(this.config.getMediaDisplayStateDataModelParamSet()));
            hasAnyModel = true;
        }
        else
        {
            this.mediaDisplayStateDataModelManager = null;
            this.mediaDisplayStateDataModelModelRegistry = null;
        }

        // Build the serializer/deserializer.
        this.serializerDeserializer = hasAnyModel
                ? new DefaultComponentSerializerDeserializer<>(this.getComponentIdentifier(),
                                                                 this.config,
                                                                 this.applicationStateDataModel,
                                                                 this.dataModelManager,
                                                                 this.mediaApplicationStateDataModelManager,
                                                                 this.displayStateDataModelManager,
                                                                 this.mediaDisplayStateDataModelManager,
                                                                 this.applicationContext.getViewportContextGridProvider())
                : null;
    }

    /**
     * Returns the same config object that was given to the constructor, exposed through the
     * InstallationConfig type.
     */
    @Override
    public final InstallationConfig<EDP, ASDP, MASDP, DSDP, MDSDP> getInstallationConfig() {
        return this.config;
    }

    /**
     * Execute an operation with the media slide description for the given
     * media identifier.
     *
     * @param mediaIdentifier  the global media identifier
     * @param client           the slide description client
     */
    protected final void doWithSlideDescription(final GlobalMediaIdentifier mediaIdentifier, final Client<DisplayedSlideDescription> client)
    {
        // The media set provider's value must be a ViewerMediaSet, or this line throws
        // ClassCastException.
        final ViewerMediaSet mediaSet = this.applicationContext.getMediaSetProvider().getValue();
        // The media set is read once, at call time. When it already holds the media, that media's
        // reference is used at once and no provider is created.
        if (mediaSet.hasMedia(mediaIdentifier)) {
            this._doWithSlideDescription(mediaSet.getMedia(mediaIdentifier).getMediaReference(), client);
        } else {
            // Otherwise a fresh adapter is built from this identifier and the media set provider.
            // This call owns the adapter until the client below destroys it.
            final ViewerMediaSetAvailableMediaObservableProviderAdapter mediaProvider = new ViewerMediaSetAvailableMediaObservableProviderAdapter(mediaIdentifier, this.applicationContext.getMediaSetProvider());

            // MEDIA_VALUE_CHECK rejects null and Media.NO_MEDIA, so the client below works on a
            // real Media value. The slide description lookup then continues just as in the direct
            // branch.
            ProviderUtils.doWithProviderValue(mediaProvider,
                    MEDIA_VALUE_CHECK,
                    new Client<Media>() {
                        @Override
                        public void doWith(final Media media) {
                            // Uses the reference of the media that passed MEDIA_VALUE_CHECK,
                            // following the same route as the direct branch.
                            _doWithSlideDescription(media.getMediaReference(), client);
                            // The adapter is destroyed only after _doWithSlideDescription has
                            // returned, so it stays alive while the lookup starts. In the shown
                            // code this is the only place the adapter is released.
                            mediaProvider.destroy();
                        }
                    });
        }
    }

    private void _doWithSlideDescription(final MediaReference mediaReference, final Client<DisplayedSlideDescription> client) {
        // The slide description manager hands out a provider for each media reference. The raw
        // cast lets the result be used as a typed provider of DisplayedSlideDescription, so a
        // value of another type would only fail later, when it is used.
        final ObservableProvider<DisplayedSlideDescription> dmdProvider = (ObservableProvider) this.applicationContext.getSlideDescriptionManager().checkOut(mediaReference);

        // SLIDE_MODEL_VALUE_CHECK accepts a description only once it carries a slide model that is
        // neither null nor SlideModel.NO_SLIDE_MODEL.
        ProviderUtils.doWithProviderValue(dmdProvider,
                                          SLIDE_MODEL_VALUE_CHECK,
                                          new Client<DisplayedSlideDescription>() {
                                              @Override
                                              public void doWith(DisplayedSlideDescription slideDescription) {
                                                  client.doWith(slideDescription);

                                                  // The check-in comes after the caller's client, so
                                                  // the description stays checked out while the client
                                                  // runs. If the client throws, this line is not
                                                  // reached.
                                                  applicationContext.getSlideDescriptionManager().checkIn(dmdProvider);
                                              }
                                          });

    }

    /**
     * Returns NO_APPLICATION_SERIALIZATION when the constructor found no enabled family and so
     * built no serializer/deserializer.
     */
    @Override
    public ApplicationSerialization serializeApplicationState()
    {
        // Allow the serializer/deserializer to create the data.
        return this.serializerDeserializer != null
                ? this.serializerDeserializer.serializeApplicationState()
                : ApplicationSerialization.NO_APPLICATION_SERIALIZATION;
    }

    /**
     * As with the application state, an installation with no enabled family yields
     * NO_MEDIA_SERIALIZATION instead of calling a serializer.
     */
    @Override
    public MediaSerialization serializeMediaState()
    {
        // Allow the serializer/deserializer to create the data.
        return this.serializerDeserializer != null
                ? this.serializerDeserializer.serializeMediaState()
                : MediaSerialization.NO_MEDIA_SERIALIZATION;
    }

    /**
     * With no serializer/deserializer the incoming data is ignored, so deserializing never fails
     * just because every family is disabled.
     */
    @Override
    public void deserializeApplicationState(final ApplicationSerialization applicationData)
    {
        // Allow the serializer/deserializer to load the data.
        if (this.serializerDeserializer != null)
        {
            this.serializerDeserializer.deserializeApplicationState(applicationData);
        }
    }

    /**
     * This follows the same rule as deserializeApplicationState: with no enabled family, the media
     * data is dropped without error.
     */
    @Override
    public void deserializeMediaState(final MediaSerialization mediaData)
    {
        // Allow the serializer/deserializer to load the data.
        if (this.serializerDeserializer != null)
        {
            this.serializerDeserializer.deserializeMediaState(mediaData);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final MutableModelNG<EDP> checkOutDataModel(final GlobalMediaIdentifier mediaIdentifier)
    {
        // Check that the model manager is defined.
        if (this.dataModelManager == null)
        {
            // The disabled-family check comes first, so an installation without data models
            // reports UnsupportedOperationException even when the identifier is also invalid.
            throw new UnsupportedOperationException("No data model parameters have been set.");
        }
        else if (mediaIdentifier == GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER)
        {
            // The sentinel is compared by reference, so only the NO_GLOBAL_MEDIA_IDENTIFIER
            // instance itself is rejected here.
            throw new IllegalArgumentException("Cannot checkout data models without a valid media identifier.");
        }
        else
        {
            // The model comes from the manager, which builds new ones through dataModelGenerator;
            // hand the model back with checkInDataModel.
            return this.dataModelManager.checkOut(mediaIdentifier);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void checkInDataModel(final ModelNG<EDP> dataModel)
    {
        // Check that the model manager is defined.
        if (this.dataModelManager == null)
        {
            throw new UnsupportedOperationException("No data model parameters have been set.");
        }
        else
        {
            // Unlike checkout, check-in needs no identifier: the model object itself is handed
            // back to the manager.
            this.dataModelManager.checkIn(dataModel);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final SingleValueRegistry<ViewerContext, ModelNG<EDP>> getDataModelRegistry()
    {
        // This may return null. When the config has no data model the registry was never created,
        // and this getter does not throw, unlike getApplicationStateDataModel.
        return this.dataModelRegistry;
    }

    /**
     * Generate data model instance to be used by the model manager.
     *
     * @param  mediaIdentifier the media identifier to create for.
     *
     * @return the mutable data model
     */
    protected Tuple2<ManageableModelNG<EDP>,Destroyable> generateDataModelInstance(final GlobalMediaIdentifier mediaIdentifier)
    {
        // Create a model to use.
        return new Tuple2<ManageableModelNG<EDP>,Destroyable>(
                this.config.hasDataModel()
                                ? new SimpleModelNGImpl<EDP>(this.config.getDataModelParamSet())
                                : new ModelNGDefaultImpl<EDP>(this.config.getDataModelParamSet()),
                Destroyable.NO_DESTROYABLE);
    }

    /** The generator for data models for this application. */
    private final Generator1<Tuple2<ManageableModelNG<EDP>,Destroyable>,GlobalMediaIdentifier> dataModelGenerator =
            new Generator1<Tuple2<ManageableModelNG<EDP>,Destroyable>,GlobalMediaIdentifier>() {
                // Delegates to generateDataModelInstance, so a subclass override takes effect for
                // every model the manager creates. That method uses SimpleModelNGImpl when the
                // config has a data model and ModelNGDefaultImpl otherwise, both built from the
                // same parameter set. It pairs the model with Destroyable.NO_DESTROYABLE, and its
                // default version does not use the identifier.
                @Override
                public Tuple2<ManageableModelNG<EDP>,Destroyable> generate(final GlobalMediaIdentifier mediaIdentifier) {return generateDataModelInstance(mediaIdentifier);}
            };

    /** {@inheritDoc} */
    @Override
    public MutableModelNG<ASDP> getApplicationStateDataModel()
    {
        // The single application-state model is returned directly and has no check-in. A disabled
        // family throws here rather than returning null.
        if (this.applicationStateDataModel == null) {
            throw new UnsupportedOperationException("No application state model parameters have been set.");
        } else {
            return this.applicationStateDataModel;
        }
    }

    @Override
    public MutableModelNG<MASDP> checkOutMediaApplicationStateDataModel(final GlobalMediaIdentifier mediaIdentifier)
    {
        // The checks run in the same order as in checkOutDataModel: disabled family first, then
        // the sentinel identifier, compared by reference.
        if (this.mediaApplicationStateDataModelManager == null) {
            throw new UnsupportedOperationException("No media application state model parameters have been set.");
        } else if (mediaIdentifier == GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER) {
            throw new IllegalArgumentException("Cannot checkout media application models without a valid global media identifier.");
        } else {
            return this.mediaApplicationStateDataModelManager.checkOut(mediaIdentifier);
        }
    }

    @Override
    public void checkInMediaApplicationStateDataModel(final ModelNG<MASDP> mediaApplicationStateDataModel)
    {
        // This requires the family to be enabled, because with a null manager the call throws
        // NullPointerException. Any model obtained from checkOutMediaApplicationStateDataModel
        // meets this requirement.
        this.mediaApplicationStateDataModelManager.checkIn(mediaApplicationStateDataModel);
    }

    /**
     * Generate media application state data model instance to be used by the model manager.
     *
     * @param identifier the media identifier to create for.
     *
     * @return the mutable data model
     */
    protected Tuple2<ManageableModelNG<MASDP>,Destroyable> generateMediaApplicationStateModelInstance(final GlobalMediaIdentifier identifier)
    {
        // Create a model to use.
        return new Tuple2<ManageableModelNG<MASDP>,Destroyable>(
                this.config.hasMediaApplicationStateDataModel()
                        ? new SimpleModelNGImpl<MASDP>(this.config.getMediaApplicationStateDataModelParamSet())
                        : new ModelNGDefaultImpl<MASDP>(this.config.getMediaApplicationStateDataModelParamSet()),
                Destroyable.NO_DESTROYABLE);
    }

    /** The generator for media application state data models for this application. */
    private final Generator1<Tuple2<ManageableModelNG<MASDP>,Destroyable>,GlobalMediaIdentifier> mediaApplicationStateDataModelGenerator =
            new Generator1<Tuple2<ManageableModelNG<MASDP>,Destroyable>,GlobalMediaIdentifier>() {
                // Routes through the overridable generateMediaApplicationStateModelInstance. Like
                // the other generate methods, it picks SimpleModelNGImpl or ModelNGDefaultImpl
                // from the config flag and attaches Destroyable.NO_DESTROYABLE.
                @Override
                public Tuple2<ManageableModelNG<MASDP>,Destroyable> generate(final GlobalMediaIdentifier mediaIdentifier) {return generateMediaApplicationStateModelInstance(mediaIdentifier);}
            };

    /** {@inheritDoc} */
    @Override
    public final MutableModelNG<DSDP> checkOutDisplayStateDataModel(final ViewerContext viewerContextIdentifier)
    {
        // Check that the model manager is defined.
        if (this.displayStateDataModelManager == null)
        {
            // The checks run in order: disabled family, then context type, then sentinel. A null
            // context fails the instanceof test, so it is reported as an IllegalArgumentException
            // whose message names null.
            throw new UnsupportedOperationException("No display state model parameters have been set.");
        }
        else if (!(viewerContextIdentifier instanceof ViewerImageDisplayContext))
        {
            throw new IllegalArgumentException("Provided viewer context " + viewerContextIdentifier + " is not for an image display.");
        }
        else if (viewerContextIdentifier == ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT)
        {
            // This is reached only for image display contexts, and the sentinel is compared by
            // reference.
            throw new IllegalArgumentException("Cannot checkout display models without a valid image display context.");
        }
        else
        {
            // The viewer context itself is the manager key, so display-state models are looked up
            // per viewer context.
            return this.displayStateDataModelManager.checkOut(viewerContextIdentifier);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void checkInDisplayStateDataModel(final ModelNG<DSDP> displayStateDataModel)
    {
        // Always checkin.
        this.displayStateDataModelManager.checkIn(displayStateDataModel);
    }

    /** {@inheritDoc} */
    @Override
    public final SingleValueRegistry<ViewerContext, ModelNG<DSDP>> getDisplayStateDataModelRegistry()
    {
        // Null when display state is disabled, mirroring getDataModelRegistry.
        return this.displayStateDataModelModelRegistry;
    }

    /**
     * Generate display state data model instance to be used by the model manager.
     *
     * @param viewerContext the viewer context for this model.
     *
     * @return the mutable data model
     */
    protected Tuple2<ManageableModelNG<DSDP>,Destroyable> generateDisplayStateModelInstance(final ViewerContext viewerContext)
    {
        // Create a model to use.
        return new Tuple2<ManageableModelNG<DSDP>,Destroyable>(
                this.config.hasDisplayStateDataModel()
                        ? new SimpleModelNGImpl<DSDP>(this.config.getDisplayStateModelParamSet())
                        : new ModelNGDefaultImpl<DSDP>(this.config.getDisplayStateModelParamSet()),
                Destroyable.NO_DESTROYABLE);
    }

    /** The generator for display state data models for this application. */
    private final Generator1<Tuple2<ManageableModelNG<DSDP>,Destroyable>,ViewerContext> displayStateDataModelGenerator =
            new Generator1<Tuple2<ManageableModelNG<DSDP>,Destroyable>,ViewerContext>() {
                // Passes the viewer context straight to generateDisplayStateModelInstance. The
                // default version ignores it and builds the model only from the config's
                // display-state parameter set.
                @Override
                public Tuple2<ManageableModelNG<DSDP>,Destroyable> generate(final ViewerContext viewerContext) {return generateDisplayStateModelInstance(viewerContext);}
            };

    /** {@inheritDoc} */
    @Override
    public final MutableModelNG<MDSDP> checkOutMediaDisplayStateDataModel(final GlobalMediaIdentifier mediaIdentifier,
                                                                             final ViewerContext                 viewerContextIdentifier)
    {
        // Check that the model manager is defined.
        if (this.mediaDisplayStateDataModelManager == null)
        {
            // Validation order: disabled family, context type, media sentinel, then context
            // sentinel. Both sentinel tests compare by reference.
            throw new UnsupportedOperationException("No media display state model parameters have been set.");
        }
        else if (!(viewerContextIdentifier instanceof ViewerImageDisplayContext))
        {
            throw new IllegalArgumentException("Provided viewer context " + viewerContextIdentifier + " is not for an image display.");
        }
        else if (mediaIdentifier == GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER)
        {
            throw new IllegalArgumentException("Cannot checkout media display models without a valid media identifier.");
        }
        else if (viewerContextIdentifier == ViewerImageDisplayContext.NO_VIEWER_IMAGE_DISPLAY_CONTEXT)
        {
            throw new IllegalArgumentException("Cannot checkout media display models without a valid image display context.");
        }
        else
        {
            // For example, media M shown in image displays C1 and C2 is checked out under the
            // distinct keys (M, C1) and (M, C2). A new Tuple2 is created on every call, so
            // repeated checkouts of the same pair reach the same entry only if Tuple2 equality is
            // by value.
            return this.mediaDisplayStateDataModelManager.checkOut(new Tuple2<GlobalMediaIdentifier,ViewerContext>(mediaIdentifier, viewerContextIdentifier));
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void checkInMediaDisplayStateDataModel(final ModelNG<MDSDP> mediaDisplayStateDataModel)
    {
        // Like the other two state-model check-ins, this depends on the family being enabled; on a
        // disabled family the null manager throws NullPointerException.
        this.mediaDisplayStateDataModelManager.checkIn(mediaDisplayStateDataModel);
    }

    /** {@inheritDoc} */
    @Override
    public final SingleValueRegistry<ViewerContext, ModelNG<MDSDP>> getMediaDisplayStateDataModelRegistry()
    {
        // Keyed by ViewerContext only, and null when the media display state family is disabled.
        return this.mediaDisplayStateDataModelModelRegistry;
    }

    /**
     * Generate media display state data model instance to be used by the model manager.
     *
     * @param identifier    viewer context and media identifier for this model.
     *
     * @return the mutable data model
     */
    protected Tuple2<ManageableModelNG<MDSDP>,Destroyable> generateMediaDisplayStateModelInstance(final Tuple2<GlobalMediaIdentifier,ViewerContext> identifier)
    {
        // Create a model to use.
        return new Tuple2<ManageableModelNG<MDSDP>,Destroyable>(
                this.config.hasMediaDisplayStateDataModel()
                        ? new SimpleModelNGImpl<MDSDP>(this.config.getMediaDisplayStateDataModelParamSet())
                        : new ModelNGDefaultImpl<MDSDP>(this.config.getMediaDisplayStateDataModelParamSet()),
                Destroyable.NO_DESTROYABLE);
    }

    /** The generator for media display state data models for this application. */
    private final Generator1<Tuple2<ManageableModelNG<MDSDP>,Destroyable>,Tuple2<GlobalMediaIdentifier,ViewerContext>> mediaDisplayStateDataModelGenerator =
            new Generator1<Tuple2<ManageableModelNG<MDSDP>,Destroyable>,Tuple2<GlobalMediaIdentifier,ViewerContext>>() {
                // The default generateMediaDisplayStateModelInstance does not use the identifier
                // pair, but an override can use the media and context in it to tailor each model.
                @Override
                public Tuple2<ManageableModelNG<MDSDP>,Destroyable> generate(final Tuple2<GlobalMediaIdentifier,ViewerContext> identifier) {return generateMediaDisplayStateModelInstance(identifier);}
            };

    /** Value check that validates that the slide model is loaded. */
    private final ValueCheck<DisplayedSlideDescription> SLIDE_MODEL_VALUE_CHECK =
            new ValueCheck<DisplayedSlideDescription>() {
                @Override
                public boolean isValue(DisplayedSlideDescription mediaDescription) {
                    // The description itself is expected to be non-null. A null slide model or
                    // NO_SLIDE_MODEL means the slide model is not yet loaded, so the value is
                    // rejected.
                    return mediaDescription.getSlideModel() != null
                          && mediaDescription.getSlideModel() != SlideModel.NO_SLIDE_MODEL;
                }
            };

    /** Value check that validates that media is loaded. */
    private final ValueCheck<Media> MEDIA_VALUE_CHECK =
            new ValueCheck<Media>() {
                @Override
                public boolean isValue(Media media) {
                    // Both null and the Media.NO_MEDIA sentinel count as absent, and the sentinel
                    // is matched by reference.
                    return media != null && media != Media.NO_MEDIA;
                }
            };
}
