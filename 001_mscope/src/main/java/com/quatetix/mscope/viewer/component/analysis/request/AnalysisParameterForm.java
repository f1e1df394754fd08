/*
 * Builds and shows a non-modal Swing dialog where the user fills in an analysis request before
 * sending it. display() reads the chosen algorithm from the shared request model, then lays out a
 * title field, optional area fields and one field per algorithm parameter in a two-column grid;
 * each field is bound to the model and to an action from the action set. Each bound field and
 * button is registered with one DestroyableSupport, which is destroyed when the dialog is
 * disposed, whether by closing it, pressing the request button or calling destroy(). The area
 * fields show percentages and convert them to the model's fractions.
 */
package com.quatetix.mscope.viewer.component.analysis.request;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.buttons.AbstractActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelTextField;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelTextStringField;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelTextStringMapField;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldConverter;
import com.quatetix.mscope.commonviewer.common.view.widgets.TextFieldOption;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class AnalysisParameterForm {

    /**
     * Shared by the title field and every algorithm parameter field.
     */
    private static final TextFieldOption TEXT_MAX_LEN = TextFieldOption.MAX_LENGTH.of(254);

    private static final TextFieldOption TEXT_COLS = TextFieldOption.COLUMNS.of(32);

    /**
     * Area fields are kept narrow, as they only hold a percentage number.
     */
    private static final TextFieldOption AREA_COLS = TextFieldOption.COLUMNS.of(6);

    /**
     * Labels get a 4-pixel gap on their right so they do not touch the field in the next column.
     */
    private static final Insets LABEL_INSETS = new Insets(2, 0, 2, 4);

    private static final Insets FIELD_INSETS = new Insets(2, 0, 2, 0);

    /**
     * Collects the caller's destroyable and every bound widget so they are torn down together by
     * the dialog's dispose().
     */
    private final DestroyableSupport ds = new DestroyableSupport();

    private final ModelNG<RequestParameter> model;

    private final ActionSet<AnalysisRequestAction> actionSet;

    /**
     * Null until display() runs on the event thread, and cleared again by destroy().
     */
    private JDialog dialog;

    AnalysisParameterForm(ModelNG<RequestParameter> model,
            ActionSet<AnalysisRequestAction> actionSet, Destroyable destroyable) {
        this.model = model;
        this.actionSet = actionSet;
        // Registers the caller's destroyable alongside the widgets added later in display().
        this.ds.d(destroyable);
    }

    public void destroy() {
        // The field is read and cleared before disposing, so a second destroy() call finds null
        // and does nothing.
        JDialog _dialog = this.dialog;
        this.dialog = null;
        if (_dialog != null) {
            _dialog.dispose();
        }
    }

    public void display(final Frame parent) {
        // Swing components must be built on the event dispatch thread; calls from other threads
        // are re-posted there and return at once, so the dialog appears later.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    display(parent);
                }
            });
            return;
        }

        // The model must already hold an algorithm here: its name goes into the title, and it
        // decides whether area fields appear and which parameter fields are listed.
        AnalysisAlgorithm algorithm = this.model.getValue(RequestParameter.ALGORITHM_PARAMETER);

        this.dialog = new JDialog(parent, TranslationUtil.getMessage(
                "view.analysis.form.title", algorithm.getAlgorithmName()), false) {

            // Hides and empties the dialog and destroys the registered widgets; super.dispose()
            // sits in finally so the window is released even if teardown throws. The false
            // argument above makes the dialog non-modal.
            public void dispose() {
                try {
                    setVisible(false);
                    removeAll();
                    AnalysisParameterForm.this.ds.destroy();
                } finally {
                    super.dispose();
                }
            }
        };

        // Closing the window therefore goes through the overridden dispose() and its widget
        // teardown.
        this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.dialog.setResizable(false);
        this.dialog.setAlwaysOnTop(true);

        this.dialog.setLocationRelativeTo(parent);

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Row 0 holds the intro text spanning both the label and field columns.
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 5, 0);

        JLabel l = new JLabel(TranslationUtil.getMessage("view.analysis.form.intro")
                + ":");

        panel.add(l, c);

        // From here each row uses one column per cell; addComponent advances gridy after every
        // row.
        c.gridwidth = 1;
        c.gridy++;

        AnalysisParameterForm.addComponent(
                TranslationUtil.getMessage("view.analysis.form.field.title"),
                this.ds.d(new ModelTextStringField<>(
                        this.actionSet.getAction(AnalysisRequestAction.SET_TITLE_ACTION), this.model,
                        RequestParameter.TITLE_PARAMETER, TEXT_MAX_LEN, TEXT_COLS)), c, panel);

        if (algorithm.isAreaRequired()) {
            this.addAreaFields(c, panel);
        }

        // Each parameter name serves both as the row label and as the key into the map held under
        // PARAMETERS_PARAMETER.
        for (String parameter : algorithm.getParameters()) {
            AnalysisParameterForm.addComponent(parameter, this.ds.d(new ModelTextStringMapField<>(
                    this.actionSet.getAction(AnalysisRequestAction.SET_PARAMETER_ACTION), this.model,
                    RequestParameter.PARAMETERS_PARAMETER, parameter, TEXT_MAX_LEN, TEXT_COLS)), c, panel);
        }

        // The button gets the dialog so it can close it once the request action has run.
        RequestButton requestButton = this.ds.d(new RequestButton(this.actionSet.getAction(
                AnalysisRequestAction.REQUEST_ACTION), this.dialog));

        // addComponent has already moved gridy past the last field, so the button lands on its own
        // final row, spanning both columns and aligned right.
        c.gridx = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        c.ipadx = 5;
        c.ipady = 5;

        panel.add(requestButton, c);

        this.dialog.add(panel, BorderLayout.CENTER);

        this.dialog.pack();
        this.dialog.setVisible(true);
    }

    /**
     * Adds three rows: the area description, the X/Y/width/height grid, and a button to pick the
     * area with the mouse.
     */
    private void addAreaFields(GridBagConstraints c, JComponent component) {
        AnalysisParameterForm.addComponent(TranslationUtil.getMessage("view.analysis.form.field.area"),
                new JLabel(TranslationUtil.getMessage("view.analysis.form.field.area.description") + ":"), c,
                component);

        AnalysisParameterForm.addComponent(this.createRelativeAreaRequestFields(), c, component);

        JPanel p = new JPanel();
        p.add(new JLabel(TranslationUtil.getMessage("view.analysis.form.field.area.mouseselect") + ": "));
        SimpleActionNoParamButton selectButton = this.ds.d(new SimpleActionNoParamButton(this.actionSet
                .getAction(AnalysisRequestAction.SELECT_AREA_ACTION)));
        p.add(selectButton);

        AnalysisParameterForm.addComponent(p, c, component);
    }

    /**
     * X and Y occupy the left columns, while width and height start at column 3, with a 20-pixel
     * rigid strut placed at column 2 across both rows to separate the pairs.
     */
    private JComponent createRelativeAreaRequestFields() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;

        panel.add(new JLabel(TranslationUtil.getMessage("view.analysis.form.field.area.x") + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(this.createRelativeAreaTextField(AnalysisRequestAction.SET_AREA_X_ACTION,
                new RelativeAreaFieldTextFieldConverter() {
                    @Override
                    protected double getFieldValue(RelativeArea area) {
                        return area.getX();
                    }
                }), c);
        c.gridx++;
        panel.add(new JLabel("%"), c);

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(TranslationUtil.getMessage("view.analysis.form.field.area.y") + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(this.createRelativeAreaTextField(AnalysisRequestAction.SET_AREA_Y_ACTION,
                new RelativeAreaFieldTextFieldConverter() {
                    @Override
                    protected double getFieldValue(RelativeArea area) {
                        return area.getY();
                    }
                }), c);
        c.gridx++;
        panel.add(new JLabel("%"), c);

        c.gridx = 2;
        c.gridy = 0;
        c.gridheight = 2;
        panel.add(Box.createRigidArea(new Dimension(20, 1)), c);
        // Reset so the following cells span a single row again.
        c.gridheight = 1;

        c.gridx = 3;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(TranslationUtil.getMessage("view.analysis.form.field.area.width") + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(this.createRelativeAreaTextField(AnalysisRequestAction.SET_AREA_WIDTH_ACTION,
                new RelativeAreaFieldTextFieldConverter() {
                    @Override
                    protected double getFieldValue(RelativeArea area) {
                        return area.getWidth();
                    }
                }), c);
        c.gridx++;
        panel.add(new JLabel("%"), c);

        c.gridx = 3;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(TranslationUtil.getMessage("view.analysis.form.field.area.height") + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(this.createRelativeAreaTextField(AnalysisRequestAction.SET_AREA_HEIGHT_ACTION,
                new RelativeAreaFieldTextFieldConverter() {
                    @Override
                    protected double getFieldValue(RelativeArea area) {
                        return area.getHeight();
                    }
                }), c);
        c.gridx++;
        panel.add(new JLabel("%"), c);

        return panel;
    }

    /**
     * Passing an empty label skips the label cell and puts the component in the field column.
     */
    private static void addComponent(JComponent component, GridBagConstraints c, JComponent parent) {
        addComponent("", component, c, parent);
    }

    /**
     * Mutates the shared constraints: sets gridx, weightx and insets, then advances gridy, so
     * callers must keep passing the same object to stack rows. The field column gets weightx 1.0
     * so it takes any extra width.
     */
    private static void addComponent(String label, JComponent component, GridBagConstraints c, JComponent parent) {
        if (!StringUtils.isEmpty(label)) {
            c.weightx = 0.0;
            c.gridx = 0;
            c.insets = LABEL_INSETS;
            parent.add(new JLabel(label + ":"), c);
        }

        c.gridx = 1;
        c.weightx = 1.0;
        c.insets = FIELD_INSETS;

        parent.add(component, c);

        c.gridy++;
    }

    /**
     * All four area fields bind to the same AREA_PARAMETER; the converter picks the component
     * shown, and the action carries the parsed Double.
     */
    private JTextField createRelativeAreaTextField(
            EnumActionIdentifierWithParam<Double, AnalysisRequestAction> actionIdentifier,
            TextFieldConverter<RelativeArea, Double> textFieldConverter) {
        return this.ds.d(new ModelTextField<>(this.actionSet.getAction(actionIdentifier),
                this.model, RequestParameter.AREA_PARAMETER, textFieldConverter, AREA_COLS));
    }

    /**
     * Runs its action, then disposes the dialog it was given.
     */
    private static class RequestButton extends AbstractActionNoParamButton {

        private JDialog dialog;

        private RequestButton(ActionNGNoParam buttonAction, JDialog dialog) {
            super(buttonAction);

            this.dialog = dialog;

            // Called last, once the dialog reference has been stored.
            this.finishConstruction();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The finally block closes the dialog even if the action throws; clearing the field
            // first means later clicks do not dispose it again.
            try {
                super.actionPerformed(e);
            } finally {
                JDialog _frame = this.dialog;
                this.dialog = null;
                if (_frame != null) {
                    _frame.dispose();
                }
            }
        }
    }

    // The fields show percentages while the area holds fractions.
    private static abstract class RelativeAreaFieldTextFieldConverter extends
            TextFieldConverter.AbstractTextFieldConverter<RelativeArea, Double> {

        @Override
        public Double fromString(String s) throws IllegalArgumentException {
            // Typed percentages become fractions, e.g. "12.5" parses to 12.5 and is stored as
            // 0.125; parse errors propagate as IllegalArgumentException.
            return DOUBLE_CONVERTER.fromString(s).doubleValue() / 100.0;
        }

        @Override
        public String format(RelativeArea value) {
            // The reverse of fromString: a stored 0.25 is shown as 25.0, formatted by the same
            // DOUBLE_CONVERTER.
            return DOUBLE_CONVERTER.format(this.getFieldValue(value) * 100.0);
        }

        /**
         * Returns the fraction for one side of the area: x, y, width or height.
         */
        protected abstract double getFieldValue(RelativeArea area);
    }
}
