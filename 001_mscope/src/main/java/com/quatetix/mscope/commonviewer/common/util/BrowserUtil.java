/*
 * Opens a URL in the user's browser, first through java.awt.Desktop looked up by reflection and,
 * if any step of that throws, through an operating-system command picked from the os.name
 * property.
 */
package com.quatetix.mscope.commonviewer.common.util;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

public class BrowserUtil {
	private static final Logger LOGGER = Logger.getLogger(BrowserUtil.class);

	public static void openUrlExternally(URL url) {
		if (url == null)
			return;
		String urlString = url.toExternalForm();
		try {
			// Reflection keeps this code loadable where the Desktop class or its browse support is
			// absent, and any exception here leads to the command fallback.
			Class<?> desktopClass = Class.forName("java.awt.Desktop");
			Method getDesktopMethod = desktopClass.getDeclaredMethod("getDesktop");
			Object desktop = getDesktopMethod.invoke(null);
			Method browseMethod = desktopClass.getDeclaredMethod("browse", URI.class);
			browseMethod.invoke(desktop, URI.create(urlString));
		} catch (Exception ignore) {
			String systemOsName = System.getProperty("os.name").toLowerCase();
			String[] cmd;
			if (systemOsName.startsWith("mac")) {
				cmd = new String[] { "open", urlString };
			} else if (systemOsName.startsWith("win")) {
				cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", urlString };
			} else {
				cmd = new String[] { "x-www-browser", urlString };
			}
			try {
				Runtime.getRuntime().exec(cmd);
			} catch (IOException e) {
				LOGGER.info(e);
			}
		}
	}
}
