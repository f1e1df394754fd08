/*
 * Keeps one analysis model per MediaReference, created when an identifier is requested and
 * destroyed as soon as it is no longer used. Each model comes from a shared factory that creates
 * an ImageAnalysisModel and registers it with the memory manager for space auto-purging. Each
 * entity also registers its identifier and model with the analysis API client and keeps the
 * returned handle. On destroy, both registrations are undone before the base class destroys the
 * entity.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.manager.ManagedEntity;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.AbstractModelNGManagerImpl;
import com.quatetix.mscope.commonviewer.common.modelng.manager.SimpleIdentifierModelNGManagerImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.ManageableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;

class AnalysisModelManager extends SimpleIdentifierModelNGManagerImpl<MediaReference, ImageAnalysisParameter> {
    private final AnalysisApiClient analysisApiClient;
    private final MemoryManager memoryManager;
    private final MyModelFactory modelFactory;

    AnalysisModelManager(AnalysisApiClient analysisApiClient, MemoryManager memoryManager) {
        super(ImageAnalysisParameter.IMAGES_ANALYSES_PARAMETER_SET);
        this.analysisApiClient = analysisApiClient;
        this.memoryManager = memoryManager;
        this.modelFactory = new MyModelFactory(memoryManager);
    }

    @Override
    public ManagedEntity<MediaReference, ManageableModelNG<ImageAnalysisParameter>,
            ModelNG<ImageAnalysisParameter>,
            MutableModelNG<ImageAnalysisParameter>> createEntity(MediaReference requestedEntityIdentifier) {
        return new AnalysisManagedModelEntity(requestedEntityIdentifier,
                analysisApiClient, modelFactory, memoryManager);
    }

    @Override
    protected void handleUnusedEntity(ManagedEntity<MediaReference,
            ManageableModelNG<ImageAnalysisParameter>, ModelNG<ImageAnalysisParameter>,
            MutableModelNG<ImageAnalysisParameter>> entity) {
        // Unused entities are not kept for reuse; they are destroyed at once, which runs
        // AnalysisManagedModelEntity.destroy.
        destroyEntity(entity);
    }

    private static class AnalysisManagedModelEntity
            extends AbstractModelNGManagerImpl.ManagedModelEntity<MediaReference, ImageAnalysisParameter> {
        private final AnalysisApiClient analysisApiClient;
        private final Object analysisApiClientHandle;
        private final MemoryManager memoryManager;

        private AnalysisManagedModelEntity(MediaReference identifier, AnalysisApiClient analysisApiClient,
                                           AbstractModelNGManagerImpl.ModelFactory<ImageAnalysisParameter> modelFactory,
                                           MemoryManager memoryManager) {
            super(identifier, modelFactory);
            this.analysisApiClient = analysisApiClient;
            this.memoryManager = memoryManager;
            // The handle returned by register is stored because it is the only value destroy
            // passes to unregister.
            this.analysisApiClientHandle = analysisApiClient.register(identifier, getEntity());
        }

        @Override
        public void destroy() {
            try {
                // The cast holds because this manager's factory creates only ImageAnalysisModel
                // instances.
                memoryManager.unregisterSpaceAutoPurgingObject((ImageAnalysisModel) getEntity());
                analysisApiClient.unregister(analysisApiClientHandle);
            } finally {
                super.destroy();
            }
        }
    }

    private static class MyModelFactory implements AbstractModelNGManagerImpl.ModelFactory<ImageAnalysisParameter> {
        private final MemoryManager memoryManager;

        private MyModelFactory(MemoryManager memoryManager) {
            this.memoryManager = memoryManager;
        }

        @Override
        public SimpleModelNGImpl<ImageAnalysisParameter> createModel() {
            ImageAnalysisModel model = new ImageAnalysisModel();
            // Registration here is paired with the unregistration in
            // AnalysisManagedModelEntity.destroy.
            memoryManager.registerSpaceAutoPurgingObject(model);
            return model;
        }
    }
}
