/*
 * Button look and feel that fixes a button's size to a target plus a margin and swaps among three
 * borders by state. updateButtonLAF chooses the border and hands it to
 * UILookAndFeelUtils.setBorder. The protected getters let subclasses supply other borders without
 * changing that choice. Both initButtonLAF and updateButtonLAF return at once when
 * SwingUtils.isHeadless is true.
 */
package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class EhpUILookAndFeel implements UILookAndFeel {
    public static final int DEFAULT_MARGIN = 2;
    /**
     * Added to each dimension by initButtonLAF, e.g. 2 * 2 = 4 pixels.
     */
    public static final int BUTTON_MARGIN = DEFAULT_MARGIN * 2;
    public static final Border DEFAULT_BUTTON_BORDER = BorderFactory.createEmptyBorder(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
    public static final Border ACTIVE_BUTTON_BORDER = new LoweredBorder(DEFAULT_MARGIN);
    public static final Border HOVER_BUTTON_BORDER = new DefaultBorder(DEFAULT_MARGIN);

    public void initButtonLAF(JComponent component, Dimension targetButtonSize) {
        if (SwingUtils.isHeadless()) {
            return;
        }
        if (targetButtonSize != null) {
            // Pins all four sizes so a layout can neither grow nor shrink the button, e.g. a 16x16
            // target gives 20x20; a null target leaves the sizes untouched.
            final Dimension buttonSize = new Dimension(targetButtonSize.width + BUTTON_MARGIN, targetButtonSize.height + BUTTON_MARGIN);
            component.setSize(buttonSize);
            component.setMinimumSize(buttonSize);
            component.setMaximumSize(buttonSize);
            component.setPreferredSize(buttonSize);
        }
    }

    public void updateButtonLAF(JComponent component, boolean pressedState, boolean mouseOverState) {
        if (SwingUtils.isHeadless()) {
            return;
        }
        // Pressed wins over hover, so a button that is both pressed and hovered shows the active
        // border.
        if (pressedState) {
            UILookAndFeelUtils.setBorder(getActiveButtonBorder(component), component);
        } else if (mouseOverState) {
            UILookAndFeelUtils.setBorder(getHoverButtonBorder(component), component);
        } else {
            UILookAndFeelUtils.setBorder(getDefaultButtonBorder(component), component);
        }
    }

    public void updateToggleButtonLAF(JComponent component, boolean toggleState, boolean mouseOverState) {
        // The toggle state stands in for pressed, so a selected toggle keeps the active border for
        // as long as it stays selected.
        updateButtonLAF(component, toggleState, mouseOverState);
    }

    public int getButtonMargin() {
        return BUTTON_MARGIN;
    }

    /**
     * The component argument is ignored here; it lets subclasses choose a border per component.
     */
    protected Border getDefaultButtonBorder(JComponent component){
        return DEFAULT_BUTTON_BORDER;
    }

    protected Border getActiveButtonBorder(JComponent component){
        return ACTIVE_BUTTON_BORDER;
    }

    protected Border getHoverButtonBorder(JComponent component){
        return HOVER_BUTTON_BORDER;
    }
}
