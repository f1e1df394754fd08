/*
 * Shrinks the viewport grid held in the model by one row and keeps its column count. Each execute
 * reads the current grid and passes the smaller size to ViewportGridSizeUtil.resizeGrid, which
 * stores the new grid and destroys the viewports of the dropped row.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

public class RemoveViewportGridRowActionExecution implements ActionExecutionNoParam {

    private final MutableModelNG<ViewerParameter> model;
    private final Generator<Viewport> viewportGenerator;

    public RemoveViewportGridRowActionExecution(final MutableModelNG<ViewerParameter> model,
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
                // A grid with a single row is left as it is, so this action never takes the grid
                // down to zero rows. For a 3x2 grid, the call below asks for 2 rows by 2 columns.
                if (currentGrid.getRowCount() > 1) {
                    ViewportGridSizeUtil.resizeGrid(currentGrid.getRowCount() - 1, currentGrid.getColumnCount(),
                            model, viewportGenerator);
                }
            }
        };
    }
}
