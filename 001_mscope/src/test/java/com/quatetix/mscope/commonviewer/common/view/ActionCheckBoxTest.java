/*
 * Checks that an ActionCheckBox keeps the selection a user click gave it when its action later
 * notifies its observers. The action stub stores the observers the box registers, so the test can
 * fire the notification itself. Creating, clicking and notifying each run on the event thread
 * through invokeAndWait, and the selection is read between those steps.
 */
package com.quatetix.mscope.commonviewer.common.view;

import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ActionCheckBoxTest {

    /** An enabled action that does nothing and can tell its observers of a change. */
    private static class NotifyingAction implements ActionNGNoParam {
        /**
         * Filled when the box subscribes; notifyObservers walks this list.
         */
        final List<NoParameterObserver<ActionNG>> observers = new ArrayList<NoParameterObserver<ActionNG>>();
        public void execute(String context) { }
        public ActionIdentifierNoParam getIdentifier() { return ActionIdentifierNoParam.NO_ACTION_IDENTIFIER; }
        public boolean isReady() { return true; }
        public boolean isEnabled(String context) { return true; }
        public String getTitle() { return "toggle"; }
        public String getDescription(String context) { return "toggle"; }
        public void addObserver(NoParameterObserver<ActionNG> observer) { observers.add(observer); }
        public void removeObserver(NoParameterObserver<ActionNG> observer) { observers.remove(observer); }
        void notifyObservers() {
            for (NoParameterObserver<ActionNG> observer : observers) {
                observer.observableUpdate(this);
            }
        }
    }

    /** The user's toggle stays when the action later tells its observers of a change. */
    @Test
    public void theUsersToggleIsKeptWhenTheActionNotifiesItsObservers() throws Exception {
        final NotifyingAction action = new NotifyingAction();
        // One-element array, so the box built inside the lambda on the event thread can be read
        // afterwards.
        final ActionCheckBox[] box = new ActionCheckBox[1];
        SwingUtilities.invokeAndWait(() -> {
            box[0] = new ActionCheckBox(action, false);
            box[0].doClick();
        });
        assertTrue(box[0].isSelected());

        // Runs on the event thread, as the box's observer calls would in use; the box must not
        // reset its selection from the action.
        SwingUtilities.invokeAndWait(() -> action.notifyObservers());

        assertTrue(box[0].isSelected());
    }
}
