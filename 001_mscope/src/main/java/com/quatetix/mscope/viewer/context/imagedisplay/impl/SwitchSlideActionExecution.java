package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxy;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/** Handles changing the slide (the MediaReference) for the existing media. */
class SwitchSlideActionExecution
    implements ActionExecutionWithParam<MediaReference> {

    /**
     * Proxy for the description of the displayed slide.
     */
    private final ObservableProviderProxy<DisplayedSlideDescription> mediaDescriptionProviderProxy;

    /** 
     * Provides the slide descriptions for the displayed image
     */
    private final SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> manager;

    /** Create an instance of this action.
     * @param mediaDescriptionProviderProxy providing the displayed media description
     * @param manager checks slide description providers out and in */
    SwitchSlideActionExecution(
        ObservableProviderProxy<DisplayedSlideDescription> mediaDescriptionProviderProxy,
        SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> manager) {
        this.mediaDescriptionProviderProxy = mediaDescriptionProviderProxy;
        this.manager = manager;
    }

    /**
     * Instantiates an instance of this action.
     * @param parameter The MediaReference of the slide
     * @param context The context to bind the new ActionExecutionInstance to.  */
    @Override
    public ActionExecutionInstance instantiate(final MediaReference parameter, final String context) {
        // The comparison uses the slide shown at instantiation; asking for that slide yields a
        // no-op instance.
        if (ObjectUtil.isEqual(parameter, mediaDescriptionProviderProxy.getValue().getSlideMediaReference())) {
            return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
        }

        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // The current provider is taken off the proxy and checked in before the new slide
                // is checked out. No check is made that the reference belongs to the current
                // media.
                manager.checkIn(mediaDescriptionProviderProxy.unsetProxiedValue());
                mediaDescriptionProviderProxy.setProxiedValue(manager.checkOut(parameter));
            }
        };
    }
}
