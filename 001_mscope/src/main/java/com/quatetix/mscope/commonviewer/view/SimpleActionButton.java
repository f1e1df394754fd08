/*
 * An EhpButton bound to one action when it is built; each constructor wraps its action type in the
 * matching listener, so a click runs that action.
 */
package com.quatetix.mscope.commonviewer.view;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.view.listener.EhpActionNGListener;

public class SimpleActionButton extends EhpButton {
    public SimpleActionButton(ActionNoParam action) {
        addActionListener(new EhpActionListener(action));
    }

    public SimpleActionButton(ActionNGNoParam action) {
        addActionListener(new EhpActionNGListener(action));
    }
}
