package com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * An enhancement of an action, which usually opens a confirmation dialog before
 * executing the action.
 */
public class ConfirmationActionNGNoParamWrapper extends
        AbstractActionNGNoParamWrapper {

    private final String dialogTitle;
    private final String dialogText;

    public ConfirmationActionNGNoParamWrapper(ActionNGNoParam delegate) {
        super(delegate);
        // Keys come from the delegate's identifier, e.g. identifier "delete" gives
        // "viewer.action.delete.confirmation.title". They are resolved once, at construction.
        this.dialogTitle = TranslationUtil.getMessage("viewer.action."
                + delegate.getIdentifier().toString() + ".confirmation.title");
        this.dialogText = TranslationUtil.getMessage("viewer.action."
                + delegate.getIdentifier().toString() + ".confirmation.text");
    }

    /**
     * Asks the user for confirmation first, if the context is "user", and
     * executes the delegate directly otherwise. This assures, that the user
     * never gets the chance to execute this action directly, without
     * confirmation.
     */
    @Override
    public void execute(final String context) {
        // Only the exact context "user" asks for confirmation; any other context, including null,
        // executes directly.
        if ("user".equals(context)) {
            executeIfConfirmed(context);
        } else {
            super.execute(context);
        }
    }

    /**
     * Opens a dialog, the user needs to confirm and executes the delegate if
     * not prevented.
     * 
     * @param context
     */
    private void executeIfConfirmed(final String context) {
        // Off the event dispatch thread the call re-enters execute() later on that thread and
        // returns at once, so the caller never waits for the user's answer.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    execute(context);
                }
            });

            return;
        }

        // Modal dialog without a parent; closing it or choosing No skips execution.
        final int dialogReturnValue = JOptionPane.showConfirmDialog(null,
                this.dialogText, this.dialogTitle, JOptionPane.YES_NO_OPTION);

        if (dialogReturnValue == JOptionPane.YES_OPTION) {
            super.execute(context);
        }
    }
}
