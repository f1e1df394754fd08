/*
 * Adapts an ActionNoParam to a Swing ActionListener: each action event runs the action, and the
 * event itself is ignored.
 */
package com.quatetix.mscope.commonviewer.view;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EhpActionListener implements ActionListener {
    private final ActionNoParam action;

    public EhpActionListener(ActionNoParam action) {
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       action.run();
    }
}
