/*
 * Shows one upload as a single row: thumbnail, shortened name, translated status with a coloured
 * circle and an optional warning icon, a progress bar with ETA and elapsed time, and resume and
 * cancel buttons. The constructor registers the panel as an observer of its UploadButtonModel, and
 * each viewModelUpdate re-reads every shown value from that model in updateUploadUI. destroy
 * removes that registration. Both building and refreshing are moved onto the Swing event thread
 * with invokeLater, and that queue runs in order, so a deferred initScene runs before any refresh
 * queued after it.
 */
package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.listener.WarningNotificationMouseListener;
import com.quatetix.mscope.commonviewer.view.CirclePanel;
import com.quatetix.mscope.commonviewer.view.EhpButton;
import com.quatetix.mscope.commonviewer.view.MediaViewDimensions;
import com.quatetix.mscope.commonviewer.view.SimpleActionButton;
import com.quatetix.mscope.commonviewer.view.layout.LayoutPanel;
import com.quatetix.mscope.commonviewer.view.media.DashedBorder;
import com.quatetix.mscope.imaging.ImageUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class UploadPanel extends JPanel implements Destroyable, ViewModelObserver {
    
    private final UploadActionSet actions;
    
    /**
     * Filled in by updateUploadUI; they are created in initScene, so they stay null until it has
     * run on the event thread.
     */
    private JLabel thumbnailLabel, nameLabel, statusLabel, messageLabel, etaLabel, elapsed;
    private JProgressBar progressBar;
    private CirclePanel circlePanel;
    private Color color;
    private UploadButtonModel buttonModel;
    
    private EhpButton resumeButton;
    private EhpButton cancelButton;
    
    public UploadPanel(Color color, UploadButtonModel buttonModel, final UploadActionSet actions) {
        this.buttonModel = buttonModel;
        this.color = color;
        this.actions = actions;
        // The panel is registered as an observer before its components exist; the constructor can
        // return while initScene is still queued.
        buttonModel.addModelObserver(this);
        initScene();
    }
    
   private void initScene(){
        // Off the event thread, initScene queues itself and returns, so every component is created
        // on the event thread.
        if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }
        // A left-aligned FlowLayout puts the cells in one row, in the order they are added at the
        // end of this method.
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        setLayout(flowLayout);
        
        //--Thumbnail
        LayoutPanel thumbnailPanel = new LayoutPanel(138, UploadDimensions.UPLOAD_PANEL_MINIMUM_SIZE.height, BoxLayout.LINE_AXIS);
        thumbnailPanel.setBorder(new DashedBorder());
        
        //--Name
        LayoutPanel namePanel = new LayoutPanel(200, UploadDimensions.UPLOAD_PANEL_MINIMUM_SIZE.height, BoxLayout.LINE_AXIS);
        namePanel.setBorder(new DashedBorder());
        
        //--Status
        LayoutPanel cPanel = new LayoutPanel(14, 14, BoxLayout.LINE_AXIS);
        LayoutPanel statusPanel = new LayoutPanel(146, UploadDimensions.UPLOAD_PANEL_MINIMUM_SIZE.height, BoxLayout.LINE_AXIS);
        statusPanel.setBorder(new DashedBorder());
        
        //--Progress Bar
        LayoutPanel progressPanel = new LayoutPanel(160, UploadDimensions.UPLOAD_PANEL_MINIMUM_SIZE.height, BoxLayout.LINE_AXIS);
        progressPanel.setBorder(new DashedBorder());
        
        //--Button
        LayoutPanel buttonPanel = new LayoutPanel(250, UploadDimensions.UPLOAD_PANEL_MINIMUM_SIZE.height, BoxLayout.LINE_AXIS);
        
        //--Progress Panel
        LayoutPanel innerProgressPanel = new LayoutPanel(146, 70, BoxLayout.PAGE_AXIS);
        
        nameLabel = new JLabel();
        thumbnailLabel = new JLabel();
        statusLabel = new JLabel();
        
        messageLabel = new JLabel();
        messageLabel.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        
        etaLabel = new JLabel();
        etaLabel.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        
        // Starts with the model's current status colour; updateUploadUI sets it again on every
        // change.
        circlePanel = new CirclePanel(buttonModel.getColorStatus());
        
        elapsed = new JLabel();
        elapsed.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        
        resumeButton = new SimpleActionButton(actions.getResumeAction());
        // This label is only the first text shown, because updateUploadUI replaces it with
        // buttonModel.getResumeText(); the cancel label is replaced in the same way.
        resumeButton.setText(TranslationUtilUpload.getMessage("upload.status.panel.button.resume"));
        resumeButton.setBorder(MediaViewConstants.ACTION_BUTTON_COMPOUND_BORDER);
        
        cancelButton = new SimpleActionButton(actions.getCancelAction());
        cancelButton.setText(TranslationUtilUpload.getMessage("upload.status.panel.button.cancel"));
        cancelButton.setBorder(MediaViewConstants.ACTION_BUTTON_COMPOUND_BORDER);

        progressBar = new JProgressBar();
        // With a range of 0 to 100, the value from getProgress is shown as a percentage, and
        // setStringPainted draws that percentage on the bar.
        progressBar.setMaximum(100);
        progressBar.setMinimum(0);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setAlignmentY(JProgressBar.CENTER_ALIGNMENT);

        thumbnailPanel.add(thumbnailLabel);
        thumbnailPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        namePanel.add(nameLabel);
        statusPanel.add(statusLabel);
        cPanel.add(circlePanel);
        statusPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        statusPanel.add(cPanel);
        statusPanel.add(messageLabel);
        // Clicks on the message label go to WarningNotificationMouseListener with this upload's
        // media box; updateUploadUI only controls the icon and the hand cursor that show a message
        // is present.
        messageLabel.addMouseListener(new WarningNotificationMouseListener(this, buttonModel.getUploadBox().getMediaBox()));
        

        innerProgressPanel.add(progressBar);
        innerProgressPanel.add(etaLabel);
        innerProgressPanel.add(elapsed);
        progressPanel.add(innerProgressPanel);
        
        buttonPanel.add(resumeButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(cancelButton);

        add(Box.createRigidArea(MediaViewDimensions.TITLE_INDENT_BUFFER));
        add(thumbnailPanel);
        add(namePanel);
        add(statusPanel);
        add(progressPanel);
        add(buttonPanel);

        // The preferred size equals the minimum size, and the maximum size is separate, so the row
        // may grow up to UPLOAD_PANEL_MAXIMUM_SIZE.
        setMinimumSize(UploadDimensions.UPLOAD_PANEL_MINIMUM_SIZE);
        setPreferredSize(UploadDimensions.UPLOAD_PANEL_MINIMUM_SIZE);
        setMaximumSize(UploadDimensions.UPLOAD_PANEL_MAXIMUM_SIZE);
        setBackground(color);
        
        // Fills in the values right after building, so the row does not first appear empty.
        updateUploadUI();
    }
    
    @Override
    public void destroy() {
        // After this call, model changes no longer reach this panel; UploadView calls it on every
        // old row before it rebuilds.
        buttonModel.deleteModelObserver(this);
    }
    
    @Override
    public void viewModelUpdate(NewModelChangeEvent event) {
        updateUploadUI();
    }
    
    private void updateUploadUI(){
        // Uses the same event-thread check as initScene, since Swing components may only be
        // changed on that thread.
        if(!SwingUtilities.isEventDispatchThread()){
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateUploadUI();
                }
            });
            return;
        }
        nameLabel.setText(stringTrimUtil(buttonModel.getName()));
        // The label can hold a shortened name, so the tooltip keeps the full name.
        nameLabel.setToolTipText(buttonModel.getName());
        thumbnailLabel.setIcon(buttonModel.getMediaImage());
        thumbnailLabel.setText("");
        // getStatus gives a translation key rather than text to show.
        statusLabel.setText(TranslationUtilUpload.getMessage(buttonModel.getStatus()));
        etaLabel.setText(TranslationUtilUpload.getMessage("upload.status.eta", buttonModel.getETA()));
        elapsed.setText(TranslationUtilUpload.getMessage("upload.status.elapsed", buttonModel.getDuration()));
        String statusMessage = buttonModel.getUploadBox().getMediaBox().getMessage();
        // The warning icon and hand cursor appear only when the media box has a non-empty message;
        // otherwise both are cleared, so a row that had a warning loses it.
        if (!StringUtils.isEmpty(statusMessage)) {
            messageLabel.setIcon(new ImageIcon(ImageUtil.getSafeImageResource("/images/warning_16x16.png", 16, 16)));
            messageLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
        else {
            messageLabel.setIcon(null);
            messageLabel.setCursor(null);
        }
        circlePanel.setColor(buttonModel.getColorStatus());
        resumeButton.setEnabled(buttonModel.isResumeEnabled());
        cancelButton.setEnabled(buttonModel.isCancelEnabled());
        resumeButton.setText(buttonModel.getResumeText());
        cancelButton.setText(buttonModel.getCancelText());
        progressBar.setValue(buttonModel.getProgress());
        // Text widths and icons may have changed, so the row is laid out again and then repainted.
        invalidate();
        revalidate();
        repaint();
        
    }
    
    // Shortens names longer than 35 characters to 34, ending in "..."
    private String stringTrimUtil(String name){
        // For example, a 40-character name keeps characters 0 to 30 and gains dots at 31 to 35;
        // substring(0, 34) then drops 34 and 35, giving 31 characters plus "...". Any length above
        // 35 makes sure index 35 exists.
        if(name.length() > 35){
            char[] chars = name.toCharArray();
            for(int i = 31; i <= 35; i++){
                chars[i] = '.';
            }
            String value = new String(chars);
            value = value.substring(0, 34);
            return value;
        }
        else{
            return name;
        }
    }
}
