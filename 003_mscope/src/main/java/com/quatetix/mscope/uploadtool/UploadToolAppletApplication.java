/*
 * Runs UploadToolNGApplet as a desktop program, with no browser. main turns each name=value
 * argument into an entry of a parameter map and gives the applet an AppletStub whose getParameter
 * reads that map. Then, on the event dispatch thread, it puts the applet in a 1024x768 frame,
 * calls init and start, and only then shows the frame. The stub always reports itself active. It
 * returns null for the document base, the code base and the applet context, so applet code that
 * asks for them gets null.
 */
package com.quatetix.mscope.uploadtool;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the applet host's part for UploadToolNGApplet: a frame and an AppletStub that hands on the
 * applet parameters given as name=value arguments (UploadUrl=..., dirToScan=..., options=...).
 */
public class UploadToolAppletApplication {

    public static void main(final String[] args) {
        final Map<String, String> parameters = new HashMap<String, String>();
        for (String arg : args) {
            // Splits at the first '=' only, so "options=a=b" gives the key "options" and the value
            // "a=b". A later duplicate name replaces an earlier one. An argument with no '=' makes
            // indexOf return -1, and substring(0, -1) then throws StringIndexOutOfBoundsException.
            parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        final UploadToolNGApplet applet = new UploadToolNGApplet();
        applet.setStub(new AppletStub() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public URL getDocumentBase() {
                return null;
            }

            @Override
            public URL getCodeBase() {
                return null;
            }

            @Override
            public String getParameter(String name) {
                // A name that was not passed on the command line gives null, which is also what an
                // applet gets for a missing parameter.
                return parameters.get(name);
            }

            @Override
            public AppletContext getAppletContext() {
                return null;
            }

            @Override
            public void appletResize(int width, int height) {
                // Resize requests from the applet go straight back to the applet's own resize.
                applet.resize(width, height);
            }
        });
        // On the event dispatch thread the applet builds its interface within init(), before start().
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = new JFrame("UploadToolNGApplet");
                // Closing the frame ends the whole JVM, not just the applet.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(applet, BorderLayout.CENTER);
                frame.setSize(1024, 768);
                applet.init();
                applet.start();
                frame.setVisible(true);
            }
        });
    }
}
