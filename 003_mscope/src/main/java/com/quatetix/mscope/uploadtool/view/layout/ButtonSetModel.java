package com.quatetix.mscope.uploadtool.view.layout;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.view.EhpButton;
import com.quatetix.mscope.commonviewer.view.SimpleActionButton;
import com.quatetix.mscope.commonviewer.view.layout.IButtonSetModel;
import com.quatetix.mscope.uploadtool.component.upload.UploadComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * The class for the model associated with the left side panel of the Upload Tool view, which contains
 * primarily the buttons.
 *
 */
public class ButtonSetModel extends AbstractViewModel implements IButtonSetModel {
    /**
     * The lists containing the buttons and components to be displayed on the panel.
     */
    private final List<Component> lowerButtonList = new LinkedList<Component>();
    /**
     * The upper list gets select and deselect only when not in accept-all mode, and the checkbox
     * always, added last. The lower list gets upload or validate first, then reject if it is
     * shown.
     */
    private final List<Component> upperButtonList = new LinkedList<Component>();

    /**
     * Checkbox that controls whether already uploaded media is shown in the filtered media model.
     */
    private JCheckBox isRejectOption = new JCheckBox(TranslationUtilUpload.getMessage("media.selection.checkbox.remove"), true);

    /**
     * The references to the components needed by this model.
     */
    private final MediaComponent mediaComponent;
    private final UploadComponent uploadComponent;

    /**
     * Indicator of whether the Upload Tool's validation is in all-accepted mode or validation is a
     * separate process, not triggered by pressing the upload button.
     */
    private final boolean isAcceptAllMode;

    /**
     * Indicator of whether the Reject button needs to be hidden.
     */
    private final boolean hideRejectButton;

    /**
     * Creates the model as well as all the components of the panel.
     *
     * @param mediaComponent The client with which the model interacts.
     */
    public ButtonSetModel(MediaComponent mediaComponent,
                          UploadComponent uploadComponent,
                          boolean isAcceptAllMode,
                          boolean hideRejectButton) {
        // All four fields must be set before initScene runs, because it reads both flags and both
        // components.
        this.mediaComponent = mediaComponent;
        this.uploadComponent = uploadComponent;
        this.isAcceptAllMode = isAcceptAllMode;
        this.hideRejectButton = hideRejectButton;
        // mediaModelObserver is already non-null here: field initializers run before the
        // constructor body, wherever the field is declared.
        initScene();
    }

    /**
     * Creates all the components of the panel.
     */
    private void initScene() {
        /** Registers an observer on the MediaSelectionModel. */
        mediaComponent.getMediaSelectionModel().addModelObserver(mediaModelObserver);

        /** The buttons are created based on the validation type. */
        if (!isAcceptAllMode) {
            // uploadButton exists only when not in accept-all mode; in that mode it stays null,
            // which is why updateLabelUI checks the same flag first. It starts disabled until the
            // selection observer reports a selected media.
            uploadButton = new SimpleActionButton(uploadComponent.getAction("UploadAction"));
            uploadButton.setEnabled(false);
            uploadButton.setBorder(MediaViewConstants.ACTION_BUTTON_COMPOUND_BORDER);

            EhpButton selectionButton = new SimpleActionButton(mediaComponent.getAction("SelectAllAction"));
            selectionButton.setBorder(MediaViewConstants.ACTION_BUTTON_COMPOUND_BORDER);

            EhpButton deselectionButton = new SimpleActionButton(mediaComponent.getAction("DeselectAllAction"));
            deselectionButton.setBorder(MediaViewConstants.ACTION_BUTTON_COMPOUND_BORDER);

            uploadButton.setText(TranslationUtilUpload.getMessage("media.selection.button.upload"));
            selectionButton.setText(TranslationUtilUpload.getMessage("media.selection.button.select"));
            deselectionButton.setText(TranslationUtilUpload.getMessage("media.selection.button.deselect"));

            lowerButtonList.add(uploadButton);
            upperButtonList.add(selectionButton);
            upperButtonList.add(deselectionButton);
        } else {
            // Create the validate button.
            EhpButton validationButton = new SimpleActionButton(uploadComponent.getAction("ValidateAction"));
            validationButton.setText(TranslationUtilUpload.getMessage("media.selection.button.validate"));
            validationButton.setBorder(MediaViewConstants.ACTION_BUTTON_COMPOUND_BORDER);

            lowerButtonList.add(validationButton);
        }

        /**
         * Reject button is created if applicable.
         */
        if (!hideRejectButton) {
            // rejectButton stays null when hideRejectButton is true. It starts disabled because
            // nothing is selected yet.
            rejectButton = new SimpleActionButton(mediaComponent.getAction("RejectAction"));
            rejectButton.setText(TranslationUtilUpload.getMessage("media.selection.button.reject"));
            rejectButton.setEnabled(false);
            rejectButton.setBorder(MediaViewConstants.ACTION_BUTTON_COMPOUND_BORDER);

            lowerButtonList.add(rejectButton);
        }

        // The checkbox starts checked, but this listener fires only on user action, so its initial
        // state is not pushed to the filtered media model here.
        isRejectOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mediaComponent.getFilteredMediaModel().setShowUploaded(isRejectOption.isSelected());
            }
        });

        // The upload component receives this same checkbox instance, not a copy of its state.
        uploadComponent.setRejectCheckBox(isRejectOption);

        // Non-opaque so the panel background shows behind the checkbox.
        isRejectOption.setOpaque(false);

        /** Shows the checkbox on the model panel. */
        upperButtonList.add(isRejectOption);
    }

    /**
     * @return The checkbox that lets the user determine what to view in the upload source panel.
     */
    public JCheckBox getRejectOption() {
        return isRejectOption;
    }

    /**
     * The buttons on the left panel of the view.
     */
    private EhpButton uploadButton;
    private EhpButton rejectButton;

    @Override
    public Iterable<Component> getLowerButtonList() {
        // Read-only views: callers cannot add or remove, but they see the live list.
        return Collections.unmodifiableList(lowerButtonList);
    }

    @Override
    public Iterable<Component> getUpperButtonList() {
        return Collections.unmodifiableList(upperButtonList);
    }

    /**
     * The observer that notifies the parent an event has occurred.
     */
    private MediaSelectionModel.Observer mediaModelObserver = new MediaSelectionModel.Observer() {
        @Override
        public void update(NewModelChangeEvent event) {
            // Enable states are refreshed before listeners are notified, so listeners see the
            // current buttons.
            updateLabelUI();
            sendGenericNotification(event);
        }
    };

    /**
     * Updates the button UI based on the number of media selected.
     */
    @Override
    public void updateLabelUI() {
        int mediaCount = mediaComponent.getMediaSelectionModel().getSelectedMediaCount();

        // A count of zero disables both buttons and any other count enables them. Each button is
        // guarded by its flag because it is null when not created.
        if (mediaCount == 0) {
            if (!isAcceptAllMode) {
                uploadButton.setEnabled(false);
            }

            if (!hideRejectButton) {
                rejectButton.setEnabled(false);
            }
        } else {
            if (!isAcceptAllMode) {
                uploadButton.setEnabled(true);
            }

            if (!hideRejectButton) {
                rejectButton.setEnabled(true);
            }
        }
    }

    @Override
    public void destroy() {
        // The observer must be removed before the reference is dropped, or the selection model
        // keeps calling it.
        mediaComponent.getMediaSelectionModel().deleteModelObserver(mediaModelObserver);
        mediaModelObserver = null;
    }
}
