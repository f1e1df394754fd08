package com.quatetix.mscope.viewer.component.navigation.synced;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonTarget;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.util.Iterator;

/**
 * This component manages navigation synchronization over all open viewports. It is possible to both synchronize all
 * viewports continuously or to do it just once.
 *
 */
public class NavigationSynchronizationComponent extends DestroyableSupport implements Destroyable {

    /**
     * Id for toggling synchronization mode button.
     */
    public static final String SYNCHRONIZED_MODE_BUTTON = "sync";
    /**
     * Id for synchronize now button.
     */
    public static final String SYNCHRONIZE_BUTTON = "synconce";

    private final SynchronizationController controller;

    private final ToggleSynchronizationAction toggleSynchronizationAction;
    private final ActionNGNoParam singleSynchronizationAction;

    private final SynchronizationActiveProvider activeProvider;

    /**
     * Create a new synchronization component.
     *
     * @param continuousZoomEnabledProvider - Provider that provides the state of the continuous zoom button
     * @param activeViewportProvider        - Provider that provides the selected viewport
     * @param viewportContextGridProvider   - Provider that provides the current layout of the replication grid
     */
    public NavigationSynchronizationComponent(final Provider<Boolean> continuousZoomEnabledProvider, final ObservableProvider<ViewportContext> activeViewportProvider, final ObservableProvider<ViewportContextGrid> viewportContextGridProvider) {
        // One vetoer is shared by the controller and both actions, so it is built first. The
        // controller turns synchronization off whenever this vetoer vetoes the toggle action.
        final ActionNGVetoer av = d(new SynchronizationActionVetoer(viewportContextGridProvider));
        // The controller must exist before the provider and actions, which register as its
        // observers in their constructors.
        controller = d(new SynchronizationController(continuousZoomEnabledProvider, activeViewportProvider, av));
        activeProvider = d(new SynchronizationActiveProvider(controller));
        toggleSynchronizationAction = d(new ToggleSynchronizationAction(controller, av));
        singleSynchronizationAction = d(new SingleSynchronizationAction(controller, av));
    }

    /**
     * Register buttons in given button target.
     *
     * @param target    button target
     * @return uninstaller for buttons
     */
    public Uninstaller installButtons(final ButtonTarget target) {
        // Only the toggle button is given the active-state provider. The single synchronization
        // button has no on/off state. The returned uninstaller delegates to both button
        // registrations.
        return new Uninstaller.Delegator(target.addButton(SYNCHRONIZED_MODE_BUTTON, toggleSynchronizationAction, activeProvider), target.addButton(SYNCHRONIZE_BUTTON, singleSynchronizationAction));
    }

    /**
     * Register navigation model for synchronization.
     *
     * @param model model to register
     * @param context referenced viewport context
     * @return uninstaller for registration
     */
    public Uninstaller registerModel(final MutableModelNG<NavigationParameter> model, final ViewportContext context) {
        // Calling the returned uninstaller removes the model and context from the controller
        // again.
        return controller.addNavigationModel(model, context);
    }

    /**
     * Exposes the controller's synchronized flag as an observable Boolean. It fires on every
     * controller notification, including model registrations that leave the flag unchanged.
     */
    private static class SynchronizationActiveProvider extends AbstractObservableProvider<Boolean> implements NoParameterObserver<SynchronizationController> {

        private final SynchronizationController controller;

        private SynchronizationActiveProvider(final SynchronizationController controller) {
            this.controller = controller;
            controller.addObserver(this);
        }

        @Override
        public void destroy() {
            try {
                controller.removeObserver(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        public Boolean getValue() {
            return controller.isSynchronized();
        }

        @Override
        public void observableUpdate(final SynchronizationController observable) {
            valueChanged();
        }

    }

    /**
     * Vetoes every action, whatever its identifier or context, while the viewport grid holds fewer
     * than two viewports.
     */
    private static class SynchronizationActionVetoer extends AbstractActionNGVetoer implements ProviderObserver<ViewportContextGrid> {

        private final ObservableProvider<ViewportContextGrid> viewportContextGridProvider;

        private SynchronizationActionVetoer(final ObservableProvider<ViewportContextGrid> viewportContextGridProvider) {
            this.viewportContextGridProvider = viewportContextGridProvider;
            viewportContextGridProvider.addObserver(this);
        }

        @Override
        public void destroy() {
            try {
                viewportContextGridProvider.removeObserver(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        public boolean isVetoingAction(final ActionIdentifier actionIdentifier, final String context) {
            // Veto unless the grid holds at least two viewports
            final Iterator<ViewportContext> it = viewportContextGridProvider.getValue().iterator();
            // An empty grid is vetoed by the return below.
            if (it.hasNext()) {
                it.next();
                // Exactly one viewport: veto. A second element means no veto.
                return !it.hasNext();
            }
            return true;
        }

        @Override
        public void observableUpdate(final ObservableProvider<ViewportContextGrid> observable, final ViewportContextGrid parameter) {
            // Grid changes re-trigger veto evaluation. The controller relies on this to switch
            // synchronization off when viewports are closed.
            notifyObservers();
        }

    }
}
