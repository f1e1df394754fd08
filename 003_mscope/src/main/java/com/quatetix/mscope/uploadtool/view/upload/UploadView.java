/*
 * Lists one UploadPanel for each media in the upload model, stacked vertically with alternating
 * row colours. It observes the UploadModel, and every change rebuilds the list from scratch. A
 * rebuild removes the old rows, destroys them so they stop observing their button models, and
 * creates a new UploadBox, UploadButtonModel and action set for each media. panels keeps the
 * current rows so the next rebuild can destroy them.
 */
package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.uploadtool.component.upload.UploadBox;
import com.quatetix.mscope.uploadtool.component.upload.UploadComponent;
import com.quatetix.mscope.uploadtool.component.upload.UploadModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UploadView extends JPanel implements Destroyable {
    
    private final UploadComponent uploadComponent;
    private final UploadActionSetFactory actionSetFactory;
    
    /**
     * Holds the rows from the last rebuild, kept only so cleanUpOldObservers can destroy them.
     */
    private final List<UploadPanel> panels;
    
    public UploadView(UploadComponent uploadComponent){
        this.uploadComponent = uploadComponent;
        actionSetFactory = uploadComponent.getUploadActionSetFactory();
        
        // uploadModelObserver is set by its field initializer, which runs before the constructor
        // body, so it is not null here.
        this.uploadComponent.getUploadModel().addModelObserver(uploadModelObserver);
        
        panels = new ArrayList<>();
        
        initScene();
    }
    
    @Override
    public void destroy() {
        // Detaches from the upload model and clears the field, so no later change can start a
        // rebuild.
        uploadComponent.getUploadModel().deleteModelObserver(uploadModelObserver);
        uploadModelObserver = null;
        removeAll();
    }
    
    
    private void initScene(){
        if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBackground(MediaViewConstants.WHITE);
        setAlignmentX(JPanel.CENTER_ALIGNMENT);
        
        updateViewUI();
    }
    
    /**
     * Model changes may arrive on any thread; the update(event) call inside the Runnable resolves
     * to this observer's own update, so it passes the check again on the event thread before
     * rebuilding.
     */
    private UploadModel.Observer uploadModelObserver = new UploadModel.Observer() {
        @Override
        public void update(NewModelChangeEvent event) {
            if(!SwingUtilities.isEventDispatchThread()){
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        update(event);
                    }
                });
                return;
            }
            updateViewUI();
        }
    };
    
    private void updateViewUI(){
        // The rows are taken off screen first, then each old panel is destroyed, before any new
        // row is made.
        removeAll();
        cleanUpOldObservers();
        
        // The counter starts at 1, so the first row gets ROW_ODD_COLOR, the second ROW_EVEN_COLOR,
        // and so on.
        int i = 1;
        for(MediaBox mediaBox:uploadComponent.getUploadModel().getMedias()){
            // A new UploadBox is requested for each media on every rebuild; the cast assumes each
            // media is a MutableMediaBox and throws ClassCastException otherwise.
            UploadBox box = uploadComponent.getUploadMediaManager().createUploadBox((MutableMediaBox) mediaBox);
            // Each row's actions come from the factory, chosen by the box's upload process.
            UploadPanel uploadPanel = new UploadPanel((i % 2 == 0) ? MediaViewConstants.ROW_EVEN_COLOR : MediaViewConstants.ROW_ODD_COLOR, new UploadButtonModel(box), actionSetFactory.getUploadActionSet(box.getUploadProcess()));
            add(uploadPanel);
            panels.add(uploadPanel);
            i++;
        }
        
        // Rows were added after layout, so the list must be laid out again and repainted.
        revalidate();
        repaint();
        
    }
    
    
    private void cleanUpOldObservers(){
        // Every old panel is destroyed and the list is cleared, so no panel is destroyed twice or
        // keeps watching its button model.
        for (UploadPanel panel : panels) {
            panel.destroy();
        }
        panels.clear();
    }
}
