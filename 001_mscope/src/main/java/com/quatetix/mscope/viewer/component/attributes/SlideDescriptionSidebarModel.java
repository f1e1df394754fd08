/*
 * Models the slide description section of the sidebar, with a fixed section id and a translated
 * label. The section is enabled only when the current description is non-empty and the base class
 * also reports enabled. Every provider change is forwarded as notifyObservers, so listeners can
 * read isEnabled again. A static disabled model with the same id and label is also provided.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.DisabledSidebarSectionModelImpl;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModelImpl;

class SlideDescriptionSidebarModel extends SidebarSectionModelImpl {

    public final static String SECTION_ID = "slideDescription";
    public static final String SLIDE_DESCRIPTION_SIDEBAR_LABEL_MSG_ID = "attribute.mscope.media.description";

    private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;

    SlideDescriptionSidebarModel(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider) {
        // The same translated message is passed as both the second and the third argument.
        super(SECTION_ID, TranslationUtil.getMessage(SLIDE_DESCRIPTION_SIDEBAR_LABEL_MSG_ID),TranslationUtil.getMessage(SLIDE_DESCRIPTION_SIDEBAR_LABEL_MSG_ID));
        this.mediaDescriptionProvider = mediaDescriptionProvider;
        // super() at the top of the constructor completes before instance field initialisers run,
        // so the observer field declared below is set by this line, even though it is still null
        // while the superclass constructor runs.
        mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
    }

    @Override
    public void destroy(){
        // try/finally makes sure super.destroy runs even if removing the observer throws.
        try{
            mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
            mediaDescriptionObserver = null;
        }
        finally{
            super.destroy();
        }
    }

    @Override
    public boolean isEnabled() {
        // The description is checked first, and && short-circuits. So an empty or null description
        // gives false without asking super.isEnabled.
        return !StringUtils.isEmpty(mediaDescriptionProvider.getValue().getSlideModel().getSlideDescription()) && super.isEnabled();
    }

    private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>() {

        @Override
        public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
            notifyObservers();
        }
    };

    /**
     * This is built when the class is initialised, so its label is translated once at that time
     * and does not follow later language changes.
     */
    public static final SidebarSectionModel DISABLED_SLIDE_DESCRIPTION_SIDEBAR_SECTION_MODEL = new DisabledSidebarSectionModelImpl(SECTION_ID,TranslationUtil.getMessage(SLIDE_DESCRIPTION_SIDEBAR_LABEL_MSG_ID));
}
