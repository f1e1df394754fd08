/*
 * Builds the welcome screen: a title block, a button that asks the shared page controller for the
 * directory scanner page, and a scrolling grid of recent-media buttons taken from the local
 * configuration cache. Setup runs through the Swing event-thread helper. The page observes the
 * local configuration manager, and each notification clears and rebuilds the recent grid. Each
 * rebuild starts a background thread that replaces the buttons' placeholder icons with generated
 * thumbnails, posting each change back to the event thread. destroy() stops observing, empties the
 * component tree and waits for the most recently started thumbnail thread.
 */
package com.quatetix.mscope.viewer.context.application.impl.ui;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.ui.RoundButton;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.component.thumbnail.UniversalThumbnailGenerator;
import com.quatetix.mscope.viewer.context.application.impl.PageChangeController;
import com.quatetix.mscope.viewer.localconfig.LocalConfigManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Implements Observer so that update() runs when the local configuration manager notifies.
 * initScene registers this page and destroy() removes it.
 */
public class WelcomePage extends JComponent implements Observer {

	private static final Logger LOGGER = Logger.getLogger(WelcomePage.class);
	private static final Color BACKGROUND_COLOR = new Color(225, 225, 231);
	private static final Color VIOLET = new Color(134, 77, 140);
	private static final Color DARK_GREEN = new Color(72, 142, 146);
	private static final Color WHITE = Color.WHITE;
	private static final int TITLE_FONT_SIZE = 80;
	private static final int SUB_TITLE_FONT_SIZE = 17;
	private static final int HEADER_1_FONT_SIZE = 35;
	private static final int HEADER_2_FONT_SIZE = 25;
	private static final int SMALL_PADDING = 12;
	private static final int MEDIUM_PADDING = 30;
	private static final int LARGE_PADDING = 100;
	private static final int SECTION_HEADER_HEIGHT = 50;
	private static final int LARGE_BUTTON_HEIGHT = 100;
	private static final int PANEL_MIN_SIZE = 100;
	private static final int ROUND_BUTTON_RADIUS = 30;
	/**
	 * Shared by every rebuild to print each recent entry's date to the minute on a 24-hour clock.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Used as a width so that the vertical BoxLayout stretches the browse button and the recent
	 * panel across whatever width the page offers.
	 */
	private static final int MAX_VALUE = Integer.MAX_VALUE;
	/**
	 * Created on the event thread by initScene, which must therefore have run before destroy()
	 * empties this panel.
	 */
	private JPanel jPanelContent;

	private final PageChangeController pageChangeController = PageChangeController.getInstance();
	private final ActionNGWithParam<Media> switchMediaAction;
	private final JPanel recentFilesPanel = new JPanel();
	/**
	 * Default font of the content panel, read once in initScene. Only its family name is reused,
	 * at the sizes above, for every label and button on the page.
	 */
	private Font currentFront;
	/**
	 * Holds only the thread started by the latest rebuild. Each rebuild overwrites it, and
	 * destroy() waits on whichever thread is stored.
	 */
	private Thread thumbnailGenerationThread;
	/**
	 * One generator shared by all thumbnail passes, including passes started by earlier rebuilds.
	 */
	private final UniversalThumbnailGenerator thumbnailProvider = new UniversalThumbnailGenerator();

	public WelcomePage(ActionNGWithParam<Media> switchMediaAction) {
		this.switchMediaAction = switchMediaAction;
		// Building the scene also registers this page as an observer and fills the recent grid
		// once.
		initScene();
	}

	/**
	 * Runs on the event thread. Removing the observer first means no later notification can start
	 * a rebuild on the emptied page. The join blocks until the latest thumbnail pass finishes.
	 * Icon updates that pass queued with invokeLater run only after this task returns.
	 */
	public void destroy() {
		SwingUtils.doOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				LocalConfigManager.getInstance().deleteObserver(WelcomePage.this);
				WelcomePage.this.setLayout(null);
				WelcomePage.this.removeAll();
				jPanelContent.setLayout(null);
				jPanelContent.removeAll();
				try {
					thumbnailGenerationThread.join();
				} catch (InterruptedException e) {
					LOGGER.error("Error while joining thumbnail generation thread: ", e);
				}
				thumbnailGenerationThread = null;
			}
		});
	}

	/**
	 * Order matters here. The content panel must exist before its font is read, and the font must
	 * be read before the title, browse button and recent panel are built, since each of them takes
	 * its font family from it. The glue between sections shares spare vertical space among them.
	 */
	private void initScene() {
		SwingUtils.doOnSwingEventThread(new Runnable() {

			@Override
			public void run() {
				WelcomePage.this.setLayout(new BorderLayout());
				createPanelContent();

				currentFront = jPanelContent.getFont();

				jPanelContent.add(Box.createVerticalGlue());
				jPanelContent.add(createTitlePanel());
				jPanelContent.add(Box.createVerticalGlue());

				jPanelContent.add(createBrowseButton());
				jPanelContent.add(Box.createVerticalGlue());
				jPanelContent.add(createRecentFilesPanel());
				jPanelContent.add(Box.createVerticalGlue());

				WelcomePage.this.add(jPanelContent, BorderLayout.CENTER);

				// Registered before the first fill, so the grid is built from the cache now and
				// rebuilt on later changes.
				LocalConfigManager.getInstance().addObserver(WelcomePage.this);
				populateRecentFilesPanel();

				WelcomePage.this.setVisible(true);
			}
		});
	}

	private void createPanelContent() {
		jPanelContent = new JPanel();
		jPanelContent.setLayout(new BoxLayout(jPanelContent, BoxLayout.Y_AXIS));
		jPanelContent.setBackground(BACKGROUND_COLOR);
		// Pads the content by 100 pixels on the left and right, with nothing above or below.
		jPanelContent.setBorder(new EmptyBorder(0, LARGE_PADDING, 0, LARGE_PADDING));
	}

	/**
	 * The shared controller is the listener, and it receives this action command string in the
	 * ActionEvent when the button is pressed.
	 */
	private JButton createBrowseButton() {
		RoundButton browseButton = new RoundButton(TranslationUtil.getMessage("viewer.welcomepage.goto.directoryscannerpage"));

		browseButton.setActionCommand("DirectoryScannerPage");
		browseButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		browseButton.setBackground(VIOLET);
		browseButton.setContentAreaFilled(false);
		browseButton.setOpaque(true);
		browseButton.setForeground(WHITE);
		// A width of MAX_VALUE with a fixed 100-pixel height lets the vertical BoxLayout stretch
		// the button only horizontally.
		browseButton.setPreferredSize(new Dimension(MAX_VALUE, LARGE_BUTTON_HEIGHT));
		browseButton.setMaximumSize(new Dimension(MAX_VALUE, LARGE_BUTTON_HEIGHT));
		browseButton.setFont(new Font(currentFront.getName(), Font.PLAIN, HEADER_1_FONT_SIZE));

		browseButton.setRadius(ROUND_BUTTON_RADIUS);

		browseButton.addActionListener(pageChangeController);
		return browseButton;
	}

	/**
	 * The holder is built once and stacks a green header over a scroll pane that wraps the shared
	 * recentFilesPanel. Later rebuilds change only that inner panel, in place.
	 */
	private JPanel createRecentFilesPanel() {

		JPanel recentFilesPanelHolder = new JPanel();
		recentFilesPanelHolder.setLayout(new BoxLayout(recentFilesPanelHolder, BoxLayout.Y_AXIS));
		// The holder's height is at least 100, prefers 400 (4 × 100) and is at most 800 (8 × 100),
		// while its width is left unbounded.
		recentFilesPanelHolder.setMinimumSize(new Dimension(PANEL_MIN_SIZE, PANEL_MIN_SIZE));
		recentFilesPanelHolder.setPreferredSize(new Dimension(MAX_VALUE, PANEL_MIN_SIZE * 4));
		recentFilesPanelHolder.setMaximumSize(new Dimension(MAX_VALUE, PANEL_MIN_SIZE * 8));
		recentFilesPanelHolder.setBackground(BACKGROUND_COLOR);

		// RECENT FILES PANEL
		recentFilesPanel.setLayout(new WrapLayout(FlowLayout.LEFT, PANEL_MIN_SIZE, MEDIUM_PADDING));
		recentFilesPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		recentFilesPanel.setBackground(WHITE);

		// RECENT TITLE
		JLabel title = new JLabel(TranslationUtil.getMessage("viewer.welcomepage.recentfiles"));
		title.setFont(new Font(currentFront.getName(), Font.PLAIN, HEADER_2_FONT_SIZE));
		title.setForeground(WHITE);
		title.setBorder(new EmptyBorder(SMALL_PADDING, SMALL_PADDING, SMALL_PADDING, SMALL_PADDING));

		JPanel recentFilesTitlePanel = new JPanel();
		recentFilesTitlePanel.setLayout(new BorderLayout());
		// BEFORE_LINE_BEGINS places the title at the line start of the green bar.
		recentFilesTitlePanel.add(title, BorderLayout.BEFORE_LINE_BEGINS);
		recentFilesTitlePanel.setBackground(DARK_GREEN);
		recentFilesTitlePanel.setSize(new Dimension(MAX_VALUE, SECTION_HEADER_HEIGHT));

		// Scrollbars appear only when the wrapped buttons exceed the visible height or width.
		JScrollPane recentFilesScrollPane = new JScrollPane(recentFilesPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		recentFilesPanelHolder.add(recentFilesTitlePanel);

		recentFilesPanelHolder.add(recentFilesScrollPane);

		return recentFilesPanelHolder;
	}

	private JPanel createTitlePanel() {
		JLabel appName = new JLabel(TranslationUtil.getMessage("viewer.welcomepage.apptitle.name"));
		JLabel welcometext = new JLabel(TranslationUtil.getMessage("viewer.welcomepage.welcometext"));
		JLabel thoughtOfTheDay = new JLabel(TranslationUtil.getMessage("viewer.welcomepage.thoughtoftheday"));

		appName.setFont(new Font(currentFront.getName(), Font.PLAIN, TITLE_FONT_SIZE));
		appName.setForeground(VIOLET);

		welcometext.setFont(new Font(currentFront.getName(), Font.PLAIN, SUB_TITLE_FONT_SIZE));

		thoughtOfTheDay.setFont(new Font(currentFront.getName(), Font.PLAIN, SUB_TITLE_FONT_SIZE));

		appName.setAlignmentX(Component.CENTER_ALIGNMENT);
		welcometext.setAlignmentX(Component.CENTER_ALIGNMENT);
		thoughtOfTheDay.setAlignmentX(Component.CENTER_ALIGNMENT);
		JPanel jPanelTitle = new JPanel();
		jPanelTitle.setLayout(new BoxLayout(jPanelTitle, BoxLayout.Y_AXIS));
		jPanelTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		jPanelTitle.setBackground(BACKGROUND_COLOR);
		jPanelTitle.add(appName);
		jPanelTitle.add(welcometext);
		jPanelTitle.add(thoughtOfTheDay);
		return jPanelTitle;
	}

	/**
	 * Rebuilds the grid from scratch on every call, so repeated notifications never duplicate
	 * buttons. It then starts a fresh thumbnail pass for exactly the buttons made in this call.
	 */
	private void populateRecentFilesPanel() {
		recentFilesPanel.removeAll();
		// Maps each media now shown to its button, so this pass's thread can replace the button's
		// icon. The thread walks it in the TreeMap's key order, not in display order.
		Map<Media, JButton> thumbnailsGenerationQueue = new TreeMap<Media, JButton>();

		// The cache is read again on each call, so the grid matches its current contents. An empty
		// result leaves the grid empty and still starts a pass that has nothing to do.
		Map<Date, Media> mediaMapOldestFirst = LocalConfigManager.getInstance().getRecentFilesFromCache();

		ArrayList<Map.Entry<Date, Media>> mediaList = new ArrayList<Map.Entry<Date, Media>>(mediaMapOldestFirst.entrySet());

		// Walks the entries backwards, so the last entry the map yields becomes the first button.
		// With entries A, B, C in map order, the buttons read C, B, A.
		for (int i = mediaList.size() - 1; i >= 0; i--) {
			Map.Entry<Date, Media> mediaEntry = mediaList.get(i);
			final Media media = mediaEntry.getValue();
			Date date = mediaEntry.getKey();
			String dateStr = DATE_FORMAT.format(date);
			// The html wrapper makes Swing render the title and the date on two lines inside one
			// button.
			String title = "<html>" + media.getTitle() + "<br>" + dateStr + "</html>";

			// Every button starts with the bundled icon, and the thumbnail pass replaces it when a
			// thumbnail can be made.
			ImageIcon icon = new ImageIcon(getClass().getResource("/images/icon.png"));

			JButton button = new JButton(title, icon);
			button.setBackground(WHITE);
			button.setContentAreaFilled(false);
			button.setOpaque(true);
			button.setBorder(new EmptyBorder(SMALL_PADDING, SMALL_PADDING, SMALL_PADDING, SMALL_PADDING));
			// A click switches to that media, asks the controller for the viewer page and then
			// records the media as a recent file again.
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					switchMediaAction.execute(media, "system");
					PageChangeController.getInstance().changePage("ViewerPage");
					LocalConfigManager.getInstance().addRecentFile(media);
				}
			});
			// If two entries' media compare equal as keys, put keeps the button added later.
			// Because the loop runs backwards, that is the button for the earlier entry in map
			// order, and the other button keeps its placeholder.
			thumbnailsGenerationQueue.put(media, button);
			recentFilesPanel.add(button);
		}
		thumbnailGenerationThread = new ThumbnailGenerationThread(thumbnailsGenerationQueue);
		// The field is overwritten here, so a thread from an earlier call is no longer reachable
		// through it even if that thread is still running.
		thumbnailGenerationThread.start();
	}

	/**
	 * Makes one thumbnail per queued button off the event thread and hands each icon back to the
	 * event thread.
	 */
	private class ThumbnailGenerationThread extends Thread {
		private final Map<Media, JButton> thumbnailsGenerationQueue;

		private ThumbnailGenerationThread(Map<Media, JButton> thumbnailsGenerationQueue) {
			this.thumbnailsGenerationQueue = thumbnailsGenerationQueue;
		}

		@Override
		public void run() {
			// Passes run one at a time: each holds the generator's lock for its whole pass.
			synchronized (thumbnailProvider) {
				final long start = System.currentTimeMillis();
				LOGGER.info("Generating thumbnails for recent files");
				for (Map.Entry<Media, JButton> entry : thumbnailsGenerationQueue.entrySet()) {
					Media media = entry.getKey();
					final JButton button = entry.getValue();
					try {
						// The media's global identifier, in external form, is used directly as the
						// file path for the generator.
						String pathname = media.getMediaReference().getGlobalMediaIdentifier().toExternalForm();

						File file = new File(pathname);
						BufferedImage img = thumbnailProvider.provideThumbnail(file);
						final ImageIcon icon = new ImageIcon(img);
						// The button is touched only on the event thread, while the image work
						// stays on this thread.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								button.setIcon(icon);
							}
						});
					} catch (Exception e) {
						LOGGER.error("Error while generating thumbnails for the recent file: " + media);
					}
				}
				// Called once after every icon of the pass has been queued, to lay out and redraw
				// the page.
				WelcomePage.this.revalidate();
				WelcomePage.this.repaint();
				long stop = System.currentTimeMillis();
				// Wall-clock time of the whole pass in milliseconds, including any wait for the
				// generator's lock.
				long duration = stop - start;
				LOGGER.info("Generating Thumbnails took " + duration + " ms.");
			}
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		populateRecentFilesPanel();
	}

}
