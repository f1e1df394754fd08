/*
 * Toggles the viewport grid between a fixed rows-by-columns layout and a single viewport. Execute
 * reads the grid from the model. At the target size it collapses the grid to 1x1, and at any other
 * size it resizes to the target. A grid with rows and columns swapped is first transposed by a
 * generator that keeps every viewport.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGridImpl;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

import java.util.Collections;

public class ToggleViewportGridSizeRxCActionExecution implements ActionExecutionNoParam {

    private final MutableModelNG<ViewerParameter> model;
    private final Generator<Viewport> viewportGenerator;
    /**
     * The target layout is fixed at construction, and every execute compares against these two
     * counts.
     */
    private final int rows;
    private final int columns;

    public ToggleViewportGridSizeRxCActionExecution(final int rows,
                                                    final int columns,
                                                    final MutableModelNG<ViewerParameter> model,
                                                    final Generator<Viewport> viewportGenerator) {
        this.rows = rows;
        this.columns = columns;
        this.model = model;
        this.viewportGenerator = viewportGenerator;
    }

    @Override
    public ActionExecutionInstance instantiate(String executableIdentifier) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                final ViewportGrid currentGrid = model.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);
                // A transposed grid is flipped so its viewports are kept
                if(currentGrid.getColumnCount() == rows && currentGrid.getRowCount() == columns) {
                    ViewportGridSizeUtil.resizeGrid(FLIPPING_VIEWPORT_GRID_GENERATOR, model, viewportGenerator);
                }
                // currentGrid still holds the grid read before any flip, so this test sees the
                // original size. For a 2x3 target and a 3x2 grid, the flip yields 2x3, and the
                // else branch then resizes 2x3 to 2x3, which keeps every viewport.
                if(currentGrid.getColumnCount() == columns && currentGrid.getRowCount() == rows) {
                    // With a 1x1 target there is nothing to collapse, so no write is made.
                    if(columns > 1 || rows > 1) {
                        ViewportGridSizeUtil.resizeGrid(1, 1, model, viewportGenerator);
                    }
                } else  {
                    ViewportGridSizeUtil.resizeGrid(rows, columns, model, viewportGenerator);
                }
            }
        };
    }

    /**
     * Transposes the grid: the viewport at row r, column c moves to row c, column r. No viewports
     * are created or destroyed, so the destroy list is empty.
     */
    private static final ViewportGridSizeUtil.ViewportGridGenerator FLIPPING_VIEWPORT_GRID_GENERATOR = new ViewportGridSizeUtil.ViewportGridGenerator() {
        @Override
        public Tuple2<ViewportGrid, Iterable<Destroyable>> getViewportGrid(final ViewportGrid currentGrid,
                                                                           final Generator<Viewport> viewportGenerator) {
            // The array uses the old column count as its row count, which is what turns a 3x2 grid
            // into a 2x3 one.
            final Viewport[][] viewportGrid = new Viewport[currentGrid.getColumnCount()][currentGrid.getRowCount()];
            for (int row = 0; row < currentGrid.getRowCount(); row++) {
                for (int col = 0; col < currentGrid.getColumnCount(); col++) {
                    viewportGrid[col][row] = currentGrid.getViewportAt(row, col);
                }
            }
            return new Tuple2<ViewportGrid, Iterable<Destroyable>>(new ViewportGridImpl(viewportGrid), Collections.<Destroyable>emptyList());
        }
    };

}
