/*
 * Turns change notices from an export progress model into user feedback, using two observers
 * registered on the same model. The outer observer sends error, info and state messages to a
 * MessageTarget under the "export" key. A private non-modal dialog shows the state message and a
 * progress bar, and optionally a cancel button. Both observers move any notice that arrives off
 * the Swing event thread onto it with invokeLater before touching the model's messages or Swing
 * components. destroy() unregisters both observers and disposes the dialog.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.UILookAndFeel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Observing information coming from an export procedure and providing feedback to the user, through a
 * {@link JDialog} and the {@link MessageTarget}.
 */
class ExportProgressFeedback implements NoParameterObserver<ExportProgressModel>, Destroyable {
    private final ExportProgressModel model;
    private final MessageTarget messageTarget;
    private ProgressDialog progressDialog;
    /**
     * The last state message shown, used to filter out repeated messages.
     */
    private String lastMessage;

    ExportProgressFeedback(ExportProgressModel model, JComponent dialogParent, MessageTarget messageTarget) {
        this(model, dialogParent, null, messageTarget);
    }

    ExportProgressFeedback(ExportProgressModel model, JComponent dialogParent, ActionNGNoParam cancelAction, MessageTarget messageTarget) {
        this.model = model;
        this.messageTarget = messageTarget;
        // The dialog registers itself as an observer in its own constructor, so each model notice
        // reaches both the dialog and this object.
        progressDialog = new ProgressDialog(model, cancelAction, dialogParent);
        model.addObserver(this);
    }

    /**
     * Unregisters this object first, then lets the dialog unregister itself and hide and dispose
     * on the event thread.
     */
    public void destroy() {
        model.removeObserver(this);
        progressDialog.destroy();
    }

    public void observableUpdate(final ExportProgressModel observable) {
        // Re-posts the whole call on the event thread and returns, so the drains and message
        // sending below run only there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    observableUpdate(observable);
                }
            });
            return;
        }

        // we may have error or info messages which should be shown to the user
        // do no other processing if there are messages
        String errorMessage = model.drainErrorMessage();
        // At most one message goes out per notice, with error before info before state. An info
        // message pending alongside an error stays in the model until a later notice drains it.
        if (!StringUtils.isEmpty(errorMessage)) {
            error(errorMessage);
        } else {
            String infoMessage = model.drainInfoMessage();
            if (!StringUtils.isEmpty(infoMessage)) {
                info(infoMessage, model.isFinished());
            } else {
                String message = model.getStateMessage();
                // to avoid spamming, only show info for updates that
                // 1) are not empty/null
                // 2) are different than the last message we showed
                if (!StringUtils.isEmpty(message) && !StringUtils.isEqual(message, lastMessage)) {
                    lastMessage = message;
                    info(message, model.isFinished());
                }
            }
        }
    }

    /**
     * Messages sent while the model reports it is finished go through addInformationMessage; all
     * others go through addSeqInformationMessage.
     */
    protected void info(String message, boolean isLastMessage) {
        if (isLastMessage) {
            messageTarget.addInformationMessage("export", message);
        } else {
            messageTarget.addSeqInformationMessage("export", message);
        }
    }

    protected void error(String message) {
        messageTarget.addErrorMessage("export", message);
    }

    private static class ProgressDialog extends JDialog implements NoParameterObserver<ExportProgressModel>, Destroyable {
        private final ExportProgressModel model;
        private JLabel textLabel;
        private JProgressBar progressBar;
        private SimpleActionNoParamButton cancelButton;

        /**
         * Scene building may be deferred to the event thread. It is queued before any update
         * posted later by observableUpdate, so on that queue it runs first.
         */
        private ProgressDialog(ExportProgressModel model, ActionNGNoParam cancelAction, JComponent parent) {
            this.model = model;
            initScene(cancelAction, parent);
            model.addObserver(this);
        }

        /**
         * Observer removal happens right away on the calling thread, while hiding and disposing is
         * posted to the event thread when needed.
         */
        public void destroy() {
            model.removeObserver(this);
            undoScene();
        }

        private void initScene(final ActionNGNoParam cancelAction, final JComponent parent) {
            // When this is called off the event thread, the components are built later by the
            // queued call, so the fields stay null until that runs.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        initScene(cancelAction, parent);
                    }
                });
                return;
            }
            // The layout is a single column: the label in row 0, the bar in row 1 and the optional
            // button in row 2.
            setTitle(TranslationUtil.getMessage("viewer.export.dialog.title"));

            JComponent contentPane = (JComponent) getContentPane();
            contentPane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            contentPane.setOpaque(true);

            // put in the text above the progress bar
            textLabel = new JLabel();
            textLabel.setIcon(new ImageIcon(this.getClass().getResource("/images/24x24/information.png")));
            textLabel.setHorizontalAlignment(SwingConstants.CENTER);
            textLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            c.gridx = 0;
            c.gridy = 0;
            contentPane.add(textLabel, c);

            // put in the progress bar
            progressBar = new JProgressBar(0, 100);
            progressBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            c.gridx = 0;
            c.gridy = 1;
            contentPane.add(progressBar, c);

            // put in a cancel button if this export process supports it
            if (cancelAction != null) {
                cancelButton = new SimpleActionNoParamButton(cancelAction);
                cancelButton.setText(TranslationUtil.getMessage("viewer.buttons.cancel"));
                cancelButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
                cancelButton.setUILookAndFeel(UILookAndFeel.EHP_LOOK_AND_FEEL);
                c.fill = GridBagConstraints.NONE;
                c.anchor = GridBagConstraints.PAGE_END;
                c.gridx = 0;
                c.gridy = 2;
                contentPane.add(cancelButton, c);
            }

            setModal(false);
            // The window close control does nothing, so the dialog is shown and hidden only by
            // update() and undoScene().
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setLocationRelativeTo(parent);
            // Sets the first visibility and contents from the model's state at the moment the
            // scene is built.
            update();
        }

        private void undoScene() {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        undoScene();
                    }
                });
                return;
            }
            setVisible(false);
            dispose();
        }

        /**
         * The observable argument is ignored; update() reads the model field, which is the object
         * this dialog registered with.
         */
        public void observableUpdate(ExportProgressModel observable) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        update();
                    }
                });
            } else {
                update();
            }
        }

        private void update() {
            // get the relevant info from the model about the state of things
            String message = model.getStateMessage();
            // The dialog is visible only while the model reports it is working. Any other state,
            // such as before start or after finishing, hides it.
            if (model.isWorking()) {
                // make sure we have a valid message
                textLabel.setText(!StringUtils.isEmpty(message) ? message : TranslationUtil.getMessage("viewer.export.default.working"));

                // the special case of -1 means we don't know when it will be done
                // for all other values we just show the appropriate percentage
                switch (model.getStateProgress()) {
                    // Example: a progress of -1 gives an animated bar with no value. A progress of
                    // 42 clears that mode and fills 42 of the bar's 0..100 range.
                    case ExportProgressModel.NO_OR_INDEFINITE_PROGRESS:
                        progressBar.setIndeterminate(true);
                        break;
                    default:
                        progressBar.setIndeterminate(false);
                        progressBar.setValue(model.getStateProgress());
                        break;
                }

                // make sure the dialog is showing properly
                pack();
                setVisible(true);
            } else {
                setVisible(false);
            }
        }
    }
}
