package com.quatetix.mscope.emi;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.framework.plugin.Plugin;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.extractor.IngesterExtractor;
import com.quatetix.mscope.emi.service.ingester.extractor.IngesterExtractorImpl;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateLightVersionIngesterPlugin;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateThumbnailsIngesterPlugin;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * A command-line utility for generating light and thumbnail versions of images.
 * 
 */
public class ThumbnailGenerator {
    private static final Logger LOGGER = Logger.getLogger(ThumbnailGenerator.class);

    public static void main(final String[] args) throws Exception {
        String filename = "";

        // With no argument, a Swing file chooser opens, which needs a display. Cancelling throws a
        // RuntimeException with no message and ends the run.
        if (0 == args.length) {
            LOGGER.error("arguments: [filename ]");

            final File directory = new File(".");

            LOGGER.debug("directory: " + directory.getCanonicalPath());

            final JFileChooser fc = new JFileChooser(directory.getCanonicalPath());
            // Hidden files stay visible in the chooser.
            fc.setFileHidingEnabled(false);
            fc.setPreferredSize(new Dimension(1024, 768));

            final int returnVal = fc.showOpenDialog(null);

            if (returnVal != JFileChooser.APPROVE_OPTION) {
                throw new RuntimeException();
            }

            File file = fc.getSelectedFile();


            final String canonicalPath = file.getCanonicalPath();

            filename = canonicalPath;
            LOGGER.info("Opening: " + canonicalPath);
        } else {
            filename = args[0];
        }

        File file = new File(filename);
        // Both plugins run on the same file, and the format is looked up from the file for each
        // call.
        performPlugin(new GenerateLightVersionIngesterPlugin(), filename,
                VirtualImageUtils.getFormat(file));
        performPlugin(new GenerateThumbnailsIngesterPlugin(), filename,
                VirtualImageUtils.getFormat(file));

    }

    /**
     * Perform a plugin, reusing some boilerplate Ingester code
     * @param plugin plugin
     * @param filename file to process
     * @param type type of file (e.g. QuicktimeH264)
     * @return context
     * @throws Exception error during execution
     */
    protected static Map<String, Object> performPlugin(final Plugin plugin,
                                                       final String filename, final String type)
            throws Exception {
        // No extra parameters beyond SupportedFormat.
        return performPlugin(plugin, filename, type, new ArrayList<ParameterMetaData>(0));
    }

    /**
     * Perform a plugin, reusing some boilerplate Ingester code
     * @param plugin plugin
     * @param filename file to process
     * @param type type of file (e.g. QuicktimeH264)
     * @param extras extra arguments
     * @return context
     * @throws Exception error during execution
     */
    protected static Map<String, Object> performPlugin(final Plugin plugin,
                                                       final String filename, final String type,
                                                       final List<ParameterMetaData> extras) throws Exception {
        final PluginMetaData meta = new PluginMetaData();

        // Sized for SupportedFormat plus every extra.
        final List<ParameterMetaData> params = new ArrayList<ParameterMetaData>(1 + extras.size());

        final ParameterMetaData pmd = new ParameterMetaData();
        // Every run gets SupportedFormat set to the given type, placed before any extras.
        pmd.setName("SupportedFormat");
        pmd.setValue(type);
        params.add(pmd);
        params.addAll(extras);

        meta.setParameters(params);

        // A fresh map per plugin, so the two runs in main share no sync state.
        final Map sync = new HashMap();
        plugin.init(meta, sync);
        // A stand-alone run has no server configuration: no remote URL to notify.
        plugin.setConfigMetaData(new FrameworkMetaData());


        final IngesterExtractor extractor = new IngesterExtractorImpl();

        IngesterFile ingesterFile = extractor.extract(new File(filename));

        Map<String, Object> context = new HashMap<String, Object>();
        // The plugin finds the extracted file under "IngesterFile". The returned map also holds
        // anything the plugin adds during execute.
        context.put("IngesterFile", ingesterFile);
        plugin.execute(context);
        return context;

    }
}
