/*
 * Publishes 1 divided by the number of cells in the viewer's viewport grid as an observable
 * Double, starting at 1. It registers with the viewer model on construction and recomputes on
 * every model update that affects the grid parameter. It stops listening in destroy.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

/**
 * Controller for prediction of new viewport size ratio depending on the number of viewports currently displayed.
 */
public class ViewportSizeRatioController
        extends AbstractObservableProvider<Double>
{
    private final ModelNG<ViewerParameter> model;
    /**
     * Starts at 1, so a value exists before the first grid update arrives.
     */
    private double ratio = 1;

    public ViewportSizeRatioController(ModelNG<ViewerParameter> model)
    {
        this.model = model;
        model.addObserver(this.modelObserver);
    }

    @Override
    public void destroy()
    {
        // The observer is removed while its reference is still set; the finally block runs the
        // superclass teardown even if the removal throws.
        try
        {
            this.model.removeObserver(this.modelObserver);
            this.modelObserver = null;
        }
        finally
        {
            super.destroy();
        }
    }

    @Override
    public Double getValue()
    {
        return this.ratio;
    }

    /**
     * Field initializers run before the constructor body, so this observer already exists when the
     * constructor registers it.
     */
    private ModelNGObserver<ViewerParameter> modelObserver = new ModelNGObserver<ViewerParameter>()
    {
        @Override
        public void observableUpdate(ModelNG<ViewerParameter> model, ModelUpdate<ViewerParameter> update)
        {
            if (update.isParamAffected(ViewerParameter.VIEWPORT_GRID_PARAMETER))
            {
                ViewportGrid grid = model.getValue(ViewerParameter.VIEWPORT_GRID_PARAMETER);
                // Example: a 2 by 3 grid gives 1/6. An empty 0 by 0 grid is raised to 1 by
                // Math.max, giving a ratio of 1 instead of a division by zero.
                double _ratio = 1d / Math.max(grid.getColumnCount() * grid.getRowCount(), 1);

                // notify observers only when the ratio actually changed
                if (ViewportSizeRatioController.this.ratio != _ratio)
                {
                    ViewportSizeRatioController.this.ratio = _ratio;
                    valueChanged();
                }
            }
        }
    };
}
