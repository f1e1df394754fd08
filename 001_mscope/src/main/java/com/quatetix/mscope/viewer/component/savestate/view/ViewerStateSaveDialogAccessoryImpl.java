/*
 * Side panel for the save file chooser, with a title field and a wrapping description area, both
 * pre-filled from the given viewer state metadata. Width is fixed at 262 pixels while height
 * follows the chooser's layout. The getters return whatever text the user has typed at the moment
 * they are called.
 */
package com.quatetix.mscope.viewer.component.savestate.view;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaData;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class ViewerStateSaveDialogAccessoryImpl extends ViewerStateSaveDialogAccessory {
    private static final int BORDER_SIZE = 3;
    /**
     * 256 plus a 3-pixel border on each side gives 262.
     */
    private static final int WIDTH = 256 + 2 * BORDER_SIZE;

    private final JTextField titleField;
    private final JTextArea descriptionArea;

    ViewerStateSaveDialogAccessoryImpl(ViewerStateMetaData currentViewerState) {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));

        // The metadata is read only here at construction; afterwards the fields hold the user's
        // text.
        this.titleField = new JTextField(currentViewerState.getTitle());
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setOpaque(false);
        titlePanel.add(titleField);
        titlePanel.setBorder(BorderFactory.createTitledBorder(TranslationUtil.getMessage("viewer.savestate.title")));
        add(titlePanel, BorderLayout.NORTH);

        this.descriptionArea = new JTextArea(currentViewerState.getDescription());
        descriptionArea.setLineWrap(true);
        JScrollPane scrollPane = new JScrollPane(descriptionArea);
        scrollPane.setOpaque(false);
        // Borrowing the text field's border makes the scrolled description area match the title
        // field.
        scrollPane.setBorder(titleField.getBorder());
        JPanel descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.setOpaque(false);
        descriptionPanel.add(scrollPane);
        descriptionPanel.setBorder(BorderFactory.createTitledBorder(TranslationUtil.getMessage("viewer.savestate.description")));
        add(descriptionPanel, BorderLayout.CENTER);
    }

    /**
     * All three size getters pin the width to WIDTH and keep the height the layout computes, so
     * the chooser cannot stretch or squeeze the panel sideways.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(WIDTH, super.getMinimumSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(WIDTH, super.getMaximumSize().height);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(WIDTH, super.getPreferredSize().height);
    }

    @Override
    String getTitle() {
        return titleField.getText();
    }

    @Override
    String getDescription() {
        return descriptionArea.getText();
    }
}
