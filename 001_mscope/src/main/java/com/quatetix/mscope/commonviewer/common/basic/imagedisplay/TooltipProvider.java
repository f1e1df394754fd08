package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;

/**
 * Provides a tooltip for the position of the mouse.
 *
 *<p>
 *
 *
 * @see Tooltip
 */
public interface TooltipProvider  extends Identifiable {

    /**
     * Callers must allow for a null text from getText, since NO_TOOLTIP returns null.
     */
    Tooltip provideTooltip(final MousePosition mousePosition);

    public static interface Tooltip {

        String getText();

        /**
         * A no-op {@code Tooltip} which returns a null
         * text, for when a {@link TooltipProvider} returns
         * no tooltip to its caller.
         */
        public static Tooltip NO_TOOLTIP = new Tooltip() {
            @Override
            public String getText() {
                return null;
            }
        };
    }

    /**
     * Stores the text as passed, null included, so a TooltipImpl with null text reads the same as
     * NO_TOOLTIP.
     */
    class TooltipImpl implements Tooltip {

        private final String text;

        public TooltipImpl(final String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return this.text;
        }
    }
}
