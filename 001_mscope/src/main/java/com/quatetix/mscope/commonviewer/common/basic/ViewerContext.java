/*
 * Central access point to a viewer. It exposes observable providers for the active media, slide
 * description, painted image position, mouse position and data-acquisition progress. It also holds
 * an action registry and message endpoints, and it handles errors as an ErrorHandler.
 */
package com.quatetix.mscope.commonviewer.common.basic;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.event.MessageSource;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.PaintedImagePosition;

/**
 * Main access point for the viewer.
 *<p>
 */
public interface ViewerContext extends ErrorHandler
{

    public abstract ObservableProvider<Media> getActiveMediaProvider();
    public abstract ObservableProvider<DisplayedSlideDescription> getActiveSlideDescriptionProvider();
    public abstract ObservableProvider<PaintedImagePosition> getActiveImagePositionProvider();
    public abstract ObservableProvider<MousePosition> getActiveMousePositionProvider();
    public abstract ObservableProvider<ProgressionStatus> getActiveDataAcquisitionProgressProvider();

    /**
     * Registers an action and returns an Uninstaller that removes it again; keep it to undo the
     * registration.
     */
    Uninstaller registerAction(ActionNG action);

    /**
     * Looks up a registered action by identifier; the generic overload keeps the parameter type T
     * the same for the identifier and the action.
     */
    ActionNGNoParam getAction(ActionIdentifierNoParam actionIdentifier);

    <T> ActionNGWithParam<T> getAction(ActionIdentifierWithParam<T> actionIdentifier);


    MessageTarget getMessageTarget();

    MessageSource getMessageSource();
}
