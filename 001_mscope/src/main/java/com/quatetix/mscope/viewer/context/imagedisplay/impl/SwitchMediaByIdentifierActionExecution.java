package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

/**
 * Decorator for ActionNGWithParam<Media> to support ActionNGWithParam<GlobalMediaIdentifier>
 */
class SwitchMediaByIdentifierActionExecution implements ActionExecutionWithParam<GlobalMediaIdentifier> {

    /** Delegate action */
    private final ActionNGWithParam<Media> delegate;

    /** Source of the current ViewerMediaSet */
    private final Provider<ViewerMediaSet> mediaSetProvider;

    /** Destination for messages */
    private final MessageTarget messageTarget;

    /**
     * Constructor
     * @param delegate delegate action
     * @param mediaSetProvider source of the ViewerMediaSet
     * @param messageTarget destination for messages */
    SwitchMediaByIdentifierActionExecution(ActionNGWithParam<Media> delegate,
                                           Provider<ViewerMediaSet> mediaSetProvider,
                                           MessageTarget messageTarget) {
        super();
        this.delegate = delegate;
        this.mediaSetProvider = mediaSetProvider;
        this.messageTarget = messageTarget;
    }

    /**
     * Instantiates an instance of this action.
     * @param parameter The GlobalMediaIdentifier to switch to
     * @param context The context passed on to the delegate action.  */
    @Override
    public ActionExecutionInstance instantiate(final GlobalMediaIdentifier parameter, final String context) {
        // An instance is always returned; no same-media check is made at this level.
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // A null or placeholder identifier does nothing and posts no message.
                if (parameter != null && parameter != GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER) {
                    // The lookup runs at execution time against whichever media set is current
                    // then.
                    Media media = mediaSetProvider.getValue().getMedia(parameter);
                    if (media == Media.NO_MEDIA) {
                        // An unknown identifier posts an error message but does not stop
                        // execution.
                        messageTarget.addErrorMessage(
                                "imagedisplay",
                                TranslationUtil.getMessage("viewer.imagedisplay.error.image_unavailable")
                        );
                    }
                    // The lookup result, NO_MEDIA included, is always passed on to the delegate.
                    delegate.execute(media, context);
                }
            }
        };
    }
}
