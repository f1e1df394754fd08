/*
 * Builds and owns one view-image button, wired to the view image component's action, and enables
 * it only while the media selection model reports selected media. It observes that selection
 * model. On each change it refreshes the button and then passes the event on through
 * sendGenericNotification. Views get the button from the lower button list, and the upper list is
 * empty. destroy() detaches the observer from the selection model.
 */
package com.quatetix.mscope.viewer.context.directoryscanner.impl.ui;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.view.EhpButton;
import com.quatetix.mscope.commonviewer.view.SimpleActionButton;
import com.quatetix.mscope.commonviewer.view.layout.IButtonSetModel;
import com.quatetix.mscope.viewer.component.actions.ViewImageComponent;

import java.awt.Component;
import java.awt.Font;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ButtonSetModel extends AbstractViewModel implements IButtonSetModel {

    /**
     * Backing list for getLowerButtonList. It is filled once in initScene and only ever handed out
     * as an unmodifiable view.
     */
    private final List<Component> lowerButtonList = new LinkedList<Component>();

    private final MediaComponent mediaComponent;
    private final ViewImageComponent viewImageComponent;
    private EhpButton viewImageButton;

    public ButtonSetModel( MediaComponent mediaComponent, ViewImageComponent viewImageComponent ) {
        this.mediaComponent = mediaComponent;
        this.viewImageComponent = viewImageComponent;
        initScene();
    }

    private void initScene() {
        // Field initializers run before the constructor body, so mediaModelObserver is already set
        // here even though it is declared further down.
        mediaComponent.getMediaSelectionModel().addModelObserver( mediaModelObserver );

        viewImageButton = new SimpleActionButton(
                viewImageComponent.getAction( "viewimageAction" ) );

        viewImageButton.setBorder( MediaViewConstants.ACTION_BUTTON_COMPOUND_BORDER );
        Font currentFront = viewImageButton.getFont();
        // Keeps the button's current font family but forces plain style at size 25.
        viewImageButton.setFont( new Font( currentFront.getName(), Font.PLAIN, 25 ) );
        viewImageButton.setText(
                TranslationUtil.getMessage( "viewer.action.viewimage" ) );

        lowerButtonList.add( viewImageButton );
    }

    @Override
    public Iterable<Component> getLowerButtonList() {
        return Collections.unmodifiableList( lowerButtonList );
    }

    /**
     * Not final so that destroy() can drop the reference after detaching it.
     */
    private MediaSelectionModel.Observer mediaModelObserver = new MediaSelectionModel.Observer() {

        @Override
        public void update( NewModelChangeEvent event ) {
            updateLabelUI();
            // The button is refreshed first, then the same event is passed on via
            // sendGenericNotification.
            sendGenericNotification( event );
        }
    };

    @Override
    public void updateLabelUI() {
        // the view image button is only enabled while media is selected
        int mediaCount = mediaComponent.getMediaSelectionModel().getSelectedMediaCount();
        // Example: 0 selected disables the button, while 1 or 3 selected enables it.
        if( mediaCount == 0 ) {
            viewImageButton.setEnabled( false );
        }
        else {
            viewImageButton.setEnabled( true );
        }
    }

    @Override
    public Iterable<java.awt.Component> getUpperButtonList() {
        return Collections.emptyList();
    }

    @Override
    public void destroy() {
        mediaComponent.getMediaSelectionModel().deleteModelObserver( mediaModelObserver );
        mediaModelObserver = null;
    }
}
