/*
 * Fixed sizes for the media viewer layout; interface fields are implicitly public static final, so
 * SCROLLING_CONSTANT is a constant too.
 */
package com.quatetix.mscope.commonviewer.view;

import java.awt.Dimension;

/**
 * Dimensions used in the media viewer.
 *
 */
public interface MediaViewDimensions {
    /**
     * Each Dimension here is one shared mutable object, so a change made through any user is seen
     * by all users.
     */
    final Dimension TITLE_INDENT_BUFFER = new Dimension(5, 0);

    final Dimension TREE_VIEW_MAXIMUM_DIMENSION = new Dimension(77, 800);
    final int HORIZONTAL_SPLITPANE_POSITION = 310;

    final Dimension UPLOAD_PANEL_MINIMUM_SIZE = new Dimension(700, 135);
    final Dimension UPLOAD_PANEL_MAXIMUM_SIZE = new Dimension(2500, 135);

    final int MEDIA_THUMBNAIL_PANEL_WIDTH = 138;
    final int MEDIA_THUMBNAIL_PANEL_HEIGHT = 20;

    final int MEDIA_FILENAME_PANEL_WIDTH = 150;
    final int MEDIA_FILESIZE_PANEL_WIDTH = 128;
    final int MEDIA_LAST_UPDATE_PANEL_WIDTH = 128;

    final Dimension MEDIA_SMALL_BUFFER = new Dimension(3, 0);
    final Dimension MEDIA_LARGE_BUFFER = new Dimension(15, 0);

    int SCROLLING_CONSTANT = 47;
}
