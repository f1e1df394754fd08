/*
 * Adds a welcome page as a card in the viewer's host container and shows it. WelcomeScreenPlugin
 * does nothing on start or stop and only reports a stage and position. UiFinalizationPlugin, on
 * the event thread, builds the page around the viewer's switch-media action, so the viewer must
 * already be in the exchange. It then adds the page under the card name WelcomePage and flips the
 * CardLayout to it. Stopping removes and destroys the page on the event thread, with the
 * welcomePage field recording whether there is anything to remove.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.context.application.impl.ui.WelcomePage;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import java.awt.CardLayout;
import java.awt.Container;

import javax.swing.SwingUtilities;

public class WelcomePageFunctionality extends AbstractViewerFunctionality
{
    /**
     * Written in the start task and cleared in the stop task, both on the event thread; null means
     * no page is attached.
     */
    private WelcomePage welcomePage;


    public WelcomePageFunctionality(LifecycleDataExchange dataExchange)
    {
        super(dataExchange);
        addPlugin(new WelcomeScreenPlugin());
        addPlugin(new UiFinalizationPlugin());
    }


    private class WelcomeScreenPlugin extends AbstractViewerLifecyclePlugin
    {
        private WelcomeScreenPlugin()
        {
            super(WelcomePageFunctionality.this);
        }


        @Override
        public void doStart()
        {
        }


        @Override
        protected void doStop()
        {
        }


        @Override
        public ViewerLifecycleStage getStage()
        {
            return ViewerLifecycleStage.VIEWER_SETUP;
        }


        @Override
        public int getPosition()
        {
            return 0;
        }
    }

    private class UiFinalizationPlugin extends AbstractViewerLifecyclePlugin
    {
        private UiFinalizationPlugin()
        {
            super(WelcomePageFunctionality.this);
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
            ActionNGWithParam<Media> switchMediaAction =
                    dataExchange.getViewer().getApplicationContext().getAction(
                            ImageDisplayAction.SWITCH_MEDIA_ACTION);
            welcomePage = new WelcomePage(switchMediaAction);
            // The card name here must equal the one showWelcomePage passes to CardLayout.show.
            parentContainer.add(welcomePage, "WelcomePage");
            SwingUtilities.updateComponentTreeUI(parentContainer);
            parentContainer.validate();

            showWelcomePage(parentContainer);
        }


        @Override
        protected void doStop()
        {
            // Queued behind any deferred start so the page it adds is the one removed; the
            // container is taken now, while the viewer is still registered
            final Container parentContainer = ViewerExchangeSingleton.getInstance().getViewerComponent();
            SwingUtils.doOnSwingEventThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The null check makes stop a no-op when the page was never added or was
                    // already removed, e.g. on a second stop.
                    if (welcomePage != null)
                    {
                        parentContainer.remove(welcomePage);
                        welcomePage.destroy();
                        welcomePage = null;
                    }
                }
            });
        }


        @Override
        public ViewerLifecycleStage getStage()
        {
            return ViewerLifecycleStage.AUXILIARY_SETUP;
        }


        @Override
        public int getPosition()
        {
            return 999;
        }
    }

    private void showWelcomePage(Container mainPageContainer)
    {
        // The cast throws ClassCastException unless the host container uses a CardLayout; showing
        // a name with no matching card leaves the current card displayed.
        CardLayout mainPageLayout = (CardLayout)mainPageContainer.getLayout();
        mainPageLayout.show(mainPageContainer, "WelcomePage");
    }
}
