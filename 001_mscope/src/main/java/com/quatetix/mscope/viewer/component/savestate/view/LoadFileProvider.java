/*
 * Lets the user pick one existing file in an open dialog and passes it to a Client, with a preview
 * of the highlighted state file beside the chooser. doWithClient builds the chooser inside a
 * Runnable given to SwingUtils.doOnSwingEventThread and attaches a PreviewImpl as the accessory.
 * It destroys that preview once the dialog closes. The preview listens for the chooser's
 * selected-file changes and reads the file's metadata through ViewerStateFileReaderWriter. It
 * shows the embedded image as the icon and the two text values as a tooltip.
 */
package com.quatetix.mscope.viewer.component.savestate.view;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.ClientRunner;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.viewer.component.savestate.SaveStateComponent;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateFileReaderWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class LoadFileProvider implements ClientRunner<File> {
    private static final Logger LOGGER = Logger.getLogger(LoadFileProvider.class);

    private final String title;
    /**
     * Added to the chooser's list of choosable filters alongside the chooser's own default filter.
     */
    private final FileFilter fileFilter;

    public LoadFileProvider(String title, FileFilter fileFilter) {
        this.title = title;
        this.fileFilter = fileFilter;
    }

    @Override
    public void doWithClient(final Client<File> fileClient) {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                JFileChooser fileChooser = createFileChooser();
                fileChooser.addChoosableFileFilter(fileFilter);
                fileChooser.setDialogTitle(title);
                fileChooser.setMultiSelectionEnabled(false);
                Preview preview = createPreview(fileChooser);
                fileChooser.setAccessory(preview);
                // showOpenDialog blocks until the dialog closes, and the client is called only on
                // approval. Cancelling or closing the window calls nothing.
                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    fileClient.doWith(fileChooser.getSelectedFile());
                }
                // Runs on both the approve and cancel paths, after the client has returned, so the
                // chooser drops its listener reference to the preview.
                preview.destroy();
            }
        });
    }

    /**
     * Overridable factory, so a subclass can supply a different chooser.
     */
    protected JFileChooser createFileChooser() {
        return new JFileChooser();
    }

    protected Preview createPreview(JFileChooser fileChooser) {
        return new PreviewImpl(fileChooser);
    }

    /**
     * Accessory type the chooser gets; Destroyable lets doWithClient detach it from the chooser
     * when the dialog is done.
     */
    static abstract class Preview extends JComponent implements Destroyable {
    }

    private static class PreviewImpl extends Preview implements PropertyChangeListener {
        private static final int BORDER_SIZE = 3;
        /**
         * Fixed width of the thumbnail plus the empty border on both sides. The three size getters
         * keep this width and let the height follow the layout.
         */
        private static final int WIDTH = SaveStateComponent.STATE_FILE_THUMBNAIL_SIZE + 2 * BORDER_SIZE;
        private static final Icon DEFAULT_ICON = new ImageIcon(ResourceLoader.getResource("images/forelogo_opaque.png"));

        private final JFileChooser fileChooser;
        private final JLabel thumbnail;

        private PreviewImpl(JFileChooser fileChooser) {
            this.fileChooser = fileChooser;
            setLayout(new BorderLayout());
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
            thumbnail = new JLabel();
            SwingUtils.setAllSizes(thumbnail, SaveStateComponent.STATE_FILE_THUMBNAIL_SIZE, SaveStateComponent.STATE_FILE_THUMBNAIL_SIZE);
            thumbnail.setIcon(DEFAULT_ICON);
            thumbnail.setHorizontalAlignment(SwingConstants.CENTER);
            thumbnail.setHorizontalTextPosition(SwingConstants.CENTER);

            add(thumbnail, BorderLayout.CENTER);
            // Registers on the chooser so each selection change reaches propertyChange; destroy
            // removes this registration again.
            fileChooser.addPropertyChangeListener(this);
        }

        @Override
        public void destroy() {
            // Drops the thumbnail and layout and stops listening, so later selection changes no
            // longer touch this component.
            removeAll();
            setLayout(null);
            fileChooser.removePropertyChangeListener(this);
        }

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
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            // Only the selected-file property matters; other chooser changes, such as a new
            // directory or filter, are ignored.
            if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(propertyChangeEvent.getPropertyName())) {
                File file = (File) propertyChangeEvent.getNewValue();
                // A null file, or a name not ending in .msv, leaves the previous icon and tooltip
                // in place. The test is case-sensitive, so X.MSV is skipped.
                if (file != null && file.getName() != null && file.getName().endsWith(".msv")) {
                    try {
                        // Reads the whole file into memory and extracts a triple. _1 holds image
                        // bytes, _2 is shown bold as a heading and _3 is shown below a rule.
                        Tuple3<byte[], String, String> metaData = ViewerStateFileReaderWriter.readViewerStateMetaData(FileUtil.getBytesFromFile(file));
                        // A null or zero-length image array falls back to DEFAULT_ICON.
                        thumbnail.setIcon(
                                metaData._1 != null && metaData._1.length != 0
                                        ? new ImageIcon(ImageIO.read(new ByteArrayInputStream(metaData._1)))
                                        : DEFAULT_ICON
                        );
                        // The tooltip is set on the preview component itself, not on the thumbnail
                        // label.
                        setToolTipText(
                                "<html>" +
                                        "<body>" +
                                        "<p><b>" + metaData._2 + "</b></p>" +
                                        "<hr>" +
                                        "<p>" + metaData._3 + "</p>" +
                                        "</body>" +
                                        "</html>"
                        );
                    } catch (Exception e) {
                        // Any failure to read or decode resets the preview to the default look, so
                        // an earlier file's thumbnail and tooltip do not linger.
                        LOGGER.warn("Could not read viewer state file " + file.getPath() + ": " + e.getMessage());
                        thumbnail.setIcon(DEFAULT_ICON);
                        setToolTipText(null);
                    }
                }
            }
        }
    }
}
