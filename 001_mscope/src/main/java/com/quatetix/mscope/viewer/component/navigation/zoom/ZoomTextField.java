/*
 * Shows the current magnification of the navigation virtual layer as editable text and hands typed
 * values to a zoom action that takes a Double. It observes the navigation model and refreshes on
 * every update. Turning input into a Double is left to the converter base class. destroy detaches
 * the observer before the base cleanup runs.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.view.widgets.AbstractTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldConverter;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import java.awt.Font;

/**
 * Magnification text field.
 */
class ZoomTextField extends AbstractTextField<String, Double> implements ModelNGObserver<NavigationParameter>, Destroyable {
    private final ModelNG<NavigationParameter> navigationModel;

    /**
     * Creates.
     *
     * @param zoomAction      zoom action working on double
     * @param navigationModel navigation model
     */
    public ZoomTextField(ActionNGWithParam<Double> zoomAction,
                         ModelNG<NavigationParameter> navigationModel) {
        super(zoomAction, CONVERTER);
        this.navigationModel = navigationModel;
        finishConstruction();
        // The field starts observing the model only after finishConstruction has run.
        navigationModel.addObserver(this);
    }

    /**
     * Destroys this.
     */
    @Override
    public void destroy() {
        try {
            navigationModel.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void observableUpdate(ModelNG<NavigationParameter> model, ModelUpdate<NavigationParameter> update) {
        // Any model update triggers update(), with no filtering by which parameter changed.
        update();
    }

    @Override
    protected String getCurrentValue() {
        return navigationModel.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER).getMagnificationLevel().getFormattedMagnification();
    }

    /**
     * Sets an 11pt font derived from the given one.
     *
     * @param font A font.
     */
    @Override
    public void setFont(Font font) {
        // Only the size is forced to 11 points; deriveFont keeps the given font's family and
        // style.
        super.setFont(font.deriveFont(11f));
    }


    // Converter passing the formatted value through unchanged
    private static final TextFieldConverter<String, Double> CONVERTER = new TextFieldConverter.AbstractToDoubleTextFieldConverter<String>() {
        @Override
        public String format(String t) {
            // The shown value is already a formatted magnification string, so formatting passes it
            // through unchanged.
            return t;
        }
    };
}
