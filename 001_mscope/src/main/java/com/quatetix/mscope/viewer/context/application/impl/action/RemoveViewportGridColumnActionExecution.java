/*
 * Shrinks the viewport grid held in the model by one column and keeps its row count. Each execute
 * reads the current grid and passes the smaller size to ViewportGridSizeUtil.resizeGrid, which
 * stores the new grid and destroys the viewports of the dropped column.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

public class RemoveViewportGridColumnActionExecution implements ActionExecutionNoParam {

    private final MutableModelNG<ViewerParameter> model;
    private final Generator<Viewport> viewportGenerator;

    public RemoveViewportGridColumnActionExecution(final MutableModelNG<ViewerParameter> model,
                                                   final Generator<Viewport> viewportGenerator) {
        this.model = model;
        this.viewportGenerator = viewportGenerator;
    }

    @Override
    public ActionExecutionInstance instantiate(String executableIdentifier) {
        return new ActionExecutionInstance() {

            @Override
            public void execute() throws Exception {
                final ViewportGrid currentGrid = model.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);
                // A grid with a single column is left as it is, so this action never takes the
                // grid down to zero columns. For a 2x3 grid, the call below asks for 2 rows by 2
                // columns.
                if (currentGrid.getColumnCount() > 1) {
                    ViewportGridSizeUtil.resizeGrid(currentGrid.getRowCount(), currentGrid.getColumnCount() - 1,
                            model, viewportGenerator);
                }
            }
        };
    }
}
