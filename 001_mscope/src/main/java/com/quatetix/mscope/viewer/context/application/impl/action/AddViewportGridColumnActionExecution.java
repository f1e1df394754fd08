/*
 * Adds one column to the viewer's viewport grid. Each execution reads the current grid from the
 * model and calls ViewportGridSizeUtil.resizeGrid with the same row count and one more column. It
 * passes on the model and the viewport generator received at construction.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

public class AddViewportGridColumnActionExecution
        implements ActionExecutionNoParam
{
    private final MutableModelNG<ViewerParameter> model;
    private final Generator<Viewport> viewportGenerator;

    public AddViewportGridColumnActionExecution(
            MutableModelNG<ViewerParameter> model,
            Generator<Viewport> viewportGenerator)
    {
        this.model = model;
        this.viewportGenerator = viewportGenerator;
    }

    @Override
    public ActionExecutionInstance instantiate(String context)
    {
        return new ActionExecutionInstance()
        {
            @Override
            public void execute()
                    throws Exception
            {
                // The grid is read when the instance executes, not when it is instantiated, so the
                // new size is based on the model at run time.
                ViewportGrid currentGrid = model.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);

                // Example: a 2 by 2 grid requests 2 rows and 3 columns; a 0 by 0 grid requests 0
                // rows and 1 column.
                ViewportGridSizeUtil.resizeGrid(
                        currentGrid.getRowCount(),
                        currentGrid.getColumnCount() + 1,
                        model,
                        viewportGenerator);
            }
        };
    }
}
