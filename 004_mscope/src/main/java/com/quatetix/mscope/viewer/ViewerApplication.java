package com.quatetix.mscope.viewer;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Runs the applet inside a plain frame. ViewerAppletStub supplies parameters from the command-line
 * arguments.
 */
public class ViewerApplication {
	public static void main(String args[]) {
		Applet viewer = new Viewer2Applet();

		Frame f = new Frame("MscopeViewer");
		f.setSize(800, 600);
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				viewer.stop();
				viewer.destroy();
				System.exit(0);
			}
		});

		f.add("Center", viewer);
		// The stub must be set before init so that getParameter works during init.
		viewer.setStub(new ViewerAppletStub(args, viewer));
		f.show();
		viewer.init();
		viewer.start();

		// Lays the started applet out in the 800x600 frame (packing here shrank the frame to 1x1,
		// as the viewer is laid out only later).
		f.validate();
	}
}
