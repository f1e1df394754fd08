/*
 * Stores the relative magnification index of the currently painted image layer on the annotation
 * model passed in. The position is read from the provider when execute runs, not when the instance
 * is created.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class UpdateAnnotationRelMagIdxToCurrentActionExecution implements ActionExecutionWithParam<AnnotationModel>
{
    private final Provider<PaintedImagePosition> imagePositionProvider;

    UpdateAnnotationRelMagIdxToCurrentActionExecution(Provider<PaintedImagePosition> imagePositionProvider)
    {
        this.imagePositionProvider = imagePositionProvider;
    }

    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, final String context)
    {
        return new ActionExecutionInstance()
        {
            @Override
            public void execute() throws Exception
            {
                // The value comes from the layer of the position at execute time, so a later run
                // records whatever magnification is in effect then.
                parameter.setRelMagIdx(imagePositionProvider.getValue().getLayer().getRelativeMagnificationIndex());
            }
        };
    }
}
