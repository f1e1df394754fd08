/*
 * Publishes the current StackMedia, built from the model's current-slide identifier and the
 * current media stack. It recomputes when that parameter changes or when the stack provider
 * notifies. It calls valueChanged only when it swaps in a different object, and holds
 * NO_STACK_MEDIA until the constructor's first update.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

/**
 * Provide the current StackMedia
 */
class StackMediaProvider extends AbstractObservableProvider<StackMedia> {

    private final ModelNG<MediaStackParameter> model;
    private final ObservableProvider<MediaStack> mediaStackProvider;

    /**
     * Volatile so that getValue, which takes no lock, sees the latest value assigned by update.
     */
    private volatile StackMedia stackMedia = StackMedia.NO_STACK_MEDIA;

    StackMediaProvider(ModelNG<MediaStackParameter> model,
                       ObservableProvider<MediaStack> mediaStackProvider)
    {
        this.model = model;
        this.mediaStackProvider = mediaStackProvider;
        model.addObserver(modelObserver);
        mediaStackProvider.addObserver(mediaStackObserver);
        update();
    }

    @Override
    public void destroy() {
        try {
            model.removeObserver(modelObserver);
            modelObserver = null;

            mediaStackProvider.removeObserver(mediaStackObserver);
            mediaStackObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public StackMedia getValue() {
        return stackMedia;
    }

    private void update() {
        GlobalMediaIdentifier mediaIdentifier = model.getValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER);
        // Nothing is rebuilt while the model's identifier equals the one of the media already
        // held, even if the stack provider has published a different stack.
        if (!ObjectUtil.isEqual(mediaIdentifier, stackMedia.getMedia().getMediaReference().getGlobalMediaIdentifier())) {
            MediaStack stack = mediaStackProvider.getValue();
            // With no stack the placeholder is used; otherwise a fresh StackMediaImpl is built
            // from the current stack and identifier.
            StackMedia _stackMedia =
                    (stack != MediaStack.NO_MEDIA_STACK)
                          ? new StackMediaImpl(mediaStackProvider.getValue(), mediaIdentifier)
                          : StackMedia.NO_STACK_MEDIA;

            // This is a reference comparison, so a newly built StackMediaImpl always counts as a
            // change and notifies. Only a move from the placeholder to the placeholder is
            // suppressed.
            if (stackMedia != _stackMedia) {
                stackMedia = _stackMedia;
                valueChanged();
            }
        }            
        
    }

    private ModelNGObserver<MediaStackParameter> modelObserver = new ModelNGObserver<MediaStackParameter>() {
        @Override
        public void observableUpdate(ModelNG<MediaStackParameter> observable, ModelUpdate<MediaStackParameter> parameter) {
            // Other parameter changes leave the current value untouched.
            if (parameter.isParamAffected(MediaStackParameter.CURRENT_SLIDE_PARAMETER)) {
                update();
            }
        }
    };

    private ProviderObserver<MediaStack> mediaStackObserver = new ProviderObserver<MediaStack>() {
        @Override
        public void observableUpdate(ObservableProvider<MediaStack> observable, MediaStack parameter) {
            // The notified stack is ignored; update reads the provider's current value itself.
            update();
        }
    };
}
