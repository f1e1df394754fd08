/*
 * Vetoes actions whenever the active analysis lacks a usable result image. A usable image needs a
 * non-empty result image name from the provider and an entry under that name in the analysis's
 * result image data. Both sources are observed from construction until destroy(). Any change of
 * the image name, and any analysis update that touches the result image data, makes the vetoer
 * notify its own observers so the veto state is checked again.
 */
package com.quatetix.mscope.viewer.component.analysis.action;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;

/**
 * A vetoer for actions while the active analysis has no valid active result image.
 */
class NoValidResultImageVetoer extends AbstractActionNGVetoer {

    /**
     * Read for the result image data and observed for changes to it; observation stops in
     * destroy().
     */
    private final ModelNG<AnalysisParameter> activeAnalysisProxy;

    /**
     * Supplies the name of the result image to check; each change triggers re-notification.
     */
    private final ObservableProvider<String> activeResultImageProvider;

    /**
     * Sole constructor
     * @param activeAnalysisProxy Active analysis model proxy.
     * @param activeResultImageProvider Active result image provider.
     */
    NoValidResultImageVetoer(ModelNG<AnalysisParameter> activeAnalysisProxy,
            ObservableProvider<String> activeResultImageProvider) {
        super();
        this.activeAnalysisProxy = activeAnalysisProxy;
        this.activeResultImageProvider = activeResultImageProvider;
        // Field initializers run before this constructor body, so both observer fields are already
        // set even though they are declared further down.
        activeAnalysisProxy.addObserver(activeAnalysisObserver);
        activeResultImageProvider.addObserver(activeResultImageObserver);
    }

    @Override
    public void destroy() {
        // The finally block makes sure the superclass cleanup runs even if removing an observer
        // throws.
        try {
            activeAnalysisProxy.removeObserver(activeAnalysisObserver);
            activeAnalysisObserver = null;
            activeResultImageProvider.removeObserver(activeResultImageObserver);
            activeResultImageObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
        String activeResultImage = activeResultImageProvider.getValue();
        boolean hasActiveResultImage = !StringUtils.isEmpty(activeResultImage);
        boolean hasValidResultImage = (activeAnalysisProxy.getValue(
                AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER, activeResultImage) != null);
        return !(hasActiveResultImage && hasValidResultImage);
    }

    private ModelNGObserver<AnalysisParameter> activeAnalysisObserver = 
            new ModelNGObserver<AnalysisParameter>() {
        @Override
        public void observableUpdate(ModelNG<AnalysisParameter> observable,
                ModelUpdate<AnalysisParameter> parameter) {
            // Analysis updates that leave the result image data untouched are ignored, so
            // unrelated edits cause no re-notification.
            if (parameter.isParamAffected(AnalysisParameter.RESULT_IMAGES_DATA_PARAMETER)) {
                notifyObservers();
            }
        }
    };

    private ProviderObserver<String> activeResultImageObserver = new ProviderObserver<String>() {
        @Override
        public void observableUpdate(ObservableProvider<String> observable, String parameter) {
            notifyObservers();
        }
    };
}
