/*
 * Holds the sub-image overlay state: which sub-image type is current and whether the overlay is
 * visible. Both are tied to the model's sub-image map and a boolean enabled provider. The
 * constructor subscribes to both sources. Their observers clear the selection and hide the overlay
 * when the map empties, loses the current type, or the provider reports false, and then notify
 * view observers with a CHANGED event. Getters return null, and setVisible forces false, whenever
 * sub-images are disabled or the map is empty. destroy unsubscribes both observers.
 */
package com.quatetix.mscope.viewer.component.subimages.overlay.model;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;

import java.awt.Image;

import org.apache.log4j.Logger;

import static com.quatetix.mscope.viewer.component.subimages.SubImagesParameter.SUB_IMAGES_PARAMETER;

public class SubImagesOverlayViewModel extends AbstractViewModel implements WindowModel {

    private static final Logger LOGGER = Logger.getLogger(SubImagesOverlayViewModel.class);
    private final ModelNG<SubImagesParameter> model;
    private final ObservableProvider<Boolean> enabledProvider;
    private SubImageType currentSubImageType;

    public SubImagesOverlayViewModel(
            ModelNG<SubImagesParameter> model,
            ObservableProvider<Boolean> enabledProvider) {

        this.model = model;
        this.enabledProvider = enabledProvider;

        // The observers are field initializers, which Java runs before the constructor body, so
        // they are non-null here even though they are declared further down.
        model.addObserver(modelObserver);
        enabledProvider.addObserver(enabledObserver);

        setComplete();
    }

    @Override
    public void destroy() {

        try {

            enabledProvider.removeObserver(enabledObserver);
            enabledObserver = null;

            model.removeObserver(modelObserver);
            modelObserver = null;

        } finally {

            super.destroy();
        }
    }

    @Override
    public void reset() {

        try {

            setVisible(false);
            // Cleared directly rather than through setCurrentSubImageType, so no key check or
            // notification happens here.
            currentSubImageType = null;

        } finally {

            super.reset();
        }
    }

    public SubImageType getCurrentSubImageType() {

        // Hides the stored selection while sub-images are disabled, without clearing it.
        return isSubImageEnabled() ? currentSubImageType : null;
    }

    public void setCurrentSubImageType(SubImageType subImage) {

        // Types not present in the sub-image map are rejected and logged, and the selection stays
        // unchanged.
        if (!model.containsKey(SUB_IMAGES_PARAMETER, subImage)) {
            LOGGER.error("Sub-image " + subImage + " is not available for this slide.");
            return;
        }

        // Reference comparison; observers get CHANGED only when the selection actually changes.
        if (currentSubImageType != subImage) {

            currentSubImageType = subImage;
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    }

    public Image getCurrentSubImage() {

        final SubImageType currentSubImageType = getCurrentSubImageType();
        return (currentSubImageType == null || !isSubImageEnabled())
                ? null
                : model.getValue(SUB_IMAGES_PARAMETER, currentSubImageType);
    }

    @Override
    public void setVisible(boolean visible) {

        // Visibility can only become true when the provider is true and the map has at least one
        // entry; otherwise any request sets false.
        if (!isSubImageEnabled() || model.getElementCount(SUB_IMAGES_PARAMETER) == 0) {

            super.setVisible(false);
        } else {

            super.setVisible(visible);
        }
    }

    public boolean isSubImageEnabled() {
        return enabledProvider.getValue() && model.getElementCount(SUB_IMAGES_PARAMETER) > 0;
    }

    @Override
    public String getWindowTitle() {
        // Reads the field directly, so the title still names the stored type even while the getter
        // would return null.
        SubImageType subImageType = currentSubImageType;
        if (subImageType != null) {
            return String.format("%s: %s",
                    TranslationUtil.getMessage("viewer.views.subimage.title"),
                    subImageType);
        }
        return TranslationUtil.getMessage("viewer.views.subimage.title");
    }

    @Override
    public String getTooltip() {
        return null;
    }

    private ModelNGObserver<SubImagesParameter> modelObserver = new ModelNGObserver<SubImagesParameter>() {

        @Override
        public void observableUpdate(
                ModelNG<SubImagesParameter> model,
                ModelUpdate<SubImagesParameter> update) {

            // Runs on every model update. It hides the overlay and clears the selection when the
            // map is empty or no longer has a value for the current type, then always notifies.
            if (model.getElementCount(SUB_IMAGES_PARAMETER) == 0 ||
                    model.getValue(SUB_IMAGES_PARAMETER, currentSubImageType) == null) {

                setVisible(false);
                currentSubImageType = null;
            }
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    };

    private ProviderObserver<Boolean> enabledObserver = new ProviderObserver<Boolean>() {

        @Override
        public void observableUpdate(
                ObservableProvider<Boolean> observable,
                Boolean parameter) {

            // Only a false value clears the state; true just triggers a notification so listeners
            // recheck isSubImageEnabled.
            if (!parameter) {

                setVisible(false);
                currentSubImageType = null;
            }
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    };
}
