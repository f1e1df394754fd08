/*
 * Replaces the viewport grid stored in the model and destroys the viewports that drop out of it. A
 * resize asks a ViewportGridGenerator for the new grid and for the list of viewports to discard.
 * Inside one write access it stores the grid, first resetting the active viewport if that viewport
 * is no longer present. The discarded viewports are destroyed only afterwards. The default
 * generator keeps the overlap with the old grid and fills new cells from the viewport generator,
 * while destroyGrid tears down the whole grid.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Box;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGridImpl;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

import java.util.LinkedList;
import java.util.List;

public class ViewportGridSizeUtil {

    /**
     * Resizes to a plain rows-by-cols size using DefaultViewportGridGenerator.
     */
    static void resizeGrid(final int rows,
                           final int cols,
                           final MutableModelNG<ViewerParameter> model,
                           final Generator<Viewport> viewportGenerator) throws Exception {
        ViewportGridSizeUtil.resizeGrid(new DefaultViewportGridGenerator(rows, cols), model, viewportGenerator);
    }

    static void resizeGrid(final ViewportGridGenerator viewportGridGenerator,
                           final MutableModelNG<ViewerParameter> model,
                           final Generator<Viewport> viewportGenerator) throws Exception {
        // The Box carries the destroy list out of the write-access callback, so destruction can
        // run after the callback returns.
        final Box<Iterable<Destroyable>> destroyables = new Box<>();
        model.giveWriteAccessTo(new ModelNGWriteClient<ViewerParameter>() {
            @Override
            public void accessMutableModel(final ModelNGWriteAccess<ViewerParameter> modelAccess) {
                Tuple2<ViewportGrid, Iterable<Destroyable>> generated =
                        viewportGridGenerator.getViewportGrid(modelAccess.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER), viewportGenerator);
                ViewportGrid grid = generated._1;
                // If the active viewport is not among the new grid's viewports, the context of the
                // top-left viewport becomes active, so the active viewport points into the new
                // grid. This is written before the grid itself.
                if (!grid.contains(model.getValue(ViewerParameter.ACTIVE_VIEWPORT_PARAMETER))) {
                    modelAccess.setValue(ViewerParameter.ACTIVE_VIEWPORT_PARAMETER, grid.getViewportAt(0, 0).getViewportContext());
                }
                modelAccess.setValue(ViewerParameter.VIEWPORT_GRID_PARAMETER, grid);
                destroyables.setValue(generated._2);
            }
        });
        // Removed viewports are destroyed only after the model has been updated
        for (Destroyable destroyable : destroyables.getValue()) {
            destroyable.destroy();
        }
    }

    /**
     * Destroys every viewport in the current grid and then replaces the grid with
     * NO_VIEWPORT_GRID. Unlike resizeGrid, destruction happens before the model write, and the
     * active viewport parameter is left untouched.
     */
    public static void destroyGrid(final MutableModelNG<ViewerParameter> model) {
        final ViewportGrid vg = model.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);
        for (int c = 0; c < vg.getColumnCount(); c++) {
            for (int r = 0; r < vg.getRowCount(); r++) {
                vg.getViewportAt(r, c).destroy();
            }
        }
        model.giveWriteAccessTo(new ModelNGWriteClient<ViewerParameter>() {
            @Override
            public void accessMutableModel(final ModelNGWriteAccess<ViewerParameter> modelAccess) {
                modelAccess.setValue(ViewerParameter.VIEWPORT_GRID_PARAMETER, ViewportGrid.NO_VIEWPORT_GRID);
            }
        });
    }

    /**
     * Builds the next grid from the current one. The second element of the result lists the
     * viewports that resizeGrid destroys after the new grid is stored, so it must not include any
     * viewport placed in the new grid.
     */
    interface ViewportGridGenerator {
        Tuple2<ViewportGrid, Iterable<Destroyable>> getViewportGrid(ViewportGrid currentGrid, Generator<Viewport> viewportGenerator);
    }

    /**
     * Keeps each viewport whose cell exists in both the old and the new size. Cells only in the
     * new size get fresh viewports from the generator, and cells only in the old size are listed
     * for destruction.
     */
    static class DefaultViewportGridGenerator implements ViewportGridGenerator {

        private final int rows;
        private final int cols;

        DefaultViewportGridGenerator(final int rows, final int cols) {
            this.rows = rows;
            this.cols = cols;
        }

        @Override
        public Tuple2<ViewportGrid, Iterable<Destroyable>> getViewportGrid(final ViewportGrid currentGrid,
                                                                           final Generator<Viewport> viewportGenerator) {

            final List<Destroyable> destroyables = new LinkedList<>();

            final int curCols = currentGrid.getColumnCount();
            final int curRows = currentGrid.getRowCount();

            // The target size is used unchecked, so a negative count makes this allocation throw
            // NegativeArraySizeException.
            final Viewport[][] viewportGrid = new Viewport[rows][cols];
            // The loops cover the union of the old and new sizes, so every old cell and every new
            // cell is visited once. For a 2x3 grid resized to 3x2, rows 0-1 of columns 0-1 are
            // kept, row 2 of columns 0-1 is generated and column 2 of rows 0-1 is destroyed. Row
            // 2, column 2 lies in neither grid and is skipped.
            for (int row = 0; row < Math.max(rows, curRows); row++) {
                for (int col = 0; col < Math.max(cols, curCols); col++) {
                    if (col < Math.min(cols, curCols) && row < Math.min(rows, curRows)) {
                        viewportGrid[row][col] = currentGrid.getViewportAt(row, col);
                    } else if (col < cols && row < rows) {
                        viewportGrid[row][col] = viewportGenerator.generate();
                    } else if (col < curCols && row < curRows) {
                        destroyables.add(currentGrid.getViewportAt(row, col));
                    }
                }
            }

            return new Tuple2<ViewportGrid, Iterable<Destroyable>>(new ViewportGridImpl(viewportGrid), destroyables);
        }
    }
}
