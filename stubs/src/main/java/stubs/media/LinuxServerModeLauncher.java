/*
 * Stand-in launcher for the viewer in server mode on Linux. The viewer's proxy settings work only
 * where os.name is Windows or macOS, but a JVM started with -Dos.name="Mac OS X" on Linux cannot
 * open a socket (its socket options look for the macOS class). This launcher opens the socket layer
 * first under the real name, then sets os.name to -Dviewer.os.name (default "Mac OS X") and hands
 * the arguments to AppletViewerToApplication.main.
 */
package stubs.media;

import com.quatetix.mscope.viewer.AppletViewerToApplication;

import java.net.Socket;
import java.nio.channels.SocketChannel;

public class LinuxServerModeLauncher {

    public static void main(String[] args) throws Exception {
        new Socket().close();
        SocketChannel.open().close();
        System.setProperty("os.name", System.getProperty("viewer.os.name", "Mac OS X"));
        AppletViewerToApplication.main(args);
    }
}
