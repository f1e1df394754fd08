/*
 * A Swing sidebar panel with a slider and a value label for contrast, brightness, gamma and each
 * of the red, green and blue channels, plus a reset button. Each slider is bound to one
 * ColourParameter in the model and to the action looked up by the matching ColourAction
 * identifier. Each label shows that parameter through a formatter. The constructor only stores the
 * model and action set, and initScene builds the widgets on the event dispatch thread. Sliders and
 * labels are registered in a DestroyableSupport, which destroy releases after emptying the panel.
 */
package com.quatetix.mscope.viewer.component.colour;

import static com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueLabel.SIMPLE_FORMATTER;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.RESET_COLOUR_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_BRIGHTNESS_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_CONTRAST_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_GAMMA_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_RGB_BLUE_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_RGB_GREEN_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourAction.SET_RGB_RED_ACTION;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.BRIGHTNESS_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.CONTRAST_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.GAMMA_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.RGB_BLUE_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.RGB_GREEN_PARAMETER;
import static com.quatetix.mscope.viewer.component.colour.ColourParameter.RGB_RED_PARAMETER;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.commonviewer.common.Formatter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueLabel;
import com.quatetix.mscope.commonviewer.common.view.widgets.ModelValueSlider;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class ColourControlToolView extends JPanel implements SidebarContent, Destroyable {

    /**
     * This holds every slider and value label created by the panel builders. Its destroy runs from
     * this view's destroy.
     */
    private final DestroyableSupport ds = new DestroyableSupport();

    private final ModelNG<ColourParameter> model;
    private final ActionSet<ColourAction> actionSet;

    /**
     * Creates <code>ColourControlToolView</code>.
     *
     * @param model Model this view is bound to.
     * @param actionSet Actions triggered by the controls.
     */
    public ColourControlToolView(ModelNG<ColourParameter> model, ActionSet<ColourAction> actionSet) {
        this.model = model;
        this.actionSet = actionSet;
        setName(TranslationUtil.getMessage("viewer.views.tools.color"));
    }

    @Override
    public void destroy() {
        // Children are detached from the panel before the sliders and labels they wrap are
        // destroyed.
        removeAll();
        ds.destroy();
    }

    /**
     * Each call builds a fresh widget tree and registers new sliders and labels in ds.
     */
    public void initScene() {
        // When called off the event dispatch thread, the method requeues itself and returns at
        // once. Widgets therefore do not yet exist when such a caller continues.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    initScene();
                }
            });
            return;
        }

        JPanel generalPanel = createGeneralPanel();
        JPanel colourPanel = createColourPanel();

        // The reset button is bound to the no-parameter reset action from the same action set as
        // the sliders.
        SimpleActionNoParamButton resetButton = new SimpleActionNoParamButton(actionSet
                .getAction(RESET_COLOUR_ACTION));

        JPanel resetButtonPanel = new JPanel(new BorderLayout());
        resetButtonPanel.add(resetButton, BorderLayout.EAST);

        // The vertical box stacks three sections in order: general controls, channel controls,
        // then the reset row. Placing the box in NORTH keeps any extra panel height below it.
        JPanel jPaneContent = new JPanel();
        jPaneContent.setLayout(new BoxLayout(jPaneContent, BoxLayout.PAGE_AXIS));
        jPaneContent.setOpaque(false);
        jPaneContent.add(generalPanel);
        jPaneContent.add(colourPanel);
        jPaneContent.add(resetButtonPanel);

        setLayout(new BorderLayout());
        add(jPaneContent, BorderLayout.NORTH);

        setPreferredSize(new Dimension(175, 125));
    }

    private JPanel createGeneralPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(TranslationUtil
                .getMessage("viewer.action.colour.generalgroup")));

        // One constraints object is shared by all rows. addControl sets gridx, fill and weightx,
        // while this method advances gridy, giving contrast row 0, brightness row 1 and gamma row
        // 2.
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;

        JLabel contrastIconLabel = createIconLabel("config.img.control.contrast");
        // The contrast slider spans the float range 0 to 2, and its label uses FLOAT_FORMATTER.
        JSlider contrastSlider = ds.d(ModelValueSlider.createFloatModelValueSlider(
                CONTRAST_PARAMETER, model, actionSet.getAction(SET_CONTRAST_ACTION),
                0f, 2f, 100, ModelValueSlider.TRACK,
                ModelValueSlider.TICKS.of(100, 25),
                ModelValueSlider.TOOLTIP.of("viewer.action.contrast.tooltip")));
        JLabel contrastValueLabel = ds.d(ModelValueLabel.
                createFormattedModelValueLabel(CONTRAST_PARAMETER, model, FLOAT_FORMATTER, ModelValueLabel.ALIGN_RIGHT));

        addControl(contrastIconLabel, contrastSlider, contrastValueLabel, panel, c);
        c.gridy++;

        JLabel brightnessIconLabel = createIconLabel("config.img.control.luminosity");
        // Brightness uses an integer slider from 0 to 256 to match the Integer-typed
        // SET_BRIGHTNESS_ACTION. Its label uses SIMPLE_FORMATTER instead of FLOAT_FORMATTER.
        JSlider brightnessSlider = ds.d(ModelValueSlider.createIntModelValueSlider(
                BRIGHTNESS_PARAMETER, model, actionSet.getAction(SET_BRIGHTNESS_ACTION),
                0, 256, ModelValueSlider.EXTENT.of(1),
                ModelValueSlider.TRACK,
                ModelValueSlider.TICKS.of(128, 16),
                ModelValueSlider.TOOLTIP.of("viewer.action.brightness.tooltip")));
        JLabel brightnessValueLabel = ds.d(ModelValueLabel.
                createFormattedModelValueLabel(BRIGHTNESS_PARAMETER, model, SIMPLE_FORMATTER, ModelValueLabel.ALIGN_RIGHT));

        addControl(brightnessIconLabel, brightnessSlider, brightnessValueLabel, panel, c);
        c.gridy++;

        JLabel gammaIconLabel = createIconLabel("config.img.control.gamma");
        // The gamma slider spans the float range 0.1 to 3.1.
        JSlider gammaSlider = ds.d(ModelValueSlider.createFloatModelValueSlider(
                GAMMA_PARAMETER, model, actionSet.getAction(SET_GAMMA_ACTION),
                0.1f, 3.1f, 10, ModelValueSlider.TRACK,
                ModelValueSlider.TICKS.of(10, 2),
                ModelValueSlider.TOOLTIP.of("viewer.action.gamma.tooltip")));
        JLabel gammaValueLabel = ds.d(ModelValueLabel.
                createFormattedModelValueLabel(GAMMA_PARAMETER, model, FLOAT_FORMATTER, ModelValueLabel.ALIGN_RIGHT));

        addControl(gammaIconLabel, gammaSlider, gammaValueLabel, panel, c);

        return panel;
    }

    private JPanel createColourPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(TranslationUtil
                .getMessage("viewer.action.colour.channelsgroup")));

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;

        // The colour id feeds the translation keys. For example, "red" gives the key
        // "viewer.action.colour.red.label".
        addColourControl("red", RGB_RED_PARAMETER, actionSet.getAction(SET_RGB_RED_ACTION), panel, c);
        c.gridy++;

        addColourControl("green", RGB_GREEN_PARAMETER, actionSet.getAction(SET_RGB_GREEN_ACTION), panel, c);
        c.gridy++;

        addColourControl("blue", RGB_BLUE_PARAMETER, actionSet.getAction(SET_RGB_BLUE_ACTION), panel, c);

        return panel;
    }

    private void addColourControl(String colourId, ParamId<Float, ColourParameter> parameter, ActionNGWithParam<Float> action,
            JPanel panel, GridBagConstraints c) {
        // The same formatted key is used for the row label text and for the tooltip. Each channel
        // slider spans 0 to 2, like contrast.
        addControl(new JLabel(TranslationUtil.getMessage(String.format("viewer.action.colour.%s.label", colourId))),
                ds.d(ModelValueSlider.createFloatModelValueSlider(parameter, model,
                        action, 0f, 2f, 100, ModelValueSlider.TRACK, ModelValueSlider.TICKS.of(
                                100, 25), ModelValueSlider.TOOLTIP.of(String.format(
                                "viewer.action.colour.%s.label", colourId)))),
                ds.d(ModelValueLabel.createFormattedModelValueLabel(parameter, model, FLOAT_FORMATTER,
                        ModelValueLabel.ALIGN_RIGHT)), panel, c);
    }

    /**
     * This lays out three columns in the row given by c.gridy: the label at column 0, the slider
     * at column 1, and the value at column 2. Only the slider has weightx 1, so it takes all extra
     * width. gridx is reset to 0 on each call, so rows do not drift right.
     */
    private void addControl(JLabel label, JSlider slider, JLabel valueLabel, JPanel panel, GridBagConstraints c) {
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridx = 0;
        c.weightx = 0;
        label.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(label, c);

        c.gridx++;
        c.weightx = 1;
        panel.add(slider, c);

        c.gridx++;
        c.weightx = 0;
        valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(valueLabel, c);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void setAsActive() {
    }

    @Override
    public void setAsInactive() {
    }

    @Override
    public Component asComponent() {
        return this;
    }

    /**
     * With a Float and an int operand, the conditional unboxes to float. A null value prints as
     * "0.00", and for example 1.234f prints as "1.23".
     */
    private static final Formatter<Float> FLOAT_FORMATTER = new Formatter<Float>() {
        @Override
        public String format(Float value) {
            return String.format("%.2f", value != null ? value : 0);
        }
    };

    /**
     * The icon name is a translation key. Its translated text is the resource path passed to
     * ResourceLoader.
     */
    private static JLabel createIconLabel(String iconName) {
        return new JLabel(new ImageIcon(ResourceLoader.getResource(TranslationUtil.getMessage(iconName))));
    }
}
