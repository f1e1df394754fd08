package com.quatetix.mscope.uploadtool.view.upload;

import java.awt.Dimension;

/**
 * The constants specifying the dimensions of the components in the upload view.
 *
 */
public interface UploadDimensions {
    /**
     * The uniform dimensions of the panels.
     */
    int THUMBNAIL_PANEL_WIDTH = 138;
    /**
     * UploadHeaderView sizes its legend columns with these widths, so changing one moves the
     * header column.
     */
    int FILENAME_PANEL_WIDTH = 200;
    int STATUS_PANEL_WIDTH = 146;
    int PROGRESS_PANEL_WIDTH = 160;
    int ACTION_PANEL_WIDTH = 250;

    /**
     * The dimensions of buttons and the panel containing the buttons.
     */
    Dimension UPLOAD_PANEL_MINIMUM_SIZE = new Dimension(700, 135);
    /**
     * Minimum and maximum share a height of 135, so only the width can change.
     */
    Dimension UPLOAD_PANEL_MAXIMUM_SIZE = new Dimension(2500, 135);

    /**
     * The steps the scrollbar uses.
     */
    int SCROLLING_CONSTANT = 47;
}
