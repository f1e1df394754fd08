/*
 * Installs the export feature at application, viewport and image-display level. At application
 * level it creates one export executor and an action registry keyed by ViewerContext. It binds
 * five buttons to the action set the registry yields for the application context, installs
 * snapshot-all directly and prepares four sub-components. For each image display, those
 * sub-components fill one action holder in list order, and the resulting action set is stored in
 * the registry under that display's context. All sub-components share the one executor and the one
 * progress feedback factory.
 */
package com.quatetix.mscope.viewer.component.export;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.execution.executor.ManageableExecutor;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ConstantActionNGVetoerImpl;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.extraction.ImageExtractionComponent;
import com.quatetix.mscope.viewer.component.export.nativeexport.NativeExportComponent;
import com.quatetix.mscope.viewer.component.export.printscreen.PrintScreenComponent;
import com.quatetix.mscope.viewer.component.export.snapshot.SnapshotComponent;
import com.quatetix.mscope.viewer.component.export.snapshotall.SnapshotAllComponent;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetAction;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class ExportComponent extends AbstractComponent {

    public static final String COMPONENT_IDENTIFIER = "export";

    /**
     * These are the names under which buttons are added to the application context; the two
     * snapshot-all names are not used by this class.
     */
    public static final String SNAPSHOT_FILE_BUTTON = "snapshot";
    public static final String SNAPSHOT_CLIPBOARD_BUTTON = "snapshotcb";
    public static final String SNAPSHOT_ALL_FILE_BUTTON = "snapshotall";
    public static final String SNAPSHOT_ALL_CLIPBOARD_BUTTON = "snapshotallcb";
    public static final String PRINTSCREEN_BUTTON = "printscreen";
    public static final String NATIVE_EXPORT_BUTTON = "nativeexport";
    public static final String IMAGE_EXTRACTION_BUTTON = "extraction";


    @Override
    public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        return new ApplicationInstallation(applicationContext, this);
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    /**
     * There is one of these per application context, and its final fields are shared with every
     * viewport and image display installation made through it, since those are inner classes.
     */
    public static class ApplicationInstallation extends AbstractInternalApplicationInstallation {

        /**
         * Filled once in the constructor and only read afterwards; its order sets the order in
         * which each display's actions are collected.
         */
        private final List<ExportSubComponent> subComponents = new LinkedList<ExportSubComponent>();
        private final Executor executor;
        private final SingleValueRegistry<ViewerContext, ProxyableActionSet<ExportAction>> actionRegistry;
        private final ActionNGNoParam mediaSetRefreshAction;
        private final ExportProgressFeedbackFactory exportProgressFeedbackFactory;

        ApplicationInstallation(ApplicationContext applicationContext, ExportComponent component) {
            super(applicationContext, component);
            exportProgressFeedbackFactory = ExportProgressFeedbackFactory.DEFAULT_EXPORT_PROGRESS_FEEDBACK_FACTORY;
            // createExportExecutor may be overridden, and the instance it returns goes to every
            // sub-component, so all export jobs are handed to the same executor.
            executor = this.d(component.createExportExecutor());
            mediaSetRefreshAction =  applicationContext.getAction(MediaSetAction.REFRESH_MEDIASET_ACTION);

            // The registry maps a ViewerContext to its export action set, and its generator is
            // built from NO_ACTION_SET, whose dummy actions cover every ExportAction identifier.
            actionRegistry = applicationContext.createRegistry(new ActionSetProxyGenerator<ExportAction>(ExportAction.NO_ACTION_SET));

            // Looked up for the application context itself; the five buttons below are bound to
            // actions taken from this set, not from any single display's set.
            ActionSet<ExportAction> actionSet = actionRegistry.getValue(applicationContext);

            // Only five buttons are added here, because snapshot-all is installed separately
            // below.
            this.u(applicationContext.addButton(SNAPSHOT_FILE_BUTTON, actionSet.getAction(ExportAction.SNAPSHOT_FILE_ACTION)));
            this.u(applicationContext.addButton(SNAPSHOT_CLIPBOARD_BUTTON, actionSet.getAction(ExportAction.SNAPSHOT_CLIPBOARD_ACTION)));
            this.u(applicationContext.addButton(PRINTSCREEN_BUTTON, actionSet.getAction(ExportAction.PRINTSCREEN_ACTION)));
            this.u(applicationContext.addButton(NATIVE_EXPORT_BUTTON, actionSet.getAction(ExportAction.NATIVE_EXPORT_ACTION)));
            this.u(applicationContext.addButton(IMAGE_EXTRACTION_BUTTON, actionSet.getAction(ExportAction.EXTRACT_IMAGE_ACTION)));

            BasicConfiguration config = applicationContext.getBasicConfiguration();
            // This veto is fixed at install time: if isExportsEnabled() returns false, the vetoer
            // is built with true, and if it returns true, it is built with false.
            ActionNGVetoer exportActionVetoer = new ConstantActionNGVetoerImpl(!config.isExportsEnabled());

            // Snapshot-all is installed straight into the application context with the viewer root
            // pane rather than once per image display.
            this.u(new SnapshotAllComponent(executor).installIntoApplicationContext(applicationContext, component.getViewerComponent(), exportProgressFeedbackFactory, exportActionVetoer));
            subComponents.add(new SnapshotComponent(executor, exportActionVetoer));
            subComponents.add(new PrintScreenComponent(executor, exportActionVetoer));
            subComponents.add(new NativeExportComponent(executor, exportActionVetoer));
            // Image extraction gets the media client manager, the media-set refresh action and the
            // configuration, but it is not given exportActionVetoer.
            subComponents.add(new ImageExtractionComponent(applicationContext.getMediaCommClientManager(), mediaSetRefreshAction, config, executor));
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
            return new ViewportInstallation(viewportContext);
        }

        /**
         * This is an inner class so that its image display installations can reach the application
         * installation's sub-components, registry and feedback factory.
         */
        public class ViewportInstallation extends AbstractInternalViewportInstallation {

            ViewportInstallation(ViewportContext viewportContext) {
                super(viewportContext, ApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
                return new ImageDisplayInstallation(imageDisplayContext);
            }

            public class ImageDisplayInstallation extends AbstractInternalImageDisplayInstallation {

                private final ActionSetImpl<ExportAction> actionSet;

                /**
                 * Builds one action set per display: each sub-component adds its actions to a
                 * fresh holder, then the holder's contents are copied into an ActionSetImpl and
                 * registered under this display's context.
                 */
                ImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext) {
                    super(imageDisplayContext, ViewportInstallation.this);
                    UnifiedSelector unifiedSelector = imageDisplayContext.getUnifiedSelector();
                    JComponent component = imageDisplayContext.getViewportContext().asComponent();
                    MyActionHolder actions = new MyActionHolder();
                    // One vetoer is built per display from that display's image state provider and
                    // is passed to all four sub-components.
                    ActionNGVetoer displayActionVetoer = d(new ImageStateActionVetoer(imageDisplayContext.getImageStateProvider()));
                    // Iterates in the order the constructor added the sub-components (snapshot,
                    // print screen, native export, then extraction), so that is the order of
                    // actions in the holder.
                    for(ExportSubComponent subComponent : ApplicationInstallation.this.subComponents) {
                        this.u(subComponent.installIntoImageDisplayContext(imageDisplayContext, unifiedSelector, actions, displayActionVetoer, exportProgressFeedbackFactory, component));
                    }
                    // The array is sized to the holder, so toArray fills it rather than allocating
                    // a new one.
                    actionSet = d(new ActionSetImpl<>(Destroyable.NO_DESTROYABLE, actions.toArray(new IdentifiableActionNGNoParam[actions.size()])));

                    // Registering under imageDisplayContext rather than the application context
                    // keeps each display's action set separate in the registry.
                    this.u(actionRegistry.setValue(imageDisplayContext, actionSet));
                }

            }
        }

    }

    /**
     * LinkedList.add already satisfies the interface's add. The interface's typed remove does not
     * match LinkedList.remove(Object), so it is declared here and delegates to it, removing the
     * first equal element and returning whether one was found.
     */
    private static class MyActionHolder extends LinkedList<IdentifiableActionNGNoParam> implements ExportSubComponent.ActionHolder {
        @Override
        public boolean remove(IdentifiableActionNGNoParam action) {
            return super.remove(action);
        }
    }

    /**
     * This method is protected so that subclasses can supply another executor; the default is a
     * FifoThreadedQueuedExecutor named "Image Export".
     */
    protected ManageableExecutor createExportExecutor() {
        return new FifoThreadedQueuedExecutor(1, "Image Export");
    }

    /**
     * Returns the viewer root pane from ViewerExchangeSingleton; in this class only
     * SnapshotAllComponent receives it.
     */
    protected JComponent getViewerComponent() {
        return ViewerExchangeSingleton.getInstance().getViewerRootPane();
    }
}
