/*
 * Resizes the viewport grid to a size given as the action parameter. Execute compares the
 * requested size with the grid in the model. When they differ, it calls
 * ViewportGridSizeUtil.resizeGrid, which keeps overlapping viewports, creates new ones and
 * destroys surplus ones.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

public class SetViewportGridSizeActionExecution implements ActionExecutionWithParam<ItemCount2D> {

    private final MutableModelNG<ViewerParameter> model;
    private final Generator<Viewport> viewportGenerator;

    public SetViewportGridSizeActionExecution(final MutableModelNG<ViewerParameter> model,
                                              final Generator<Viewport> viewportGenerator) {
        this.model = model;
        this.viewportGenerator = viewportGenerator;
    }

    @Override
    public ActionExecutionInstance instantiate(final ItemCount2D parameter, String executableIdentifier) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                final ViewportGrid currentGrid = model.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);
                // The Y count gives the rows and the X count gives the columns. An ItemCount2D
                // with x=3 and y=2 asks for 2 rows of 3 columns.
                int rows = parameter.getYCount();
                int cols = parameter.getXCount();
                // When the size is unchanged, the resize is skipped entirely and no model write
                // happens.
                if (currentGrid.getRowCount() != rows || currentGrid.getColumnCount() != cols) {
                    ViewportGridSizeUtil.resizeGrid(rows, cols, model, viewportGenerator);
                }
            }
        };
    }

}
