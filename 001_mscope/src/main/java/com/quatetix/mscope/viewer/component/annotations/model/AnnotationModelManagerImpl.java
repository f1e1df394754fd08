/*
 * Keeps one annotation list model per media reference and fills it asynchronously. createEntity
 * initialises the list model and queues a fetch on the executor, returning before any annotation
 * is loaded. The fetch asks the annotation API which actions are allowed, stores them and a
 * derived writable flag in the list's state model, marks the list not ready, and starts an
 * AnnotationSetter only when reading is allowed. The setter observes the checked-out slide
 * description until a real virtual image exists, then lists the annotations, wraps each through
 * AnnotationModelFactory, marks the list ready and checks the description back in. A synchronized
 * flag on the entity makes sure a setter that finishes after the entity's destroy is still
 * destroyed.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.execution.NoResultProcess;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.manager.AbstractSimpleIdentifierManager;
import com.quatetix.mscope.common.manager.AbstractSingularCountedManagedEntity;
import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class AnnotationModelManagerImpl
        extends
        AbstractSimpleIdentifierManager<MediaReference, AnnotationListModelImpl, AnnotationListModel, AnnotationListModel>
        implements AnnotationModelManager {

    private static final Logger LOGGER = Logger.getLogger(
            AnnotationModelManagerImpl.class);

    private final Provider<ViewerMediaSet> viewerMediaSetProvider;
    private final Executor executor;
    private final FetchAnnotationsProcess fetchAnnotationsProcess;

    public AnnotationModelManagerImpl(final AnnotationApi annotationApi,
            final Provider<ViewerMediaSet> viewerMediaSetProvider,
            final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> mediaDescriptionManager,
            final Executor executor) {
        this.viewerMediaSetProvider = viewerMediaSetProvider;
        this.executor = executor;
        this.fetchAnnotationsProcess = new FetchAnnotationsProcess(annotationApi,
                mediaDescriptionManager);
    }

    @Override
    protected boolean isInstanceOfEntity(
            final AnnotationListModel entityInstance,
            final AnnotationListModelImpl entity) {
        // Entities match only by identity with the list model they hold.
        return entityInstance == entity;
    }

    @Override
    protected void handleUnusedEntity(
            final ManagedEntity<MediaReference, AnnotationListModelImpl, AnnotationListModel, AnnotationListModel> entity) {
        // Do nothing
    }

    @Override
    public ManagedEntity<MediaReference, AnnotationListModelImpl, AnnotationListModel, AnnotationListModel> createEntity(
            final MediaReference requestedEntityIdentifier) {
        final ManagedAnnotationListEntity entity =
                new ManagedAnnotationListEntity(requestedEntityIdentifier);
        // The list model is initialised before the fetch is queued, so the background fetch never
        // works on an uninitialised model.
        entity.getEntity().init();
        // The media is looked up in the current viewer media set by the reference's global
        // identifier and paired with the entity; because the fetch runs on the executor, the
        // returned entity's list may still be empty.
        this.executor.execute(this.fetchAnnotationsProcess, new Tuple2<Media, ManagedAnnotationListEntity>(
                this.viewerMediaSetProvider.getValue().getMedia(
                        requestedEntityIdentifier.getGlobalMediaIdentifier()),
                entity));
        return entity;
    }

    private static class ManagedAnnotationListEntity
            extends
            AbstractSingularCountedManagedEntity<MediaReference, AnnotationListModel, AnnotationListModel, AnnotationListModelImpl> {

        /**
         * Created with the entity and destroyed in the entity's destroy.
         */
        private final AnnotationListModelImpl annotationListModel;
        /**
         * The fetch's setter, held until destroy releases it. Once destroyed, attach refuses a
         * setter, and the fetch destroys it itself.
         */
        private AnnotationSetter annotationSetter;
        /**
         * Set once by destroy and never reset; read and written only under this entity's monitor.
         */
        private boolean destroyed;

        private ManagedAnnotationListEntity(
                final MediaReference mediaReference) {
            super(mediaReference);
            this.annotationListModel = new AnnotationListModelImpl(
                    mediaReference);
        }

        /**
         * Refuses after destroy, telling the caller it must destroy the setter itself.
         */
        private synchronized boolean attach(final AnnotationSetter setter) {
            if (this.destroyed) {
                return false;
            }
            this.annotationSetter = setter;
            return true;
        }

        @Override
        public void destroy() {
            final AnnotationSetter setter;
            // The setter is taken and cleared under the lock but destroyed outside it, so its
            // cleanup never runs while this entity's monitor is held.
            synchronized (this) {
                this.destroyed = true;
                setter = this.annotationSetter;
                this.annotationSetter = null;
            }
            if (setter != null) {
                setter.destroy();
            }
            this.annotationListModel.destroy();
        }

        @Override
        public AnnotationListModelImpl getEntity() {
            return this.annotationListModel;
        }

    }

    private static class FetchAnnotationsProcess
            implements
            NoResultProcess<Tuple2<Media, ManagedAnnotationListEntity>> {

        private final AnnotationApi annotationApi;
        private final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> mediaDescriptionManager;

        private FetchAnnotationsProcess(
                final AnnotationApi annotationApi,
                final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> mediaDescriptionManager) {
            this.annotationApi = annotationApi;
            this.mediaDescriptionManager = mediaDescriptionManager;
        }

        @Override
        public Object process(final Tuple2<Media, ManagedAnnotationListEntity> input)
        throws Exception {
            if (input == null || input == MediaReference.NO_MEDIA_REFERENCE) {
                return null;
            }
            // Starts empty, so if the permission call fails there are no actions: writing is
            // reported as not allowed and no annotations are read.
            final Set<AnnotationConstants.AllowedAction> actions =
                    EnumSet.noneOf(AnnotationConstants.AllowedAction.class);
            final Media media = input._1;
            final ManagedAnnotationListEntity entity = input._2;
            final AnnotationListModelImpl annotationListModel = entity.getEntity();
            try {
                // On failure the exception is logged and the fetch goes on with no allowed
                // actions.
                actions.addAll(this.annotationApi.getAllowedActions(
                        media.getMediaReference()));
            } catch (final Exception e) {
                LOGGER.error(
                        "Can't get the allowed annotation actions. ["
                                + input + "]",
                        e);
            }
            // Both state parameters are written in one write-access callback; the writable flag is
            // true only when CREATE_UPDATE_DELETE_ALLOWED is among the actions.
            annotationListModel.getStateModel().giveWriteAccessTo(
                    new ModelNGWriteClient<AnnotationStateParameter>() {

                        @Override
                        public void accessMutableModel(
                                final ModelNGWriteAccess<AnnotationStateParameter> modelAccess) {
                            modelAccess
                            .setValue(
                                    AnnotationStateParameter.ALLOWED_ACTIONS_PARAMETER,
                                    actions);
                            modelAccess
                            .setValue(
                                    AnnotationStateParameter._ANNOTATIONS_WRITABLE_PARAMETER,
                                    Boolean.valueOf(
                                            actions.contains(
                                                    AnnotationConstants.AllowedAction.CREATE_UPDATE_DELETE_ALLOWED)));
                        }
                    });
            // The list is marked not ready before loading and becomes ready only when a setter
            // loads annotations, so without READ_ALLOWED it stays not ready.
            annotationListModel.setReady(false,
                    "ANNOTATIONS_READY_EVENT");
            if (actions.contains(AnnotationConstants.AllowedAction.READ_ALLOWED)) {
                final AnnotationSetter annotationSetter = new AnnotationSetter(this.annotationApi, media,
                        this.mediaDescriptionManager, annotationListModel);
                // run may load the annotations at once or leave the setter observing until an
                // image arrives.
                annotationSetter.run();
                // If the entity was destroyed meanwhile, attach refuses and the setter is
                // destroyed here, which checks the description provider back in.
                if (!entity.attach(annotationSetter)) {
                    annotationSetter.destroy();
                }
            }
            return null;
        }

    }

    private static class AnnotationSetter
            implements
            ProviderObserver<DisplayedSlideDescription>,
            Destroyable {

        private final AnnotationApi annotationApi;
        private final Media media;
        private final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> mediaDescriptionManager;
        /**
         * Checked out in the constructor; cleanUp must run to check it back in, either after a
         * successful load or on destroy.
         */
        private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;
        private final AnnotationListModelImpl annotationListModel;
        /**
         * Read and written only under the setter's monitor, so concurrent description updates load
         * the list only once.
         */
        private boolean hasSetAnnotations = false;
        /**
         * Makes cleanUp run its body only once, so destroy and a completed load can both call it
         * without removing the observer or checking in twice.
         */
        private AtomicBoolean hasBeenCleanedUp = new AtomicBoolean(false);

        private AnnotationSetter(
                final AnnotationApi annotationApi, final Media media,
                final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> mediaDescriptionManager,
                final AnnotationListModelImpl annotationListModel) {
            this.annotationApi = annotationApi;
            this.media = media;
            this.mediaDescriptionManager = mediaDescriptionManager;
            this.annotationListModel = annotationListModel;
            // A stack uses the description of its first item; any other media uses its own
            // reference.
            this.mediaDescriptionProvider =
                    mediaDescriptionManager.checkOut(
                            media.isStack() ? CollectionUtil.getFirstItem(
                                    media.getStackMedia()).getMediaReference()
                                    : media.getMediaReference());
        }

        @Override
        public void destroy() {
            cleanUp();
        }

        public void run() {
            // The observer is registered before the first attempt, so an image that arrives
            // between the check and the registration still triggers a load.
            this.mediaDescriptionProvider.addObserver(this);
            setAnnotationsIfPossible();
        }

        private synchronized void setAnnotationsIfPossible() {
            if (this.hasSetAnnotations) {
                return;
            }
            final ClientVirtualImage image = this.mediaDescriptionProvider.getValue().getVirtualImage();
            // A null image or the builder's empty default means no image yet; the method returns
            // and waits for the next observableUpdate.
            if (image != null && image != VirtualImageBuilder.EMPTY_DEFAULT_IMAGE) {
                final List<Annotation> annotations =
                        this.annotationApi.list(this.media.getMediaReference());
                for (final Annotation annotation : annotations) {
                    if (annotation != null) {
                        this.annotationListModel.add(AnnotationModelFactory.newAnnotationModel(
                                this.media.getMediaReference(), annotation,
                                image));
                    }
                }
                this.annotationListModel.setReady(true,
                        "ANNOTATIONS_READY_EVENT");
                // The flag is set before cleanUp, so updates that arrive later return at once.
                this.hasSetAnnotations = true;
                cleanUp();
            }
        }

        private void cleanUp() {
            if (!this.hasBeenCleanedUp.getAndSet(true)) {
                this.mediaDescriptionProvider.removeObserver(this);
                this.mediaDescriptionManager.checkIn(this.mediaDescriptionProvider);
            }
        }

        @Override
        public void observableUpdate(
                final ObservableProvider<DisplayedSlideDescription> observable,
                final DisplayedSlideDescription parameter) {
            // Each description update retries the load; once it has succeeded this call does
            // nothing.
            setAnnotationsIfPossible();
        }
    }
}
