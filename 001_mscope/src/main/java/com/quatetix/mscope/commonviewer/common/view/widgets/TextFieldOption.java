package com.quatetix.mscope.commonviewer.common.view.widgets;

/**
 * An option applied to an {@link AbstractTextField} while it is built.
 */
public interface TextFieldOption {

    /**
     * The text is converted and sent to the action when the field loses focus.
     */
    public static final TextFieldOption UPDATE_ON_FOCUS_LOST = new TextFieldOption() {
        public void apply(AbstractTextField<?, ?> textField) {
            textField.setUpdateOnLostFocus(true);
        }
    };

    /**
     * Losing focus sends nothing (overrides an earlier UPDATE_ON_FOCUS_LOST).
     */
    public static final TextFieldOption NO_UPDATE_ON_FOCUS_LOST = new TextFieldOption() {
        public void apply(AbstractTextField<?, ?> textField) {
            textField.setUpdateOnLostFocus(false);
        }
    };

    /**
     * The text is sent on every key release, not only on enter or tab.
     */
    public static final TextFieldOption UPDATE_ON_EVERY_KEY_PRESS = new TextFieldOption() {
        public void apply(AbstractTextField<?, ?> textField) {
            textField.setUpdateOnKeyPress(true);
        }
    };

    void apply(AbstractTextField<?, ?> textField);

    /**
     * Limits the text to a maximum length. The string fields read it to choose a truncating
     * converter; applying it changes nothing else.
     */
    public static class MAX_LENGTH implements TextFieldOption {
        private final int maxLength;

        private MAX_LENGTH(int maxLength) {
            this.maxLength = maxLength;
        }

        public void apply(AbstractTextField<?, ?> textField) {
        }

        public int getMaxLength() {
            return maxLength;
        }

        public static MAX_LENGTH of(int maxLength) {
            return new MAX_LENGTH(maxLength);
        }
    }

    /**
     * Sets the number of columns of the field.
     */
    public static class COLUMNS implements TextFieldOption {
        private final int columns;

        private COLUMNS(int columns) {
            this.columns = columns;
        }

        public void apply(AbstractTextField<?, ?> textField) {
            textField.setColumns(columns);
        }

        public static COLUMNS of(int columns) {
            return new COLUMNS(columns);
        }
    }
}
