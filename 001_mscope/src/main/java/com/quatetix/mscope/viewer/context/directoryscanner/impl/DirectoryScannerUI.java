/*
 * Lays out the directory scanner page: a header with a home button and a centered title, above a
 * horizontal split pane with the tree view on the left and the media selection panel on the right.
 * Both views arrive through the setters and must be set before initScene builds everything on the
 * Swing event thread. destroy() empties the component tree.
 */
package com.quatetix.mscope.viewer.context.directoryscanner.impl;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.view.directory.TreeMainView;
import com.quatetix.mscope.viewer.context.application.impl.PageChangeController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class DirectoryScannerUI extends JComponent {

	private static final int TITLE_FONT_SIZE = 45;
	private static final Color DARK_GRAY = new Color(105, 105, 105);
	private static final int TITLE_VERTICAL_SPACING = 20;
	private static final String HOME_ICON_PATH = "/images/control/localviewerhome.png";
	/**
	 * Created only in initScene, so destroy() needs initScene to have run first.
	 */
	private JPanel jPanelContent;
	private final PageChangeController pageChangeController = PageChangeController.getInstance();
	private TreeMainView treeMainView;
	private JPanel mediaSelectionPanel;
	private Font currentFront;

	public void destroy() {
		SwingUtils.doOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				DirectoryScannerUI.this.setLayout(null);
				DirectoryScannerUI.this.removeAll();
				jPanelContent.setLayout(null);
				jPanelContent.removeAll();
			}
		});
	}

	/**
	 * Both views are read when the task runs, so the setters must have been called before then.
	 * The content panel is added without a constraint, which BorderLayout places in its center.
	 */
	public void initScene() {
		SwingUtils.doOnSwingEventThread(new Runnable() {

			@Override
			public void run() {
				DirectoryScannerUI.this.setLayout(new BorderLayout());
				jPanelContent = new JPanel();
				jPanelContent.setLayout(new BorderLayout());

				// Read before the header is built, because the title takes this font's family
				// name.
				currentFront = jPanelContent.getFont();

				// Adding Header
				jPanelContent.add(createHeaderPanel(), BorderLayout.PAGE_START);

				// Adding Content
				JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treeMainView,
						mediaSelectionPanel);
				// The split pane was created with continuous layout on, so both views are laid out
				// again while the divider is dragged.
				jPanelContent.add(splitPane, BorderLayout.CENTER);

				DirectoryScannerUI.this.add(jPanelContent);
				DirectoryScannerUI.this.setVisible(true);
			}

			private JPanel createHeaderPanel() {
				JPanel jPanelHeader = new JPanel();
				jPanelHeader.setLayout(new BorderLayout());

				ImageIcon icon = new ImageIcon(getClass().getResource(HOME_ICON_PATH));
				JButton homeButton = new JButton(icon);
				// The shared page controller receives this command string when the home button is
				// pressed.
				homeButton.setActionCommand("WelcomePage");
				homeButton.addActionListener(pageChangeController);
				jPanelHeader.add(homeButton, BorderLayout.LINE_START);

				String titleText = TranslationUtil.getMessage("viewer.directoryscanner.page.title");
				JLabel title = new JLabel(titleText, SwingConstants.CENTER);
				title.setFont(new Font(currentFront.getName(), Font.PLAIN, TITLE_FONT_SIZE));
				title.setBorder(new EmptyBorder(TITLE_VERTICAL_SPACING, 0, TITLE_VERTICAL_SPACING, 0));
				title.setForeground(DARK_GRAY);
				jPanelHeader.add(title, BorderLayout.CENTER);

				return jPanelHeader;
			}
		});
	}

	public void setTreeMainView(TreeMainView treeMainView) {
		this.treeMainView = treeMainView;
	}

	public void setMediaSelectionView(JPanel mediaSelectionPanel) {
		this.mediaSelectionPanel = mediaSelectionPanel;
	}
}
