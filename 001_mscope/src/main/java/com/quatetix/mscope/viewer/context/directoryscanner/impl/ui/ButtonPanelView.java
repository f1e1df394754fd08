/*
 * Lays out a white, left-aligned row of the given button components and keeps their state in step
 * with a ButtonSetModel. It registers itself as an observer of that model, and on each model
 * update it asks the model to refresh its button state. destroy() removes the registration,
 * destroys the model and removes the buttons.
 */
package com.quatetix.mscope.viewer.context.directoryscanner.impl.ui;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ButtonPanelView extends JPanel
    implements ViewModelObserver, Destroyable {

    private final ButtonSetModel buttonModel;

    private final Iterable<Component> buttonList;

    public ButtonPanelView( ButtonSetModel buttonModel, Iterable<Component> buttonList ) {
        this.buttonList = buttonList;
        this.buttonModel = buttonModel;
        init();
        this.buttonModel.addModelObserver( this );
    }

    @Override
    public void viewModelUpdate( NewModelChangeEvent event ) {
        buttonModel.updateLabelUI();
    }

    public void init() {

        // Swing components must be touched on the event dispatch thread. When called from any
        // other thread, the same method is queued there and this call returns with nothing added
        // yet.
        if( !SwingUtilities.isEventDispatchThread() ) {
            SwingUtilities.invokeLater( new Runnable() {

                @Override
                public void run() {
                    init();
                }
            } );
            return;
        }

        setBackground( MediaViewConstants.WHITE );

        FlowLayout layout = new FlowLayout();
        layout.setAlignment( FlowLayout.LEFT );
        setLayout( layout );

        for( Component button : buttonList ) {
            add( button );
        }
    }

    @Override
    public void destroy() {
        buttonModel.deleteModelObserver( this );
        buttonModel.destroy();
        removeAll();
    }
}
