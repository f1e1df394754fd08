/*
 * Look and feel for the collaboration chat tabs: tab 0 is the public chat, and every later tab is
 * a private session with a small close cross drawn at its left edge. Painting marks tabs that have
 * pending chat messages by appending " *" in italic. Painting the selected tab clears that marker
 * and also clears the model's pending-message flag. Clicks are hit-tested against the cross and
 * routed to CloseableTabbedPane.close when the pane is one, so the active collaboration tab stays
 * open.
 */
package com.quatetix.mscope.viewer.component.collaboration.view.tabs;

import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.quatetix.mscope.viewer.component.collaboration.view.CollaborationPanelView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class CloseableTabbedPaneUI extends BasicTabbedPaneUI
{
    public static final int BUTTON_SIZE = 12;
    public static final int BORDER_SIZE = 3;
    private Font boldFont;
    private FontMetrics boldFontMetrics;

    private Font italicFont;
    private FontMetrics italicFontMetrics;

    private final CollaborationModel collaborationModel;
    private final CollaborationPanelView collaborationPanelView;

    static final BasicStroke stroke = new BasicStroke(1.3f);



    public CloseableTabbedPaneUI(CollaborationModel collaborationModel, CollaborationPanelView collaborationPanelView)
    {

        this.collaborationModel = collaborationModel;
        this.collaborationPanelView = collaborationPanelView;
    }

    protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect)
    {
        super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
        // The public tab gets no close cross.
        if (tabIndex == 0)
        {
            return;
        }
        Rectangle rect = rects[tabIndex];
        // Centers the 12-pixel button vertically from the tab height; with a 20-pixel tab,
        // yPosition is 4.
        int yPosition = (rect.height - BUTTON_SIZE)/2;
        int xPosition = rect.x + BORDER_SIZE;

        // the close button is only enabled if the current tab is different than the collaboration tab.
        boolean keepOpen = tabPane.getTitleAt(tabIndex).equals(collaborationModel.getCollaborationName()) ||
                tabPane.getTitleAt(tabIndex).equals(collaborationModel.getCollaborationName() + " *");

        // The cross of the active collaboration tab, titled with or without a trailing " *", is
        // drawn gray, since close keeps that tab open.
        g.setColor(keepOpen ? Color.gray : Color.black);

        Graphics2D g2= (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(stroke);


        // With xPosition 10 and yPosition 4, the two lines run from (13,7) to (19,13) and from
        // (13,13) to (19,7), an X inset 3 pixels inside the button.
        g2.draw(new Line2D.Double(xPosition + BORDER_SIZE, yPosition + BORDER_SIZE, xPosition + BUTTON_SIZE - BORDER_SIZE, yPosition - BORDER_SIZE + BUTTON_SIZE));
        g2.draw(new Line2D.Double(xPosition + BORDER_SIZE, yPosition - BORDER_SIZE + BUTTON_SIZE, xPosition + BUTTON_SIZE - BORDER_SIZE, yPosition + BORDER_SIZE));

    }
    protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected)
    {
        return super.getTabLabelShiftX(tabPlacement, tabIndex, isSelected);
    }
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
    {
        // Widens each tab by 48 pixels to leave room for the cross.
        return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + 4*BUTTON_SIZE;
    }

    protected void installDefaults()
    {
        super.installDefaults();

        tabAreaInsets.left = 4;
        selectedTabPadInsets = new Insets(0,0,0,0);
        // Both fields share one zero Insets object.
        tabInsets = selectedTabPadInsets;

        // Let's keep references to frequently used items
        boldFont = tabPane.getFont().deriveFont(Font.BOLD);
        // Cached for paintText, which paints with these bold and italic fonts and metrics instead
        // of the ones passed in.
        boldFontMetrics = tabPane.getFontMetrics(boldFont);

        italicFont = tabPane.getFont().deriveFont(Font.ITALIC);
        italicFontMetrics = tabPane.getFontMetrics(italicFont);
    }

    protected void paintText(Graphics g, int tabPlacement, Font font_, FontMetrics metrics_, int tabIndex, String title, Rectangle textRect, boolean isSelected)
    {



        // format the rendering of <tabIndex, title> component.
        String fullTitle = tabPane.getToolTipTextAt(tabIndex);
        // The full title is read from the tab's tooltip rather than from the title argument; font
        // and metrics start as the ones passed in.
        Font font = font_;
        FontMetrics metrics = metrics_;

        /*
        This check will make sure that we do not do anything special for the tab associated with this collaboration component.
         */
        boolean isTabForCurrentActiveCollaboration = fullTitle.equals(collaborationModel.getCollaborationName()) ||
                fullTitle.equals(collaborationModel.getCollaborationName() + " *");

        /*
            Public tab will be the first tab.
         */
        boolean publicTab = tabIndex == 0;

        /*
            Private tabs will start at index 1 and up.
         */
        boolean privateTab = tabIndex > 0;

        if(isSelected)
        {


            /* Format bold at this point is done before the text is painted. */
            int vDifference = (int)(boldFontMetrics.getStringBounds(fullTitle, g).getWidth()) - textRect.width;
            // Shifts the text left by half the extra width of the bold title so it stays centered;
            // a bold width of 80 against a 70-pixel textRect moves it 5 pixels left.
            textRect.x -= vDifference / 2;


            // && binds tighter than ||, so this means the public tab with a public message, or a
            // private tab with a private message.
            boolean shouldClear = publicTab && collaborationModel.hasPublicMessage() || privateTab && collaborationModel.hasPrivateMessage();

            // clear the tab if it hasChanged (indicates the presence of new chat messages)
            if (shouldClear && ( publicTab || isTabForCurrentActiveCollaboration)) {

                // Strips the star and resets the model's pending flag (public or private, chosen
                // by publicTab), so the next paint shows the plain title. Only the public tab and
                // the active collaboration tab are cleared this way.
                fullTitle = fullTitle.replaceAll("\\*", "");

                collaborationModel.clearChatMessages(publicTab);
            }


            super.paintText(g, tabPlacement, boldFont, boldFontMetrics, tabIndex, fullTitle, textRect, isSelected);
        }
        else
        {

            // Builds the key under which the session's chat tab is looked up; a tooltip "team *"
            // with no owner and custom username "u1" gives "collaboration-session-teamu1".
            String titleKey = fullTitle.endsWith("*") ? fullTitle.substring(0, fullTitle.length() - 1).trim() : fullTitle;
            String privateKey = collaborationModel.getOwnerUserName() == null ? collaborationModel.getCustomUsername() : collaborationModel.getOwnerUserName();
            String qualifiedKey = "collaboration-session-" + titleKey + privateKey;

            boolean tabPublicWithNewMessages = publicTab && collaborationModel.hasPublicMessage();
            boolean tabSessionWithNewMessages = privateTab && collaborationModel.hasPrivateMessage();
            boolean tabSessionActive = collaborationPanelView.getChatTabComponent(qualifiedKey) != null && collaborationPanelView.getChatTabComponent(qualifiedKey).isActive();


            // A private tab is marked only when its chat session exists and is active; the public
            // tab is marked whenever a public message is pending.
            boolean updateTabTitle = (tabSessionActive && tabSessionWithNewMessages) || publicTab && tabPublicWithNewMessages;

            if(updateTabTitle) {

                fullTitle += " *";
                font = italicFont;
                metrics = italicFontMetrics;
            }

            super.paintText(g, tabPlacement, font, metrics, tabIndex, fullTitle, textRect, isSelected);
        }
    }

    protected Insets getContentBorderInsets(int tabPlacement)
    {
        return new Insets(0, 0, 0, 0);
    }

    protected MouseListener createMouseListener()
    {
        return new MyMouseHandler();
    }

    class MyMouseHandler extends MouseHandler
    {
        public void mouseClicked(MouseEvent e)
        {
            int x = e.getX();
            int y = e.getY();
            // The hit test uses the selected tab's index, not the tab under the pointer; index -1
            // (no selection) and the public tab are skipped.
            int index = CloseableTabbedPaneUI.this.tabPane.getSelectedIndex();


            // skip the public tab. It should never be closed.
            if (index <= 0) {

                return;
            }


            if (index > 0)
            {
                Rectangle rect = CloseableTabbedPaneUI.this.rects[index];
                int yPosition = (rect.height - BUTTON_SIZE)/2;
                int xPosition = rect.x + BORDER_SIZE;
                x = adjustX(x, index);
                int offset = calculateTabOffset(index);
                // Example: tab 0 at x 4 and 100 wide, with tab 1 selected at rect.x 104, gives
                // xPosition 107, offset 100 and a button at x 7; a click at x 110 becomes 10 after
                // adjustX and hits, provided y falls within the button rows.
                if (new Rectangle(xPosition - offset, yPosition, BUTTON_SIZE, BUTTON_SIZE).contains(x, y))
                {

                    if(CloseableTabbedPaneUI.this.tabPane instanceof CloseableTabbedPane)
                        ((CloseableTabbedPane)CloseableTabbedPaneUI.this.tabPane).close(index);
                    else
                        CloseableTabbedPaneUI.this.tabPane.removeTabAt(index);
                }
            }
        }
    }

    /**
     * Sums the widths of all tabs before tabIndex; the first tab gets 0.
     */
    private int calculateTabOffset(int tabIndex) {

        int offset = 0;

        if(tabIndex == 0) return offset;

        for(int i = 0; i < tabIndex; i++) {

            offset += tabPane.getBoundsAt(i).getWidth();

        }


        return offset;
    }

    private int adjustX(int x, int index)
    {
        for (int i = 0; i < index; i++)
        {
            int xBound = (int) tabPane.getBoundsAt(i).getX();
            int wBound = (int)tabPane.getBoundsAt(i).getWidth();

            int tabXOffset = 0;

            // A tab partly scrolled off the left edge contributes only its visible width, a tab
            // fully off contributes nothing, and a visible tab contributes its whole width.
            if(xBound < 0 && xBound + wBound > 0) {
                tabXOffset = xBound + wBound;
            }
            else if(xBound >= 0)
                tabXOffset = wBound;

            x -= tabXOffset;
        }
        return x;
    }
}
