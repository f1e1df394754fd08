/*
 * Holds the shared default ImageIO plugin and registers further plugins at the front of
 * ImageDecoder's chain. Static state makes a repeat call for the same plugin do nothing.
 */
package com.quatetix.mscope.imaging.decoding;

import com.quatetix.mscope.imaging.decoding.kakadu.KakaduDecodingPlugin;

import java.util.HashSet;
import java.util.Set;

public class DecodingPluginUtil {

    private static boolean nativeJ2kLibrariesEnabled = false;

    private static Set<DecodingPlugin> customPlugins = new HashSet<DecodingPlugin>();

    private static DecodingPlugin defaultDecodingPlugin = new ImageIoDecodingPlugin();

    private DecodingPluginUtil() {
        // Empty constructor
    }

    public static DecodingPlugin getDefaultDecodingPlugin() {
        return defaultDecodingPlugin;
    }

    /**
     * The flag is set only after the plugin is built and prepended. If either step throws, the
     * cause is wrapped and a later call tries again.
     */
    public static void enableNativeJ2kLibraries() throws DecodingPluginCreationException {
        if (nativeJ2kLibrariesEnabled) {
            return;
        }

        try {
            ImageDecoder.prependDecodingPlugin(new KakaduDecodingPlugin());
        } catch (Exception e) {
            throw new DecodingPluginCreationException("Kakadu libraries could not be initiated", e);
        }
        nativeJ2kLibrariesEnabled = true;
    }

    /**
     * Repeats are detected through the set's equals and hashCode, so an equal plugin is not placed
     * at the front of the chain a second time.
     */
    public static void enableCustomPlugin(DecodingPlugin viPlugin) {
        if (customPlugins.contains(viPlugin)) {
            return;
        }

        ImageDecoder.prependDecodingPlugin(viPlugin);
        customPlugins.add(viPlugin);
    }

}
