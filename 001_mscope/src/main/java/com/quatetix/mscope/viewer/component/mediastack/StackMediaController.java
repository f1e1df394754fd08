/*
 * Keeps the switch-slide action in step with the model. Whenever the current-slide parameter
 * changes, or the stack provider publishes a stack, it resolves that slide in the current stack
 * and runs the action with the media's reference and the "system" source. It also runs once at
 * construction, so an already-set slide is applied at once. Slides that resolve to Media.NO_MEDIA
 * are skipped, and destroy unsubscribes both observers.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

/**
 * Propagate slide switches from the model params
 * to the media stack actions
 */
class StackMediaController implements Destroyable {

    private final ModelNG<MediaStackParameter> model;
    private final ObservableProvider<MediaStack> mediaStackProvider;
    private final ActionNGWithParam<MediaReference> switchSlideAction;

    StackMediaController(ModelNG<MediaStackParameter> model,
                         ObservableProvider<MediaStack> mediaStackProvider,
                         ActionNGWithParam<MediaReference> switchSlideAction)
    {
        this.model = model;
        this.mediaStackProvider = mediaStackProvider;
        this.switchSlideAction = switchSlideAction;
        // Both observer fields are initialized before this constructor body runs, and they are
        // registered before the first switchSlide call.
        model.addObserver(modelObserver);
        mediaStackProvider.addObserver(mediaSetObserver);

        switchSlide();
    }

    @Override
    public void destroy() {
        mediaStackProvider.removeObserver(mediaSetObserver);
        mediaSetObserver = null;

        model.removeObserver(modelObserver);
        modelObserver = null;
    }

    private void switchSlide() {
        // Reads the identifier fresh from the model and resolves it against the stack the provider
        // holds right now.
        GlobalMediaIdentifier gmi = model.getValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER);
        Media media = mediaStackProvider.getValue().getStackMedia(gmi);
        if (media != Media.NO_MEDIA) {
            // The "system" source sets model-driven switches apart from the "user" selections made
            // through the slider.
            switchSlideAction.execute(media.getMediaReference(), "system");
        }
    }


    private ModelNGObserver<MediaStackParameter> modelObserver = new ModelNGObserver<MediaStackParameter>() {
        @Override
        public void observableUpdate(ModelNG<MediaStackParameter> observable, ModelUpdate<MediaStackParameter> parameter) {
            // Updates to other parameters are ignored.
            if (parameter.isParamAffected(MediaStackParameter.CURRENT_SLIDE_PARAMETER)) {
                switchSlide();
            }
        }
    };

    private ProviderObserver<MediaStack> mediaSetObserver = new ProviderObserver<MediaStack>() {
        @Override
        public void observableUpdate(ObservableProvider<MediaStack> observable, MediaStack parameter) {
            // The notified stack is not used directly; switchSlide re-reads the provider, so the
            // same identifier may now resolve to different media or to none.
            switchSlide();
        }
    };
}
