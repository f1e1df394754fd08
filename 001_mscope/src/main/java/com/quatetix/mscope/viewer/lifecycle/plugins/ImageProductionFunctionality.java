/*
 * Builds the viewer's image-production infrastructure and a keyboard toggle for download
 * profiling, as two lifecycle plugins that report the same stage position. In infrastructure
 * setup, ImageProductionContextPlugin first enables native JPEG 2000 decoding when configured. It
 * then assembles a cache, a download executor and painting executors into an image production
 * configuration, wraps that in an image producer factory, and publishes both through the shared
 * data exchange. In auxiliary setup, ProfilingContextPlugin binds Ctrl+Shift+P on the viewer root
 * pane to start or stop the DownloadProfiler. Each doStop reverses its doStart: the first
 * unpublishes and destroys what it created, the second unbinds the key and ends any running
 * profiling log.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.lifecycle.LifecyclePluginException;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.ehp.producer.JdgsImageProducer;
import com.quatetix.mscope.emapiclient.jpip.JpipImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactoryImpl;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.imaging.decoding.DecodingPluginCreationException;
import com.quatetix.mscope.imaging.decoding.DecodingPluginUtil;
import com.quatetix.mscope.imaging.download.profiling.DownloadProfiler;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.configuration.MemoryUtils;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class ImageProductionFunctionality extends AbstractViewerFunctionality {

    private static final Logger LOGGER = Logger.getLogger(ImageProductionFunctionality.class);

    /**
     * Position both plugins report within their stages; the other functionalities in this package
     * report 0 and -1.
     */
    public static final int STAGE_POSITION = 1;

    public ImageProductionFunctionality(LifecycleDataExchange dataExchange) {
        super(dataExchange);
        addPlugin(new ImageProductionContextPlugin());
        addPlugin(new ProfilingContextPlugin());
    }

    private class ImageProductionContextPlugin extends AbstractViewerLifecyclePlugin {

        /**
         * Every resource wrapped with ds.d(...) in doStart is destroyed together by ds.destroy()
         * in doStop, so a new owned resource must be wrapped the same way.
         */
        private final DestroyableSupport ds = new DestroyableSupport();

        private ImageProductionConfiguration imageProductionConfiguration;

        private ImageProductionContextPlugin() {
            super(ImageProductionFunctionality.this);
        }

        @Override
        protected void doStart() throws LifecyclePluginException {
            // Runs before the configuration is built; a failure to load the native libraries is
            // only logged, so start continues with whatever decoding DecodingPluginUtil falls back
            // to.
            ImageProductionFunctionality.this.enableNativeLibraries();

            // Clamps the configured count to at least 1. For example, a configured 0 gives 1
            // thread, SINGLE_THREADED, yet the download executor still gets max(1, 2) = 2 threads;
            // a configured 4 gives 4 threads and MULTI_THREADED.
            final int numberThreads = Math.max(ImageProductionFunctionality.this.dataExchange.getConfiguration().getNumberDownloadThreads(), 1);
            // The default work executor belongs to the data exchange and is not wrapped in ds, so
            // it is not destroyed here.
            this.imageProductionConfiguration = new ImageProductionConfigurationImpl(
                    this.ds.d(new CacheManagerImpl()),
                    this.ds.d(new PriorityThreadedQueuedExecutor(Math.max(numberThreads, 2), "Image-Data Download")),
                    ImageProductionFunctionality.this.dataExchange.getDefaultWorkExecutor(),
                    this.ds.d(new DrainingThreadPoolExecutorSet("Painting")),
                    MemoryUtils.getMaximumPixelArea(),
                    ImageProductionFunctionality.this.dataExchange.getConfiguration().getMinimumOpticalZoom(),
                    numberThreads > 1 ? ImageProducerContextBuilderFlag.MULTI_THREADED : ImageProducerContextBuilderFlag.SINGLE_THREADED
            );
            final ImageProducerFactory imageProducerFactory = new ImageProducerFactoryImpl(
                    this.imageProductionConfiguration,
                    JdgsImageProducer.JDGS_IMAGE_PRODUCER_INSTANTIATOR,
                    JpipImageProducerFactory.JPIP_IMAGE_PRODUCER_INSTANTIATOR
            );
            // Both objects are published only after they are fully built, so nothing is ever
            // exposed half-made.
            ImageProductionFunctionality.this.dataExchange.setImageProductionConfiguration(this.imageProductionConfiguration);
            ImageProductionFunctionality.this.dataExchange.setImageProducerFactory(imageProducerFactory);
            ImageProductionFunctionality.LOGGER.info("Running " + numberThreads + " tile-download thread(s)");
        }

        @Override
        protected void doStop() throws LifecyclePluginException {
            // Unpublishes in the reverse order of publishing, and does so before ds.destroy()
            // shuts down the cache and executors that the configuration refers to.
            ImageProductionFunctionality.this.dataExchange.unsetImageProducerFactory();
            ImageProductionFunctionality.this.dataExchange.unsetImageProductionConfiguration();
            this.ds.destroy();
        }

        @Override
        public ViewerLifecycleStage getStage() {
            return ViewerLifecycleStage.INFRASTRUCTURE_SETUP;
        }

        @Override
        public int getPosition() {
            return ImageProductionFunctionality.STAGE_POSITION;
        }
    }

    private class ProfilingContextPlugin extends AbstractViewerLifecyclePlugin {

        /**
         * Key that links the input-map entry for the keystroke to the action-map entry for the
         * toggle action.
         */
        private static final String ACTION_IDENTIFIER = "profiling";

        private final DownloadProfiler profiler;
        private final KeyStroke keyStroke;

        private ProfilingContextPlugin() {
            super(ImageProductionFunctionality.this);
            // The profiler is the shared DownloadProfiler instance, so its logging state is seen
            // by every user of getInstance().
            this.profiler = DownloadProfiler.getInstance();
            this.keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        }

        protected void doStart() throws LifecyclePluginException {
            final JComponent c = ViewerExchangeSingleton.getInstance().getViewerRootPane();
            // WHEN_IN_FOCUSED_WINDOW makes the shortcut fire whenever the window holding the root
            // pane is focused, not only when the root pane itself has focus.
            c.getActionMap().put(ProfilingContextPlugin.ACTION_IDENTIFIER, this.action);
            c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(this.keyStroke, ProfilingContextPlugin.ACTION_IDENTIFIER);
        }

        protected void doStop() throws LifecyclePluginException {
            final JComponent c = ViewerExchangeSingleton.getInstance().getViewerRootPane();
            c.getActionMap().remove(ProfilingContextPlugin.ACTION_IDENTIFIER);
            c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(this.keyStroke);
            // Ends any log still running, so profiling does not outlive the plugin that started
            // it.
            if (this.profiler.isLogging()) {
                this.profiler.stopLogging();
            }
        }

        @Override
        public ViewerLifecycleStage getStage() {
            return ViewerLifecycleStage.AUXILIARY_SETUP;
        }

        @Override
        public int getPosition() {
            return ImageProductionFunctionality.STAGE_POSITION;
        }

        /**
         * Toggles the profiler. When it is logging, logging stops. Otherwise the user is asked for
         * a save file and logging starts to it. The field is set when the plugin is constructed,
         * before doStart registers it.
         */
        private Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (ProfilingContextPlugin.this.profiler.isLogging()) {
                    ProfilingContextPlugin.this.profiler.stopLogging();
                    this.msg("Stopped profiling");
                } else {
                    final JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setDialogTitle("Please Choose Viewer Profiling Log File");
                    fileChooser.setMultiSelectionEnabled(false);
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    fileChooser.setFileFilter(new FileFilter() {
                        public boolean accept(File f) {
                            return f.getName().endsWith(".mplog");
                        }

                        public String getDescription() {
                            return "Log File (*.mplog)";
                        }
                    });
                    final Component component = ViewerExchangeSingleton.getInstance().getViewerComponent();
                    // The dialog is parented to the viewer component. On cancel or error nothing
                    // further happens and profiling stays off.
                    final int retVal = fileChooser.showSaveDialog(component);
                    if (retVal == JFileChooser.APPROVE_OPTION) {
                        File logFile = fileChooser.getSelectedFile();
                        // Appends the extension when it is missing. For example, "run1" becomes
                        // "run1.mplog" in the same directory, while "run1.mplog" is kept as it is.
                        if (!logFile.getName().endsWith(".mplog")) {
                            logFile = new File(logFile.getParentFile(), logFile.getName() + ".mplog");
                        }
                        ProfilingContextPlugin.this.profiler.startLogging(logFile);
                        this.msg("Started profiling, logging to " + logFile.toString());
                    }
                }
            }

            // Reports each message twice: to the user through the message pool under the
            // "Profiler" heading, and to the log.
            private void msg(String message) {
                ImageProductionFunctionality.this.dataExchange.getMessagePool().addInformationMessage("Profiler", message);
                ImageProductionFunctionality.LOGGER.info(message);
            }
        };
    }

    /**
     * Called at the start of ImageProductionContextPlugin.doStart. When native libraries are
     * disabled by configuration, it only logs that fact.
     */
    void enableNativeLibraries() {
        if (this.dataExchange.getConfiguration().isNativeLibrariesEnabled()) {
            try {
                DecodingPluginUtil.enableNativeJ2kLibraries();
            } catch (DecodingPluginCreationException e) {
                ImageProductionFunctionality.LOGGER.error("Native Jpeg2000 libraries could not be enabled", e);
            }
        } else {
            ImageProductionFunctionality.LOGGER.info("Native Jpeg2000 libraries are not enabled by configuration");
        }
    }
}
