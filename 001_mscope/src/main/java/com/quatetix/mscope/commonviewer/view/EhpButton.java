package com.quatetix.mscope.commonviewer.view;

import com.quatetix.mscope.common.media.ResourceLoader;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.ButtonUI;

import org.apache.log4j.Logger;

/**
 * Overridden <code>JButton</code> with common button settings.
 * 
 */
public class EhpButton extends JButton {

    private static final Logger LOGGER = Logger.getLogger(EhpButton.class);

    /**
     * One border instance shared by all buttons; resetBorder relies on comparing this exact
     * instance.
     */
    private static final Border DEFAULT_BORDER = new EtchedBorder(
            EtchedBorder.LOWERED);

    /**
     * Set the icon for this button to the resource at the given file path.
     * 
     * @param icon
     *            the file path of the icon
     */
    public void setIconFromResource(String icon) {
        // A missing resource only logs a warning and leaves the current icon unchanged.
        URL resource = ResourceLoader.getResource(icon);
        if (resource != null) {
            setIcon(new ImageIcon(resource));
        } else {
            LOGGER.warn("Icon is missing: " + icon);
        }
    }

    /**
     * Reset the border to the default border.
     */
    protected void resetBorder() {
        // Identity check skips setBorder when the shared border is already installed.
        if (getBorder() != DEFAULT_BORDER) {
            setBorder(DEFAULT_BORDER);
        }
    }

    @Override
    public void setUI(ButtonUI ui) {
        super.setUI(ui);

        // Installing a UI delegate can replace the border, so the default is put back after every
        // UI change.
        resetBorder();
    }
}
