/*
 * Command-line entry that opens a standalone viewer with at most one argument and ends the JVM
 * when its window is closed.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.StandaloneCloseListener;

import javax.swing.WindowConstants;

public class AppletViewerToApplication {
	
	public static void main(final String[] args) {
		
		checkArguments(args);
		
		ViewerOpener viewerOpener = new ViewerOpener();
		StandaloneViewer viewer = viewerOpener.open(args);
		viewer.addWindowListener(new StandaloneCloseListener());
		viewer.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}
	
	/**
	 * Accepts zero or one argument; a null array or two or more arguments throw
	 * IllegalArgumentException.
	 */
	public static void checkArguments(final String[] args) {
		if(null == args || (args.length > 1 )) {
			throw new IllegalArgumentException("Too many arguments");
		}
	}

}
