/*
 * Shows the current slide's description in a scrolling text pane and refreshes it whenever the
 * description provider notifies. initScene reschedules itself onto the event dispatch thread when
 * called from another thread, and it fills the text once as soon as it is built. The observer is
 * registered in the constructor after initScene is invoked, and it is removed in destroy.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.AntialiasedTextPane;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

class SlideDescriptionSidebarContent extends JComponent implements SidebarContent, Destroyable {
    private final ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider;
    /**
     * This is assigned inside initScene, so it can still be null just after construction when the
     * constructor ran off the event dispatch thread and the rescheduled call has not happened yet.
     */
    private JTextPane textArea;

    SlideDescriptionSidebarContent(ObservableProvider<DisplayedSlideDescription> mediaDescriptionProvider) {
        this.mediaDescriptionProvider = mediaDescriptionProvider;
        initScene();
        // Field initialisers run before the constructor body, so the observer declared further
        // down is already non-null here.
        mediaDescriptionProvider.addObserver(mediaDescriptionObserver);
    }

    @Override
    public void destroy(){
        mediaDescriptionProvider.removeObserver(mediaDescriptionObserver);
        mediaDescriptionObserver = null;
    }

    private void initScene() {
        // Off the event thread, the whole build is queued with invokeLater and this call returns
        // at once.
        if (!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.textArea = new AntialiasedTextPane();
        textArea.setOpaque(false);
        this.add(new JScrollPane(textArea));
        // Fills the pane right away, so an existing description shows without waiting for a
        // provider change.
        update();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void setAsActive() {
        // Empty
    }

    @Override
    public void setAsInactive() {
        // Empty
    }

    @Override
    public Component asComponent() {
        return this;
    }

    private void update() {
        // The chain has no null checks, so the provider value and its slide model must both be
        // non-null whenever this runs.
        String description = mediaDescriptionProvider.getValue().getSlideModel().getSlideDescription();
        if (!StringUtils.isEmpty(description)) {
            // Example: the description "Stained <b>H&E</b>" becomes the text "<html>Stained
            // <b>H&E</b></html>". A null or empty description takes the else branch and clears the
            // pane.
            textArea.setText("<html>" + description + "</html>");
        } else {
            textArea.setText("");
        }
    }

    private ProviderObserver<DisplayedSlideDescription> mediaDescriptionObserver = new AbstractSwingProviderObserver<DisplayedSlideDescription>() {
        @Override
        protected void swingObservableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
            update();
        }
    };
}
