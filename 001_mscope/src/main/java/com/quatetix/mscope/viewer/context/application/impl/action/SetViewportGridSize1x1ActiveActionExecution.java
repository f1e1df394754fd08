/*
 * Collapses the viewport grid to a single cell, holding the viewport whose context is currently
 * active. Execute hands a custom generator to ViewportGridSizeUtil.resizeGrid. That utility stores
 * the 1x1 grid inside the model's write access and destroys the discarded viewports afterwards.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.provider.Generator;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGridImpl;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

import java.util.LinkedList;
import java.util.List;

public class SetViewportGridSize1x1ActiveActionExecution implements ActionExecutionNoParam {

    private final MutableModelNG<ViewerParameter> model;
    private final Provider<ViewportContext> activeViewportProvider;
    private final Generator<Viewport> viewportGenerator;

    public SetViewportGridSize1x1ActiveActionExecution(final MutableModelNG<ViewerParameter> model,
            final Provider<ViewportContext> activeViewportProvider, final Generator<Viewport> viewportGenerator) {
        this.model = model;
        this.activeViewportProvider = activeViewportProvider;
        this.viewportGenerator = viewportGenerator;
    }

    @Override
    public ActionExecutionInstance instantiate(String executableIdentifier) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                ViewportGridSizeUtil.resizeGrid(new ViewportGridGenerator(), model, viewportGenerator);
            }
        };
    }

    // Keeps only the active viewport; all others are handed back for destruction.
    private class ViewportGridGenerator implements ViewportGridSizeUtil.ViewportGridGenerator {

        @Override
        public Tuple2<ViewportGrid, Iterable<Destroyable>> getViewportGrid(final ViewportGrid currentGrid,
                                                                           final Generator<Viewport> viewportGenerator) {

            final List<Destroyable> destroyables = new LinkedList<>();

            // The active context is read once from the provider. Each viewport's context is
            // compared with it by identity, not with equals.
            final ViewportContext activeViewport = activeViewportProvider.getValue();
            final Viewport[][] viewportGrid = new Viewport[1][1];

            // Every cell of the current grid is visited, column by column. Each viewport that is
            // not picked for the single cell goes into the destroy list.
            for (int col = 0; col < currentGrid.getColumnCount(); col++) {
                for (int row = 0; row < currentGrid.getRowCount(); row++) {
                    final Viewport vp = currentGrid.getViewportAt(row, col);
                    if (vp.getViewportContext() == activeViewport) {
                        // The single cell is filled by the viewport whose context is the active
                        // one. Nothing here creates a replacement.
                        viewportGrid[0][0] = vp;
                    } else {
                        destroyables.add(vp);
                    }
                }
            }

            if (viewportGrid[0][0] == null) {
                // No viewport matches the active context: keep the first existing viewport.
                viewportGrid[0][0] = currentGrid.getViewportAt(0, 0);
                // The kept viewport was added to destroyables during the scan, so it has to be
                // taken back out here. Otherwise it would be destroyed while still shown in the
                // new grid. LinkedList.remove drops the first element equal to it.
                destroyables.remove(viewportGrid[0][0]);
            }

            // For a 2x2 grid whose active viewport sits at row 1, column 0, the result is a 1x1
            // grid holding that viewport and a list of the other three.
            return new Tuple2<ViewportGrid, Iterable<Destroyable>>(new ViewportGridImpl(viewportGrid), destroyables);
        }
    }

}
