/*
 * Opens the standalone upload tool window for a configuration URL. It applies the proxy settings,
 * tests the connection, builds the window, then sets its title, icons and size. The window is
 * shown only after all of these steps, and the connection test runs before the window is
 * constructed.
 */
package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.standalone.AbstractConfigUrlInfo;
import com.quatetix.mscope.proxy.network.ConnectionManager;
import com.quatetix.mscope.proxy.settingsmanager.ProxySettingsManager;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class UploadToolNGOpener
{
    private static final Logger LOGGER= Logger.getLogger(UploadToolNGOpener.class);
    
    /**
     * Loaded once, at class load, for the JVM's default locale; it supplies the window title, the
     * slide title and the icon paths, and it goes to the connection manager.
     */
    private static final ResourceBundle uploadToolStandaloneBundle = ResourceBundle.getBundle("UploadToolStandaloneBundle", Locale.getDefault());
        
    /**
     * Returns the window after it has been made visible; any exception from the connection test or
     * from the window's constructor propagates to the caller.
     */
    public StandaloneUploadToolNG startUploadToolNG(String url)
    {
        // Apply the proxy settings before the connection test.
        ProxySettingsManager.applyProxySettings();

        AbstractConfigUrlInfo configUrlInfo = new UploadToolConfigUrlInfo(url);
        // Uses the proxy settings applied just above.
        testConnection(configUrlInfo);

        LOGGER.debug("about to construct StandaloneUploadToolNG: ");
        StandaloneUploadToolNG uploadTool = new StandaloneUploadToolNG(configUrlInfo);
        
        LOGGER.debug("about to set title: " + uploadToolStandaloneBundle.getString("uploadtool.standalone.slide.form.title"));
        setTitle(uploadTool, uploadToolStandaloneBundle.getString("uploadtool.standalone.slide.form.title"));
        
        LOGGER.debug("about to set icon ");
        setIcon(uploadTool);
        
        LOGGER.debug("about to set window location ");
        setWindowSizeAndLocation(uploadTool);
        
        uploadTool.setVisible(true);
        
        return uploadTool;
    }
    
    private void testConnection(AbstractConfigUrlInfo configUrlInfo)
    {
        ConnectionManager connectionManager = new ConnectionManager(configUrlInfo, uploadToolStandaloneBundle);
        connectionManager.testConnection();
    }
    
    /**
     * Sizes the window to two-thirds of the first screen, rounded down by integer division, and
     * centres it. For example, 1920x1080 gives 1280x720 at position (320, 180).
     */
    private void setWindowSizeAndLocation(JFrame window)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        // With no screen devices the window keeps its default size and location.
        if (gs.length == 0)
        {
            return;
        }
        
        GraphicsDevice mainScreen = gs[0];
        final int width = mainScreen.getDisplayMode().getWidth() / 3 * 2;
        final int height = mainScreen.getDisplayMode().getHeight() / 3 * 2;
        
        window.setSize(width, height);
        int positionWidth = (mainScreen.getDisplayMode().getWidth() - width) / 2;
        int positionHeight = (mainScreen.getDisplayMode().getHeight() - height) / 2;
        window.setLocation(positionWidth, positionHeight);
    }

    private void setTitle(StandaloneUploadToolNG uploadTool, String slideTitle)
    {
        // Gives "window title - slide title", or only the window title when the slide title is
        // empty.
        StringBuffer title = new StringBuffer(uploadToolStandaloneBundle.getString("uploadtool.standalone.window.title"));
        if (!StringUtils.isEmpty(slideTitle))
        {
        	title.append(" - ");
        	title.append(slideTitle);
        }
        uploadTool.setTitle(title.toString());
    }
    
    private void setIcon(JFrame window)
    {
        // Bundle keys for the icon image paths; the 32x32 key comes first because the fallback
        // below uses the first image.
        String[] iconPathBundle = {
                "config.logo.icon.32x32",
                "config.logo.icon.8x8",
                "config.logo.icon.10x10",
                "config.logo.icon.14x14",
                "config.logo.icon.16x16",
                "config.logo.icon.20x20",
                "config.logo.icon.22x22",
                "config.logo.icon.24x24",
                "config.logo.icon.40x40",
                "config.logo.icon.48x48",
                "config.logo.icon.64x64",
                "config.logo.icon.96x96",
                "config.logo.icon.128x128",
                "config.logo.icon.256x256" };
        
        List<Image> availableIcons = new ArrayList<Image>();
        for (String iconPath : iconPathBundle)
        {
            URL iconUrl = ResourceLoader.getResource(uploadToolStandaloneBundle.getString(iconPath));
            // Every key must be present in the bundle, since getString is called for each one.
            availableIcons.add(new ImageIcon(iconUrl).getImage());
        }
        
        try
        {
            window.setIconImages(availableIcons);
        }
        // Fall back to a single icon if the icon set cannot be applied.
        catch (Exception e)
        {
            // If the whole list cannot be applied, only the 32x32 image is set.
            window.setIconImage(availableIcons.get(0));
        }
    }
}
