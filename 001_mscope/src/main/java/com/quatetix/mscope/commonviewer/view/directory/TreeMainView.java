/*
 * Builds the directory-selection panel: a folder tree in the centre and, above it, a title bar
 * with a step label, a path filter field and a home icon. The tree is first expanded to the
 * configured directory, and the path it settles on becomes the filter field's starting text. Key,
 * selection and mouse listeners then tie the field and the tree together. All building runs on the
 * Swing event thread.
 */
package com.quatetix.mscope.commonviewer.view.directory;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.directory.FileTreeModel;
import com.quatetix.mscope.commonviewer.directory.MutableSelectionDirectoryModel;
import com.quatetix.mscope.commonviewer.listener.HomeTreeMouseListener;
import com.quatetix.mscope.commonviewer.listener.TreeFileReaderListener;
import com.quatetix.mscope.commonviewer.listener.TreeFileSelectionListener;
import com.quatetix.mscope.commonviewer.listener.TreeFilterKeyListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class TreeMainView extends JPanel implements Destroyable {
    private final MutableSelectionDirectoryModel selectionDirectoryModel;
    private final MediaSelectionModel selectionModel;
    private final String dirToScan;
    private final FileTreeModel fileModel;

    private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger
            .getLogger(TreeMainView.class);

    private final static int FILTER_PANEL_PADDING = 6;


    public TreeMainView(MutableSelectionDirectoryModel selectionDirectoryModel,
                        MediaSelectionModel selectionModel, String dirToScan, FileTreeModel fileModel) {
        this.selectionDirectoryModel = selectionDirectoryModel;
        this.selectionModel = selectionModel;
        this.dirToScan = dirToScan;
        this.fileModel = fileModel;
        init();
    }

    /**
     * Off the event dispatch thread the whole build is re-queued with invokeLater and this call
     * returns, so the panel can still be empty when the constructor returns.
     */
    private void init() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
            return;
        }

        this.setLayout(new BorderLayout());
        this.setBackground(MediaViewConstants.LIGHT_GREY);

        final TreeView directoryTree = new TreeView();
        directoryTree.setModel(fileModel);
        // The will-expand listener is added before expandToPath, so the expansions made there
        // reach it too.
        directoryTree.addTreeWillExpandListener(new TreeFileReaderListener(fileModel));
        // Gets the nearest existing, readable, visible ancestor of dirToScan, or null when
        // dirToScan is empty; that value seeds the filter field.
        final String initialPath = directoryTree.expandToPath(dirToScan);

        TreeRenderer renderer = new TreeRenderer();
        // Leaves get the closed-folder icon, so every node is drawn as a folder.
        renderer.setLeafIcon(renderer.getDefaultClosedIcon());
        directoryTree.setCellRenderer(renderer);

        final JScrollPane treeScrollPane = new JScrollPane();
        this.add(treeScrollPane, BorderLayout.CENTER);

        // Pads the title bar by FILTER_PANEL_PADDING pixels on each side.
        JPanel titlePanel = new JPanel() {
            @Override
            public Insets getInsets() {
                return new Insets(FILTER_PANEL_PADDING, FILTER_PANEL_PADDING, FILTER_PANEL_PADDING,
                        FILTER_PANEL_PADDING);
            }
        };
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.LINE_AXIS));

        JLabel treeStepLabel = new JLabel();
        treeStepLabel.setText(TranslationUtilUpload.getMessage("folder.selection.step"));
        treeStepLabel.setFont(MediaViewConstants.TITLE_FONT);
        titlePanel.add(treeStepLabel);
        titlePanel.add(new JSeparator(JSeparator.VERTICAL));

        final DirectoryFilter searchDirectory = new DirectoryFilter(initialPath);
        searchDirectory.setPreferredSize(new Dimension(120, 20));
        searchDirectory.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        titlePanel.add(searchDirectory);
        searchDirectory.addKeyListener(new TreeFilterKeyListener(directoryTree, searchDirectory));
        // Added only after expandToPath, so the selections made during the initial expansion are
        // not sent to this listener.
        directoryTree.addTreeSelectionListener(new TreeFileSelectionListener(
                selectionDirectoryModel, selectionModel, searchDirectory, directoryTree));

        // ImageIO.read throws IOException when the image cannot be read; the error is logged and
        // the panel is built without the home icon.
        try {
            JLabel home = new JLabel(new ImageIcon(ImageIO.read(ResourceLoader.getResource("images/home.png"))));
            home.setToolTipText(TranslationUtilUpload.getMessage("upload.tree.filter.home"));
            home.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            home.addMouseListener(new HomeTreeMouseListener(directoryTree, searchDirectory));
            titlePanel.add(home);
        } catch (IOException e) {
            LOGGER.error("Could not get resource: images/home.png", e);
        }
        this.add(titlePanel, BorderLayout.NORTH);

        // The model root is hidden, so the first visible level is the root's children, which is
        // where the file chain built by expandToPath starts.
        directoryTree.setRootVisible(false);
        treeScrollPane.setViewportView(directoryTree);
    }

    @Override
    public void destroy() {
        this.removeAll();
    }
}
