/*
 * Contract for sizing buttons and updating their borders on press, hover and toggle changes. It
 * also holds three shared implementations that callers can pick from.
 */
package com.quatetix.mscope.commonviewer.common.view.lookandfeel;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.border.Border;

public interface UILookAndFeel {

    /**
     * EhpUILookAndFeel keeps no per-instance state, so this one instance can serve every
     * component.
     */
    public static final UILookAndFeel EHP_LOOK_AND_FEEL = new EhpUILookAndFeel();

    /**
     * Its borders are built from BUTTON_MARGIN rather than DEFAULT_MARGIN. Hover returns the same
     * border as the idle state, so only pressing changes the look.
     */
    public static final UILookAndFeel EHP_LOOK_AND_FEEL_BORDERED = new EhpUILookAndFeel() {

        private final Border DEFAULT_BORDER = new DefaultBorder(BUTTON_MARGIN);
        private final Border ACTIVE_BORDER = new LoweredBorder(BUTTON_MARGIN);

        protected Border getDefaultButtonBorder(JComponent component) {
            return DEFAULT_BORDER;
        }

        protected Border getHoverButtonBorder(JComponent component) {
            return DEFAULT_BORDER;
        }

        protected Border getActiveButtonBorder(JComponent component) {
            return ACTIVE_BORDER;
        }

    };


    /**
     * Leaves components untouched and reports a zero margin.
     */
    public static final UILookAndFeel NO_LOOK_AND_FEEL = new UILookAndFeel(){
        @Override
        public void initButtonLAF(JComponent component, Dimension targetButtonSize) {
            //nop

        }

        @Override
        public void updateButtonLAF(JComponent component, boolean pressedState, boolean mouseOverState) {
            //nop
        }

        @Override
        public void updateToggleButtonLAF(JComponent component, boolean isSelected, boolean rollover) {
            //nop
        }

        @Override
        public int getButtonMargin() {
            // Callers that add the margin to sizes get the target size unchanged.
            return 0;
        }
    };

    public void initButtonLAF(JComponent component, Dimension targetButtonSize);

    public void updateButtonLAF(JComponent component, boolean pressedState, boolean mouseOverState);

    /**
     * In EhpUILookAndFeel, isSelected takes the place of pressedState and rollover the place of
     * mouseOverState.
     */
    public void updateToggleButtonLAF(JComponent component, boolean isSelected, boolean rollover);

    public int getButtonMargin();
}
