package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A custom JTextField which shows a converted value and passes edited text to the underlying
 * ActionNGWithParam.
 */
public abstract class AbstractTextField<TI,TO> extends JTextField implements Destroyable {

    public static final float DEFAULT_FONT_SIZE_SMALL = 11f;

    private final ActionNGWithParam<TO> action;
    private final TextFieldConverter<TI, TO> converter;

    /*
     * Below flags affect behavior of updates by controlling whether listeners act opportunistically.
     */
    /*
     * If updateOnLostFocus, the text is converted and sent to the action when focus is lost.
     */
    private boolean updateOnLostFocus = false;
    /*
     * If updateOnKeyPress, the text is sent on every key release, otherwise only on enter or tab.
     */
    private boolean updateOnKeyPress = false;
    /*
     * If eagerUpdates is true, update() will be called after every occurrence of a lost-focus or a key-release event, and will
     * cause this text field to be updated by relying on underlying data model to be propagated back to this text field.
     */
    private boolean eagerUpdates = true;

    /**
     * @param action the ActionNG that gets run when the value is changed
     * @param converter the TextFieldConverter used to convert between String (textfield text) and TI/TO values
     */
    private AbstractTextField(ActionNGWithParam<TO> action,
                              TextFieldConverter<TI,TO> converter) {
        this.action = action;
        this.converter = converter;
    }

    /**
     * @param action the ActionNG that gets run when the value is changed
     * @param converter the TextFieldConverter used to convert between String (textfield text) and TI/TO values
     * @param options 0+ options to alter this TextField's behavior
     */
    protected AbstractTextField(ActionNGWithParam<TO> action,
                                TextFieldConverter<TI,TO> converter,
                                TextFieldOption... options) {
        // Options are applied inside the constructor, before any subclass constructor body runs,
        // so an option may only touch state of this class.
        this(action, converter);
        for(TextFieldOption option : options) {
            option.apply(this);
        }
    }

    /**
     * @param action the ActionNG that gets run when the value is changed
     * @param converter the TextFieldConverter used to convert between String (textfield text) and TI/TO values
     * @param options 0+ options to alter this TextField's behavior
     */
    protected AbstractTextField(ActionNGWithParam<TO> action,
                                TextFieldConverter<TI,TO> converter,
                                Iterable<TextFieldOption> options) {
        this(action, converter);
        for(TextFieldOption option : options) {
            option.apply(this);
        }
    }

    /**
     * Subclasses call this once their own fields are set, because initScene() ends in update(),
     * which calls the abstract getCurrentValue().
     */
    protected void finishConstruction() {
        initScene();
        // When called off the Swing event thread, initScene() is only queued, so the action
        // observer may be registered before the listeners are added.
        action.addObserver(actionObserver);
    }

    @Override
    public void destroy() {
        action.removeObserver(actionObserver);
        actionObserver = null;

        removeKeyListener(keyListener);
        keyListener = null;

        removeFocusListener(focusListener);
        focusListener = null;
    }

    /**
     * Called from finishConstruction(); runs on the Swing event thread.
     */
    private void initScene() {

        // Re-posts itself to the event thread and returns, so the listeners and the first update
        // happen later.
        if (!isSwingEventThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }

        String description = action.getDescription("user");
        if (!StringUtils.isEmpty(description)) {
            setToolTipText(description);
        }
        addKeyListener(keyListener);
        addFocusListener(focusListener);
        update();
    }

    protected final void update() {

        if (!isSwingEventThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
            return;
        }

        setEnabled(action.isEnabled("user"));
        String currentText = getText();
        String newText = converter.format(getCurrentValue());
        boolean equal;
        try {
            equal = converter.isEqual(currentText, newText);
        } catch (IllegalArgumentException e) {
            // Text the converter rejects is never equal, so it is replaced.
            equal = false;
        }
        // While the field has focus, text the converter considers equal to the model value is
        // kept, so the user's typing is not overwritten. Without focus, any textual difference is
        // replaced by the formatted value.
        if (!equal || (!hasFocus() && !StringUtils.isEqual(currentText, newText))) {
            setText(newText);
            // Shows the start of the text after a programmatic replacement.
            setCaretPosition(0);
        }
    }

    protected abstract TI getCurrentValue();

    /**
     * Package-private because it is set through TextFieldOption.
     */
    void setUpdateOnLostFocus(boolean updateOnLostFocus) {
        this.updateOnLostFocus = updateOnLostFocus;
    }

    void setUpdateOnKeyPress(boolean updateOnKeyPress) {
        this.updateOnKeyPress = updateOnKeyPress;
    }

    public void setEagerUpdates(boolean eagerUpdates) {
        this.eagerUpdates = eagerUpdates;
    }

    private NoParameterObserver<ActionNG> actionObserver = new NoParameterObserver<ActionNG>() {
        @Override
        public void observableUpdate(ActionNG observable) {
            update();
        }
    };

    private KeyListener keyListener = new KeyListener() {
        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyReleased(KeyEvent e) {
            int keyCode = e.getKeyCode();
            // Enter and Tab always commit. With updateOnKeyPress, any released key, including
            // arrows or Shift, converts and sends the whole text.
            if (updateOnKeyPress || keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB) {
                TO value = convertText();
                // A null conversion result means nothing is sent to the action.
                if (value != null) {
                    action.execute(value, "user");
                }
                // Runs only after a commit attempt, so ordinary keystrokes never refresh the text
                // unless updateOnKeyPress is set.
                if (eagerUpdates) {
                    // refresh the text from the underlying value
                    update();
                }
            }
        }
    };

    private FocusListener focusListener = new FocusListener() {
        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            if (updateOnLostFocus) {
                TO value = convertText();
                if (value != null) {
                    action.execute(value, "user");
                }
            }
            // Runs even when updateOnLostFocus is false, so uncommitted text is reverted to the
            // model value when focus leaves.
            if (eagerUpdates) {
                // refresh the text from the underlying value
                update();
            }
        }
    };

    /**
     * Converts the current text; text the converter rejects yields null.
     */
    private TO convertText() {
        try {
            return converter.fromString(getText());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Overridable. initScene() and update() both use it to decide whether to re-post to the event
     * thread.
     */
    protected boolean isSwingEventThread() {
        return SwingUtilities.isEventDispatchThread();
    }
}
