/*
 * Starts the viewer through four lifecycle plugins that share state through the
 * LifecycleDataExchange and the outer viewer field. The first sets the default locale and the
 * system look and feel. The second puts a message pool and a default error handler into the
 * exchange. The third builds the Viewer and its image pipeline: it creates them itself in local
 * viewer mode and otherwise takes them from the exchange, then publishes the viewer. The fourth
 * attaches the viewer UI on the event dispatch thread. Later plugins read what earlier ones store,
 * so their stages must run in that order.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.lifecycle.LifecyclePluginException;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.ErrorHandler;
import com.quatetix.mscope.commonviewer.common.event.MessagePool;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactoryImpl;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.ems.imaging.virtual.LocalImageProducer;
import com.quatetix.mscope.ems.imaging.virtual.LocalJ2KImageProducer;
import com.quatetix.mscope.ems.imaging.virtual.LocalSlideModelProducer;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.common.imaging.JdgsSlideModelProducer;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.configuration.MemoryUtils;
import com.quatetix.mscope.viewer.context.application.impl.Viewer;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class ViewerFunctionality extends AbstractViewerFunctionality
{
    private static final Logger LOGGER = Logger.getLogger(ViewerFunctionality.class);
    /**
     * Position that the three setup plugins report within their stage; UiFinalizationPlugin
     * reports 999 instead.
     */
    public static final int STAGE_POSITION = 1;
    /**
     * Set by ViewerPlugin.doStart and read by UiFinalizationPlugin, so the UI plugin needs the
     * viewer plugin to have started first; cleared only in destroy.
     */
    private Viewer viewer;


    public ViewerFunctionality(LifecycleDataExchange dataExchange)
    {
        super(dataExchange);
        // Each plugin reports its own stage and position, which it is checked against, so the
        // order of these calls is not the only thing that sets run order.
        addPlugin(new LAFPlugin());
        addPlugin(new ErrorHandlerPlugin());
        addPlugin(new ViewerPlugin());
        addPlugin(new UiFinalizationPlugin());
    }

    @Override
    public void destroy()
    {
        // The finally block makes superclass teardown run even if clearing the field fails.
        try
        {
            viewer = null;
        }
        finally
        {
            super.destroy();
        }
    }


    private class LAFPlugin extends AbstractViewerLifecyclePlugin
    {
        private LAFPlugin()
        {
            super(ViewerFunctionality.this);
        }


        @Override
        public void doStart() throws LifecyclePluginException
        {
            BasicConfiguration configuration = dataExchange.getConfiguration();
            // The locale changes only when a configuration and a language are both present;
            // otherwise the JVM default locale is kept.
            if (configuration != null && configuration.getLang() != null) {
                Locale.setDefault(new Locale(configuration.getLang()));
            }

            // switch to the system look and feel if it is not already active
            try
            {
                String currentLAF = UIManager.getLookAndFeel().getClass().getName();
                String systemLAF = UIManager.getSystemLookAndFeelClassName();
                // Comparing class names skips a needless reinstall when the system look and feel
                // is already active, and a null system class name leaves the current one in place.
                if (systemLAF != null && !currentLAF.equals(systemLAF)) {
                    UIManager.setLookAndFeel(systemLAF);
                }
            }
            catch (final Exception e)
            {
                // A failed switch is logged only, so startup goes on with whatever look and feel
                // is active.
                LOGGER.warn("Failed UI Installation", e);
            }
        }


        @Override
        public void doStop()
        {
        }


        @Override
        public ViewerLifecycleStage getStage()
        {
            return ViewerLifecycleStage.CONFIGURATION_SETUP;
        }


        @Override
        public int getPosition()
        {
            return STAGE_POSITION;
        }
    }

    private class ErrorHandlerPlugin extends AbstractViewerLifecyclePlugin
    {
        /**
         * Created in doStart and published to the exchange; cleared in doStop.
         */
        private ErrorHandler errorHandler;
        private MessagePool messagePool;


        private ErrorHandlerPlugin()
        {
            super(ViewerFunctionality.this);
        }


        @Override
        public void doStart() throws LifecyclePluginException
        {
            messagePool = new MessagePool();
            // Each reported error goes both to the log, with a stack trace when an exception is
            // given, and into the message pool under the component name.
            errorHandler = new ErrorHandler()
            {
                @Override
                public void handleError(String message, String componentName, Exception e)
                {
                    if (e != null)
                    {
                        LOGGER.error(message, e);
                    }
                    else
                    {
                        LOGGER.error(message);
                    }

                    messagePool.addErrorMessage(componentName, message);
                }
            };
            // Stored in the exchange so ViewerPlugin can pass the pool to the Viewer and set the
            // handler on its application context.
            dataExchange.setMessagePool(messagePool);
            dataExchange.setDefaultErrorHandler(errorHandler);
        }


        @Override
        public void doStop()
        {
            // Teardown reverses start: the handler that writes to the pool is unset before the
            // pool is destroyed and removed from the exchange.
            dataExchange.unsetDefaultErrorHandler();
            errorHandler = null;
            messagePool.destroy();
            dataExchange.unsetMessagePool();
            messagePool = null;
        }


        @Override
        public ViewerLifecycleStage getStage()
        {
            return ViewerLifecycleStage.CONFIGURATION_SETUP;
        }


        @Override
        public int getPosition()
        {
            return STAGE_POSITION;
        }
    }


    private class ViewerPlugin extends AbstractViewerLifecyclePlugin
    {
        /**
         * Each object created and each registration made in doStart goes through this support
         * object, and doStop tears them all down with one destroy call.
         */
        private final DestroyableSupport destroyableSupport = new DestroyableSupport();


        private ViewerPlugin()
        {
            super(ViewerFunctionality.this);
        }


        @Override
        public void doStart() throws LifecyclePluginException
        {
            try
            {
                SlideModelProducer slideModelProducer;
                ImageProductionConfiguration imageProductionConfiguration;
                ImageProducerFactory imageProducerFactory;

                // In local mode the whole pipeline is built here: a cache, two queued executors
                // for download and decoding, a painting executor set, a pixel-area limit from
                // MemoryUtils, and the SINGLE_THREADED flag, plus a factory with the local J2K and
                // local image instantiators.
                if (dataExchange.isLocalViewerMode())
                {
                    slideModelProducer = new LocalSlideModelProducer();
                    imageProductionConfiguration =
                            new ImageProductionConfigurationImpl(
                                    destroyableSupport.d(new CacheManagerImpl()),
                                    destroyableSupport.d(new PriorityThreadedQueuedExecutor(2, "Image-Data Download")),
                                    destroyableSupport.d(new PriorityThreadedQueuedExecutor(2, "Image-Data Decoding")),
                                    destroyableSupport.d(new DrainingThreadPoolExecutorSet("Painting")),
                                    MemoryUtils.getMaximumPixelArea(),
                                    0,
                                    ImageProducerContextBuilderFlag.SINGLE_THREADED
                            );
                    imageProducerFactory =
                            new ImageProducerFactoryImpl(
                                    imageProductionConfiguration,
                                    LocalJ2KImageProducer.LOCAL_J2K_IMAGE_PRODUCER_INSTANTIATOR,
                                    LocalImageProducer.LOCAL_IMAGE_PRODUCER_INSTANTIATOR
                            );
                }
                else
                {
                    // In remote mode the configuration and factory come from the exchange and are
                    // not passed to destroyableSupport, so doStop does not destroy them.
                    imageProductionConfiguration = dataExchange.getImageProductionConfiguration();
                    slideModelProducer =
                            new JdgsSlideModelProducer(
                                    imageProductionConfiguration.getDataDownloadExecutor(),
                                    new FailureHandler()
                                    {
                                        public void handleFailure(ProcessExecutable executable, Exception e)
                                        {
                                            // The exception's own message is the default. Only
                                            // ACCESS_DENIED, NOT_FOUND and TIMEOUT are swapped for
                                            // a translated text whose key ends in the lower-cased
                                            // type, e.g. a type string TIMEOUT gives
                                            // viewer.imagedisplay.error.timeout.
                                            String message = e.getMessage();
                                            if (e instanceof DownloadException)
                                            {
                                                DownloadException.Type type = ((DownloadException)e).getType();
                                                switch (type)
                                                {
                                                    case ACCESS_DENIED:
                                                    case NOT_FOUND:
                                                    case TIMEOUT:
                                                        message = TranslationUtil.getMessage(
                                                                "viewer.imagedisplay.error." + type.toString().toLowerCase(Locale.ROOT));
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            // Failures are shown through the message pool under
                                            // the fixed component name imagedownload, and the
                                            // message may be null when the exception carries none.
                                            dataExchange.getMessagePool().addErrorMessage("imagedownload", message);
                                        }
                                    },
                                    imageProductionConfiguration,
                                    "INI"
                            );
                    imageProducerFactory = dataExchange.getImageProducerFactory();
                }

                // getConfiguration() is dereferenced here without a null check, unlike in
                // LAFPlugin, so a configuration must be present by this stage.
                viewer =
                        destroyableSupport.d(
                                new Viewer(
                                        dataExchange.getConfiguration(),
                                        imageProductionConfiguration,
                                        imageProducerFactory,
                                        dataExchange.getMediaCommManager(),
                                        dataExchange.getDefaultDownloadExecutor(),
                                        dataExchange.getDefaultWorkExecutor(),
                                        new SingleValueProvider<>(
                                                dataExchange.getConfiguration().getMediaReference()),
                                        slideModelProducer,
                                        dataExchange.getMessagePool()
                                )
                        );

                // apply the error handler to the applicationContext
                destroyableSupport.u(
                        viewer.getApplicationContext().setDefaultErrorHandler(dataExchange.getDefaultErrorHandler())
                );

                // Published so other functionalities, such as the welcome page, can reach the
                // viewer's application context through the exchange.
                dataExchange.setViewer(viewer);

                JComponent rootComponent = ViewerExchangeSingleton.getInstance().getViewerRootPane();
                // F2 with no modifier toggles the toolbar and F3 toggles the status bar; both are
                // bound on the shared root pane.
                destroyableSupport.u(
                        SwingUtils.addGlobalKeyboardShortcut(
                                KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
                                viewer.getActionSet().getAction(ViewerAction.TOGGLE_TOOLBAR_ACTION),
                                rootComponent
                        )
                );
                destroyableSupport.u(
                        SwingUtils.addGlobalKeyboardShortcut(
                                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                                viewer.getActionSet().getAction(ViewerAction.TOGGLE_STATUSBAR_ACTION),
                                rootComponent
                        )
                );
            }
            catch (final Exception e)
            {
                // Any failure during setup, including from the remote failure-handler wiring or
                // the Viewer constructor, is rethrown as a plugin exception naming this plugin.
                throw new LifecyclePluginException(e, this);
            }
        }


        @Override
        public void doStop()
        {
            // The viewer is removed from the exchange before everything registered in doStart, the
            // viewer included, is destroyed; the outer viewer field stays set until
            // ViewerFunctionality.destroy.
            dataExchange.unsetViewer();
            destroyableSupport.destroy();
        }


        @Override
        public ViewerLifecycleStage getStage()
        {
            return ViewerLifecycleStage.VIEWER_SETUP;
        }


        @Override
        public int getPosition()
        {
            return STAGE_POSITION;
        }
    }

    private class UiFinalizationPlugin extends AbstractViewerLifecyclePlugin
    {
        private UiFinalizationPlugin()
        {
            super(ViewerFunctionality.this);
        }


        @Override
        protected void doStart()
        {
            // UI changes must run on the event dispatch thread
            if (!SwingUtilities.isEventDispatchThread())
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        UiFinalizationPlugin.this.doStart();
                    }
                });
                return;
            }

            Container parentContainer = ViewerExchangeSingleton.getInstance().getViewerComponent();
            // The constraint must match the host container's layout: a card named ViewerPage in
            // local mode, the center region of a BorderLayout otherwise.
            if (dataExchange.isLocalViewerMode())
            {
                parentContainer.add(viewer.getViewerWrapUI(), "ViewerPage");
            }
            else
            {
                parentContainer.add(viewer.getViewerWrapUI(), BorderLayout.CENTER);
            }
            // Applies the current look and feel, which LAFPlugin may have changed, to the newly
            // added components; validate then lays them out.
            SwingUtilities.updateComponentTreeUI(parentContainer);
            parentContainer.validate();
        }


        @Override
        protected void doStop() throws LifecyclePluginException
        {
            // Removes the same wrap UI component that doStart added, using the viewer field that
            // is still set at this point.
            ViewerExchangeSingleton.getInstance().getViewerComponent().remove(viewer.getViewerWrapUI());
        }


        @Override
        public ViewerLifecycleStage getStage()
        {
            return ViewerLifecycleStage.AUXILIARY_SETUP;
        }


        @Override
        public int getPosition()
        {
            // A higher position than STAGE_POSITION within the auxiliary stage.
            return 999;
        }
    }
}
