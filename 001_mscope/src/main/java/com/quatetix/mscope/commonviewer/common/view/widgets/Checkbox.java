/*
 * Keeps a Swing check box in step with a Boolean provider and an action. The provider's value
 * drives the selected state, and the action drives the enabled state and tool tip. A user click is
 * sent to the action with the new state. The constructor registers every listener, and destroy
 * removes them again.
 */
package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class Checkbox extends JCheckBox implements ActionListener, Destroyable {

    private final ActionNGWithParam<Boolean> action;
    private final ObservableProvider<Boolean> stateProvider;

    public Checkbox(ActionNGWithParam<Boolean> action, ObservableProvider<Boolean> stateProvider) {
        super();
        this.action = action;
        this.stateProvider = stateProvider;
        stateProvider.addObserver(stateObserver);

        action.addObserver(actionObserver);

        addActionListener(this);

        // The first refresh of enabled state, tool tip and selection is handed to
        // SwingUtils.initOnSwingEventThread rather than run directly in the constructor.
        initScene();
    }

    @Override
    public void destroy() {
        // Undoes each registration made in the constructor; the observer fields are nulled because
        // their anonymous classes hold a reference to this Checkbox.
        action.removeObserver(actionObserver);
        actionObserver = null;

        stateProvider.removeObserver(stateObserver);
        stateObserver = null;

        removeActionListener(this);
    }

    private void initScene() {
        SwingUtils.initOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                update();

            }
        });
    }

    private void update() {
        setEnabled(action.isEnabled("user"));
        setToolTipText(action.getDescription("user"));
        updateSelectedState();
    }

    private void updateSelectedState() {
        // The provider must supply a non-null Boolean, since the value is unboxed here.
        boolean _selected = stateProvider.getValue();
        // setSelected runs only when the state differs, and isUpdating is raised around it so that
        // actionPerformed does not send a provider-driven state back to the action.
        if(isSelected() != _selected) {
            isUpdating = true;
            setSelected(_selected);
            isUpdating = false;
        }
    }

    private boolean isUpdating = false;
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only changes not made by updateSelectedState reach the action, which receives the box's
        // state after the click.
        if(!isUpdating)
            action.execute(isSelected(), "user");
    }

    /**
     * Provider changes refresh only the selection, while action changes go through update and also
     * refresh the enabled state and tool tip.
     */
    private ProviderObserver<Boolean> stateObserver = new AbstractSwingProviderObserver<Boolean>() {
        @Override
        protected void swingObservableUpdate(ObservableProvider<Boolean> observable, Boolean parameter) {
            Checkbox.this.updateSelectedState();
        }
    };

    private NoParameterObserver<ActionNG> actionObserver = new AbstractSwingNoParameterObserver<ActionNG>() {
        @Override
        protected void swingObservableUpdate(ActionNG observable) {
            Checkbox.this.update();
        }
    };

}
