/*
 * Builds the help panel: a header with a logo and info text above a scrollable HTML page chosen by
 * language. When constructed off the Swing event thread, building is queued there, so the
 * component stays empty until that task runs. The page comes from help/<lang>.html, falls back to
 * help/en.html, and shows a missing-help message if both fail. Width and height are fixed through
 * equal preferred, minimum and maximum sizes.
 */
package com.quatetix.mscope.viewer.component.help;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.AntialiasedTextPane;
import com.quatetix.mscope.viewer.common.util.ViewerUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class HelpView extends JComponent implements Destroyable {
    /**
     * Loaded once, when the class is initialised, and shared by every instance.
     */
    public static final Image LOGO_IMAGE =
            new ImageIcon(ResourceLoader.getResource("images/forelogo.png")).getImage();
    private static final Color TITLE_TEXT_COLOR = new Color(81, 140, 148);
    private static final int IMAGE_INFO_WIDTH = 580;
    private static final int IMAGE_INFO_HEIGHT = 320;

    private static final Dimension size = new Dimension(IMAGE_INFO_WIDTH, IMAGE_INFO_HEIGHT);

    HelpView(String lang) {
        initScene(lang);
    }

    @Override
    public void destroy() {
        // Clears the children and the layout; nothing rebuilds the view afterwards.
        removeAll();
        setLayout(null);
    }

    /**
     * Builds the view on the EDT, re-dispatching itself there when called from another thread.
     */
    private void initScene(final String lang) {
        // Off the EDT, this call only queues itself and returns; the queued run, now on the EDT,
        // passes this check and builds everything.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initScene(lang);
                }
            });
            return;
        }

        setLayout(new BorderLayout());

        final JPanel headerPanel = new JPanel(new BorderLayout());

        final JLabel headerLogo = new JLabel(new ImageIcon(LOGO_IMAGE));
        headerLogo.setBackground(Color.WHITE);
        headerPanel.add(headerLogo, BorderLayout.WEST);

        final JEditorPane headerText = new JEditorPane();
        headerText.setText(ViewerUtil.getInfo() + "\n" + TranslationUtil.getMessage("view.help.copyright"));
        headerText.setBackground(Color.WHITE);
        headerText.setForeground(TITLE_TEXT_COLOR);
        headerText.setEditable(false);
        headerText.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
        headerPanel.add(headerText, BorderLayout.CENTER);

        add(headerPanel, BorderLayout.NORTH);

        JEditorPane helpText = new AntialiasedTextPane();
        helpText.setBackground(Color.WHITE);
        try {
            helpText.setPage(ResourceLoader.getResource("help/" + lang + ".html"));
        } catch (IOException e) {
            // When the language page fails to load, for example help/fr.html, the English page is
            // tried next; if that also fails, the missing message is shown with the language code.
            try {
                helpText.setPage(ResourceLoader.getResource("help/en.html"));
            } catch (IOException e2) {
                helpText.setText(TranslationUtil.getMessage("view.help.missing", lang));
            }
        }

        JScrollPane helpScrollPane = new JScrollPane(helpText);
        // Only vertical scrolling is offered.
        helpScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(helpScrollPane, BorderLayout.CENTER);

        // All three sizes are the same 580 by 320, so layouts that honour them neither grow nor
        // shrink the view.
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
}
