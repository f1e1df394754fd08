/*
 * Builds one row of the media list for a single media box: a thumbnail, a file name with a status
 * icon, the file size and the last-modified date, each in its own fixed-width transparent column
 * with rigid gaps between them. The panel observes two models. Media-box changes put a check icon
 * beside the name once the box is uploaded, and selection changes switch the background between
 * the selected blue and the row's default color. The row is built on the Swing event thread, and
 * destroy() unregisters both observers and destroys the labels.
 */
package com.quatetix.mscope.commonviewer.view.media;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.util.StringUtil;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.component.media.MediaModel;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.listener.MediaSelectionMouseListener;
import com.quatetix.mscope.commonviewer.listener.buttons.AbstractButtonAction;
import com.quatetix.mscope.commonviewer.view.MediaViewDimensions;
import com.quatetix.mscope.commonviewer.view.layout.LayoutPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Serves as the wrapper panel for each individual media item added to the the View.
 */
public class MediaPanel extends JPanel implements Destroyable {

    /**
     * Background shown while this panel's box is selected; otherwise the row's default color is
     * used.
     */
    public static final Color ROW_SELECTED = new Color(80, 180, 254);

    private final MediaBox mediaBox;
    private final MediaSelectionModel selectionModel;
    private final MediaModel mediaModel;
    /**
     * Color restored on deselection; it starts as white and setEven replaces it with the row
     * stripe.
     */
    private Color defaultColor;
    /**
     * The label beside the file name that receives the check icon; it is assigned in initScene and
     * read by updateLabelUI.
     */
    private MediaLabel iconLabel;
    private AbstractButtonAction action;
    private final DestroyableSupport ds = new DestroyableSupport();

    public MediaPanel(final MediaBox mediaBox, final MediaSelectionModel selectionModel,
                      final MediaModel mediaModel,final AbstractButtonAction action) {
        this.mediaBox = mediaBox;
        this.selectionModel = selectionModel;
        // Both observer fields are initialized before the constructor body runs, so the objects
        // registered here are non-null.
        this.selectionModel.addModelObserver(mediaSelectionObserver);
        this.mediaModel = mediaModel;
        this.action = action;
        this.mediaBox.addModelObserver(mediaBoxObserver);
        defaultColor = MediaViewConstants.WHITE;
        initScene();
    }

    private void initScene() {
        // Off the event thread the build is only queued, and the constructor returns an empty
        // panel that fills in when the queued call runs.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    initScene();
                }
            });
            return;
        }

        setLayout(new BorderLayout());

        // Definition of the wrapper panel to hold all the media box components.
        JPanel informationPanel = new JPanel();
        informationPanel.setOpaque(false);
        informationPanel.setLayout(new BoxLayout(informationPanel, BoxLayout.LINE_AXIS));

        // Construct all of the media labels for the panel.
        final MediaLabel mediaLabel = ds.d(new MediaLabel(mediaBox, "", true));
        // Clicks on the file name and clicks on the panel background each go through their own
        // listener instance, built from the same box, models and action.
        MediaSelectionMouseListener mouseListener = new MediaSelectionMouseListener(
                mediaBox, selectionModel, mediaModel, action);
        // The name is cut to at most 19 characters by stringResizeUtil, while the tooltip keeps
        // the full file name.
        final MediaLabel fileNameLabel = ds.d(new MediaLabel(mediaBox, stringResizeUtil
                (mediaBox.getReference(), 20), false));
        fileNameLabel.addMouseListener(mouseListener);
        fileNameLabel.setToolTipText(mediaBox.getMediaFile().getName());

        // Starts with no text or icon; updateLabelUI puts the check mark here.
        final MediaLabel iconLabel = ds.d(new MediaLabel(mediaBox, "", false));
        this.iconLabel = iconLabel;

        String fileSize = StringUtil.getFormattedFileSize(mediaBox.getSize());
        final MediaLabel fileSizeLabel = ds.d(new MediaLabel(mediaBox, fileSize, false));

        // lastModified gives milliseconds since the epoch, which Date wraps directly, and a
        // missing file gives 0. The date is formatted in the default locale's date style.
        Date updatedDate = new Date(mediaBox.getMediaFile().lastModified());
        String date = DateFormat.getDateInstance().format(updatedDate);
        final MediaLabel lastUpdatedLabel = ds.d(new MediaLabel(mediaBox, date, false));

        mediaLabel.setIcon(new ImageIcon(mediaBox.getMediaImage()));

        // Starts with the status type's color; MediaView then calls setEven, which replaces it
        // with the row stripe.
        setBackground(mediaBox.getMediaStatusType().getColor());
        addMouseListener(new MediaSelectionMouseListener(mediaBox, selectionModel, mediaModel,
                action));

        // Panel definitions for all the labels, each panel holds its label at a fixed width.
        // The height follows the minimum height of this panel.
        LayoutPanel mediaThumbnailPanel = new LayoutPanel(MediaViewDimensions.MEDIA_THUMBNAIL_PANEL_WIDTH,
                this.getMinimumSize().height + 5, BoxLayout.LINE_AXIS);
        mediaThumbnailPanel.setOpaque(false);
        mediaThumbnailPanel.add(mediaLabel);
        mediaThumbnailPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        mediaThumbnailPanel.setBorder(new DashedBorder());

        // getMinimumSize is overridden, so every column is the UPLOAD_PANEL_MINIMUM_SIZE height
        // plus 5 pixels.
        LayoutPanel fileNamePanel = new LayoutPanel(MediaViewDimensions.MEDIA_FILENAME_PANEL_WIDTH,
                this.getMinimumSize().height + 5, BoxLayout.LINE_AXIS);
        fileNamePanel.add(iconLabel);
        fileNamePanel.add(Box.createRigidArea(new Dimension(4, 0)));
        fileNamePanel.add(fileNameLabel);
        fileNamePanel.setBorder(new DashedBorder());
        fileNamePanel.setOpaque(false);

        LayoutPanel fileSizePanel = new LayoutPanel(MediaViewDimensions.MEDIA_FILESIZE_PANEL_WIDTH,
                this.getMinimumSize().height + 5, BoxLayout.LINE_AXIS);
        fileSizePanel.add(fileSizeLabel);
        fileSizePanel.setBorder(new DashedBorder());
        fileSizePanel.setOpaque(false);

        LayoutPanel lastUpdatePanel = new LayoutPanel(MediaViewDimensions.MEDIA_LAST_UPDATE_PANEL_WIDTH,
                this.getMinimumSize().height + 5, BoxLayout.LINE_AXIS);
        lastUpdatePanel.add(lastUpdatedLabel);
        // The last column gets no dashed border, so the row ends without a divider.
        lastUpdatePanel.setOpaque(false);

        // Add the panels to the wrapping informationPanel.
        informationPanel.add(Box.createRigidArea(MediaViewDimensions.MEDIA_LARGE_BUFFER));
        informationPanel.add(mediaThumbnailPanel);
        informationPanel.add(Box.createRigidArea(MediaViewDimensions.MEDIA_SMALL_BUFFER));
        informationPanel.add(fileNamePanel);
        informationPanel.add(Box.createRigidArea(MediaViewDimensions.MEDIA_SMALL_BUFFER));

        informationPanel.add(fileSizePanel);
        informationPanel.add(Box.createRigidArea(MediaViewDimensions.MEDIA_SMALL_BUFFER));

        informationPanel.add(lastUpdatePanel);

        add(informationPanel, BorderLayout.CENTER);

        // Left alignment lets rows line up inside MediaView's vertical BoxLayout.
        this.setAlignmentX(Component.LEFT_ALIGNMENT);

        // A box that is already uploaded when the row is built shows its check mark at once.
        updateLabelUI();
    }

    /**
     * Sets the background color of the panel to be even or odd, depending on the row of the
     * panel.
     *
     * @param isEven
     *            whether the panel is on an even row
     */
    public void setEven(boolean isEven) {
        // The stripe is both shown now and stored as the default, so a later deselection restores
        // it rather than white or the status color.
        if (isEven) {
            this.setBackground(MediaViewConstants.ROW_EVEN_COLOR);
            setDefaultColor(MediaViewConstants.ROW_EVEN_COLOR);
        } else {
            this.setBackground(MediaViewConstants.ROW_ODD_COLOR);
            setDefaultColor(MediaViewConstants.ROW_ODD_COLOR);
        }
    }

    /**
     * Returns the MediaBox that this panel represents.
     */
    MediaBox getMediaBox() {
        return mediaBox;
    }


    @Override
    public Dimension getMinimumSize() {
        return MediaViewDimensions.UPLOAD_PANEL_MINIMUM_SIZE;
    }


    @Override
    public Dimension getMaximumSize() {
        return MediaViewDimensions.UPLOAD_PANEL_MAXIMUM_SIZE;
    }

    /**
     * The preferred size equals the minimum, so a BoxLayout parent starts each row at that size
     * and can grow it only up to the maximum.
     */
    @Override
    public Dimension getPreferredSize() {
        return MediaViewDimensions.UPLOAD_PANEL_MINIMUM_SIZE;
    }

    /**
     * Observes the MediaBox for changes.
     */
    private MediaBox.Observer mediaBoxObserver = new MediaBox.Observer() {

        @Override
        public void update(final NewModelChangeEvent event) {
            // Notifications may arrive on any thread, so the update is re-posted to the event
            // thread before Swing components are touched.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        update(event);
                    }
                });
                return;
            }
            updateLabelUI();
        }
    };


    private void updateLabelUI() {
        // Only the UPLOADED status sets an icon, and other statuses leave the current icon in
        // place, so a check mark stays once it is shown.
        if (mediaBox.getMediaStatusType() == MediaStatusType.UPLOADED) {
            iconLabel.setIcon(new ImageIcon(ResourceLoader.getResource("images/check.png")));
        }
    }

    /**
     * Observes the MediaSelectionModel for changes.
     */
    private MediaSelectionModel.Observer mediaSelectionObserver = new
            MediaSelectionModel.Observer() {
        @Override
        public void update(final NewModelChangeEvent event) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        update(event);
                    }
                });
                return;
            }
            // Every selection event recomputes the background, whether or not this box's selection
            // changed.
            updateMediaUI();
        }
    };

    private void updateMediaUI() {
        // For example, selecting this box turns the row blue, and deselecting it returns the row
        // to the even or odd stripe set by setEven.
        setBackground(selectionModel.isSelected(mediaBox) ? ROW_SELECTED : defaultColor);
    }

    @Override
    public void destroy() {
        // Unregisters both observers and destroys the labels, so the selection model and MediaBox
        // no longer call this panel or its labels.
        selectionModel.deleteModelObserver(mediaSelectionObserver);
        // The observer fields are nulled after they are unregistered, which drops the panel's
        // references to them.
        mediaSelectionObserver = null;
        mediaBox.deleteModelObserver(mediaBoxObserver);
        mediaBoxObserver = null;
        ds.destroy();
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    /**
     * Changes only the color used on deselection; the current background stays as it is until the
     * next selection change.
     */
    public void setDefaultColor(Color defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Input longer than maxLength comes back as maxLength - 1 characters ending in three dots.
     * With maxLength 20 and a 25-character name, indices 16 to 20 become dots and the first 19
     * characters are kept, giving 16 original characters plus "...". Input of maxLength or fewer
     * characters is returned unchanged. maxLength must be at least 4, and null input throws
     * NullPointerException.
     */
    private String stringResizeUtil(String input, int maxLength) {
        if (input.length() > maxLength) {
            char[] temp = input.toCharArray();
            for (int i = maxLength - 4; i <= maxLength; i++) {
                temp[i] = '.';
            }
            String value = new String(temp);
            value = value.substring(0, maxLength - 1);
            return value;
        }
        return input;
    }


}
