/*
 * A small Swing panel for editing the grid spacing of the measurement overlay: a text field bound
 * to the media model's grid-size value, plus increment and decrement buttons that fire the step
 * actions repeatedly while held. The panel shows itself only while the state model's show-grid
 * flag is set, and it re-reads that flag whenever an update touches it. The text field reads and
 * writes through a converter that scales by the distance unit's factor when the current layer's
 * pixel size is in microns, and otherwise works in whole numbers. A stored grid size of zero
 * stands for the default, so the field then shows a spacing derived from the current pixel size
 * and refreshes it as the image position changes. Call destroy to detach the observers.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.math.DistanceUnit;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.buttons.RepeatingActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.commonviewer.common.view.widgets.AbstractModelTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldConverter;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldOption;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.measurement.MeasurementAction;
import com.quatetix.mscope.viewer.component.measurement.MeasurementStateParameter;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class GridSizeForm extends JPanel implements Destroyable {

    /**
     * Both values go to the increment and decrement buttons as their initial delay and repeat
     * interval.
     */
    public static final int REPEAT_INITIAL_DELAY = 500;
    public static final int REPEAT_INTERVAL = 500;
    private final DestroyableSupport ds = new DestroyableSupport();
    /**
     * Kept so that destroy can detach the same observer the constructor added.
     */
    private final ModelNG<MeasurementStateParameter> stateModel;

    public GridSizeForm(ModelNG<MeasurementStateParameter> stateModel,
                        final ModelNG<MediaMeasurementParameter> mediaModel,
                        final ActionSet<MeasurementAction> actionSet,
                        final ObservableProvider<PaintedImagePosition> imagePositionProvider,
                        final DistanceUnit distanceUnit) {

        this.stateModel = stateModel;
        // The observer is a field with an initialiser, and those run before this constructor body,
        // so it is already non-null here; updateVisibility touches only the panel itself, so no
        // child component needs to exist when an update arrives.
        stateModel.addObserver(stateModelObserver);

        // All component building runs on the Swing event thread, and visibility is set at the end
        // so the panel starts in step with the show-grid flag.
        SwingUtils.initOnSwingEventThread(new Runnable() {
            public void run() {
                GridSizeForm.this.setLayout(new BoxLayout(GridSizeForm.this, BoxLayout.X_AXIS));
                GridSizeForm.this.setOpaque(true);
                // Matte border widths are top 1, left 1, bottom 0 and right 2.
                GridSizeForm.this.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 2, Color.GRAY));

                TextField tf = ds.d(new TextField(
                        actionSet.getAction(MeasurementAction.SET_GRID_SIZE_ACTION),
                        mediaModel, imagePositionProvider, distanceUnit));
                tf.setOpaque(false);
                tf.setToolTipText(TranslationUtil.getMessage("viewer.measurement.grid_size_field.tooltip"));
                // Escape in the field fires the reset action instead of committing the typed text.
                SwingUtils.addComponentKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                        actionSet.getAction(MeasurementAction.RESET_GRID_SIZE_ACTION),
                        tf);
                GridSizeForm.this.add(tf);

                JPanel buttonPanel = new JPanel();
                buttonPanel.setOpaque(false);
                buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

                RepeatingActionNoParamButton incrButton = ds.d(new RepeatingActionNoParamButton(
                        actionSet.getAction(MeasurementAction.INCREMENT_GRID_SIZE_ACTION),
                        REPEAT_INITIAL_DELAY, REPEAT_INTERVAL));
                // The icon path is looked up through a message key before being loaded as a
                // resource.
                incrButton.setIcon(new ImageIcon(ResourceLoader.getResource(
                        TranslationUtil.getMessage("viewer.icon.button.navtool.rotation_incr"))));
                incrButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);
                buttonPanel.add(incrButton);

                RepeatingActionNoParamButton decrButton = ds.d(new RepeatingActionNoParamButton(
                        actionSet.getAction(MeasurementAction.DECREMENT_GRID_SIZE_ACTION),
                        REPEAT_INITIAL_DELAY, REPEAT_INTERVAL));
                decrButton.setIcon(new ImageIcon(ResourceLoader.getResource(
                        TranslationUtil.getMessage("viewer.icon.button.navtool.rotation_decr"))));
                decrButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);
                buttonPanel.add(decrButton);

                GridSizeForm.this.add(buttonPanel);
                updateVisibility();
            }
        });
    }

    @Override
    public void destroy() {
        // Tear-down order: the layout and children go first, then the state observer is removed
        // and cleared so no later update reaches this panel, and ds is destroyed last.
        setLayout(null);
        removeAll();
        stateModel.removeObserver(stateModelObserver);
        stateModelObserver = null;
        ds.destroy();
    }

    @Override
    public void updateUI() {
        // The look-and-feel refresh is skipped whenever SwingUtils reports a headless environment.
        if (!SwingUtils.isHeadless()) {
            super.updateUI();
        }
    }

    private void updateVisibility() {
        // The flag is read straight from the model, so the panel is hidden whenever the grid is
        // off.
        setVisible(stateModel.getValue(MeasurementStateParameter.SHOW_GRID_PARAMETER));
    }

    /**
     * It is declared with an initialiser so it exists before the constructor registers it, and
     * destroy sets it to null after removal; it reacts only to updates that include the show-grid
     * flag.
     */
    private ModelNGObserver<MeasurementStateParameter> stateModelObserver = new AbstractSwingModelNGObserver<MeasurementStateParameter>() {
        protected void swingObservableUpdate(ModelNG<MeasurementStateParameter> model,
                                             ModelUpdate<MeasurementStateParameter> update) {
            if (update.isParamAffected(MeasurementStateParameter.SHOW_GRID_PARAMETER)) {
                updateVisibility();
            }
        }
    };

    /**
     * A field bound to GRID_SIZE_PARAMETER that submits through the set-grid-size action; it also
     * listens to the image position so that a defaulted (zero) value can follow changes in pixel
     * size.
     */
    private static final class TextField extends AbstractModelTextField<Double, Double, MediaMeasurementParameter> {
        private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

        private TextField(ActionNGWithParam<Double> action,
                          ModelNG<MediaMeasurementParameter> model,
                          ObservableProvider<PaintedImagePosition> imagePositionProvider,
                          DistanceUnit distanceUnit) {
            // The options turn off updating when focus is lost and set a width of six columns.
            super(action, model, MediaMeasurementParameter.GRID_SIZE_PARAMETER,
                    new Converter(distanceUnit, imagePositionProvider),
                    Arrays.asList(
                            TextFieldOption.NO_UPDATE_ON_FOCUS_LOST,
                            TextFieldOption.COLUMNS.of(6)
                    ));
            this.imagePositionProvider = imagePositionProvider;
            // positionObserver is assigned by its field initialiser after super returns and before
            // this line, so the registered observer is not null; finishConstruction runs only once
            // the observer is attached.
            imagePositionProvider.addObserver(positionObserver);
            finishConstruction();
        }

        @Override
        public void destroy() {
            // The removal sits inside try so that the superclass tear-down still runs if it
            // throws.
            try {
                imagePositionProvider.removeObserver(positionObserver);
                positionObserver = null;
            } finally {
                super.destroy();
            }
        }

        @Override
        public void setFont(Font font) {
            // Every font set on the field is resized to 11 points, keeping its family and style.
            super.setFont(font.deriveFont(11f));
        }

        @Override
        protected Double getCurrentValue() {
            // A stored value of zero means no explicit size, so the field shows the default
            // spacing for the current pixel size instead; for example, a pixel size of 0.25 gives
            // 0.25 × 32 = 8, which rounds up to the next power of ten, 10.
            double v = super.getCurrentValue();
            return v != 0 ? v : GridUtil.calculateSpacingUm(imagePositionProvider.getValue().getLayer()
                    .getMagnificationLevel().getPixelSizeValue());
        }

        private ProviderObserver<PaintedImagePosition> positionObserver = new ProviderObserver<PaintedImagePosition>() {
            public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter) {
                // The superclass getter gives the raw model value, because the overridden getter
                // replaces zero with the default; only a defaulted field needs refreshing when the
                // pixel size changes.
                if (TextField.super.getCurrentValue() == 0) {
                    TextField.this.update();
                }
            }
        };
    }

    /**
     * Converts between typed text and the model's double; the branch is chosen on each call from
     * the current layer, so the same stored number can display differently after a layer change.
     */
    private static final class Converter extends TextFieldConverter.AbstractToDoubleTextFieldConverter<Double> {
        private final Provider<PaintedImagePosition> imagePositionProvider;
        private final double mppFactor;

        private Converter(DistanceUnit distanceUnit,
                          Provider<PaintedImagePosition> imagePositionProvider) {
            this.imagePositionProvider = imagePositionProvider;
            // The factor is read once at construction, so a later change of distance unit needs a
            // new converter.
            mppFactor = distanceUnit.getFactor();
        }

        @Override
        public Double fromString(String s) throws IllegalArgumentException {
            // With microns, the parsed number is multiplied by the factor, so "0.5" with a factor
            // of 1000 stores 500; otherwise it is rounded to a whole number, so "12.6" stores
            // 13.0.
            return hasMpp()
                    ? super.fromString(s) * mppFactor
                    : Math.rint(super.fromString(s));
        }

        @Override
        public String format(Double value) {
            // This is the inverse: with microns the value is divided by the factor, so 500 shows
            // as "0.5"; otherwise longValue truncates toward zero, so 12.9 shows as "12".
            return hasMpp()
                    ? String.valueOf(value / mppFactor)
                    : String.valueOf(value.longValue());
        }

        private boolean hasMpp() {
            return imagePositionProvider.getValue().getLayer().getMagnificationLevel().isPixelSizeInMicrons();
        }
    }
}
