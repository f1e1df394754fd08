/*
 * Window model for the media stack tool, with a fixed translated title and no tooltip. Its
 * visibility follows the current Media: the window is shown only for a stack holding more than one
 * item. It subscribes to the media provider when built and unsubscribes on destroy before the base
 * class cleanup.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

class MediaStackToolWindowModel extends AbstractViewModel implements WindowModel {

    private final ObservableProvider<Media> mediaProvider;

    MediaStackToolWindowModel(ObservableProvider<Media> mediaProvider) {
        this.mediaProvider = mediaProvider;
        mediaProvider.addObserver(mediaObserver);
    }

    @Override
    public void destroy() {
        // The try/finally makes sure the base class destroy runs even if removing the observer
        // throws.
        try {
            mediaProvider.removeObserver(mediaObserver);
            mediaObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public String getWindowTitle() {
        return TranslationUtil.getMessage("viewer.mediastack.tool.title");
    }

    @Override
    public String getTooltip() {
        return null;
    }

    private ProviderObserver<Media> mediaObserver = new AbstractSwingProviderObserver<Media>() {
        @Override
        protected void swingObservableUpdate(ObservableProvider<Media> observable, Media parameter) {
            // A stack of 1 item hides the window, a stack of 2 shows it, and a non-stack media
            // hides it whatever its count. Visibility is only set here, so it changes only when
            // the provider notifies.
            MediaStackToolWindowModel.this.setVisible(parameter.isStack() && parameter.getStackMediaCount() > 1);
        }
    };
}
