/*
 * Installs the ImageJ tools into the viewer at application, viewport and image display level. The
 * application installation creates a single-thread executor and an action registry keyed by viewer
 * context. It binds an ImageJ-file button to the registry's application-level action, installs
 * ImageJAllComponent directly, and keeps ImageJComponent as a sub-component. Each image display
 * installation asks every sub-component to install itself into that display, gathers the actions
 * they add into a holder, and registers an action set built from them under the display context.
 */
package com.quatetix.mscope.viewer.component.tools;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.execution.executor.ManageableExecutor;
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
import com.quatetix.mscope.viewer.component.tools.imagej.ImageJComponent;
import com.quatetix.mscope.viewer.component.tools.imagejall.ImageJAllComponent;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

public class ToolsComponent extends AbstractComponent {

	/**
	 * Returned by getComponentIdentifier.
	 */
	private final static String COMPONENT_IDENTIFIER = "tools";
	public static final String IMAGEJ_ALL_FILE_BUTTON = "imagejall";
	/**
	 * Key passed to addButton for the button bound to IMAGEJ_FILE_ACTION.
	 */
	public static final String IMAGEJ_FILE_BUTTON = "imagej";

	@Override
	public ApplicationInstallation
		installIntoApplicationContext(
			ApplicationContext applicationContext)
	{
		return new ApplicationInstallation(applicationContext, this);
	}

	@Override
	public String getComponentIdentifier() {
		return COMPONENT_IDENTIFIER;
	}

	public static class ApplicationInstallation extends
		AbstractInternalApplicationInstallation
	{
		public class ViewportInstallation extends
			AbstractInternalViewportInstallation
		{
			public class ImageDisplayInstallation extends
				AbstractInternalImageDisplayInstallation
			{
				private final ActionSetImpl<ToolsAction> actionSet;

				ImageDisplayInstallation(
					ViewerImageDisplayContext imageDisplayContext)
				{
					super(imageDisplayContext, ViewportInstallation.this);
					UnifiedSelector unifiedSelector = imageDisplayContext
						.getUnifiedSelector();
					JComponent component = imageDisplayContext.getViewportContext()
						.asComponent();
					// The holder starts empty; sub-components add their actions to it while
					// installing.
					MyActionHolder actions = new MyActionHolder();

					// One vetoer, built from this display's image state provider, is shared by
					// every sub-component installed here.
					ActionNGVetoer displayActionVetoer = d(
						new ImageStateActionVetoer(imageDisplayContext
							.getImageStateProvider()));

					// The list is filled once in the application installation constructor, which
					// in the shown code adds only ImageJComponent.
					for (ToolsSubComponent subComponent : ApplicationInstallation.this.subComponents)
					{
						u(subComponent.installIntoImageDisplayContext(
							imageDisplayContext, unifiedSelector, actions,
							displayActionVetoer, ApplicationInstallation.this.exportProgressFeedbackFactory, component));
					}
					// The array is sized to the holder, so the set contains exactly the actions
					// left in it after all sub-components ran, in the order they were added.
					actionSet = d(new ActionSetImpl<ToolsAction>(
						Destroyable.NO_DESTROYABLE,
						actions.toArray(new IdentifiableActionNGNoParam[actions.size()])));
					// Registers this display's set under its own context. The application-level
					// set looked up in the constructor comes from the same registry.
					u(ApplicationInstallation.this.actionRegistry.setValue(
						imageDisplayContext, actionSet));
				}
			}

			ViewportInstallation(ViewportContext viewportContext)
			{
				super(viewportContext, ApplicationInstallation.this);
			}
			@Override
			protected ImageDisplayInstallation doInstallIntoImageDisplayContext(
				ViewerImageDisplayContext imageDisplayContext)
			{
				return new ImageDisplayInstallation(imageDisplayContext);
			}
		}
		/**
		 * Sub-components installed once per image display. Entries added after a display is
		 * installed would not reach that display.
		 */
		private final List<ToolsSubComponent> subComponents = new LinkedList<>();
		/**
		 * One executor is shared by ImageJAllComponent and ImageJComponent, so their jobs share
		 * the same queue.
		 */
		private final Executor executor;
		private final SingleValueRegistry<ViewerContext, ProxyableActionSet<ToolsAction>> actionRegistry;

		private final ExportProgressFeedbackFactory exportProgressFeedbackFactory =
			ExportProgressFeedbackFactory.DEFAULT_EXPORT_PROGRESS_FEEDBACK_FACTORY;
		

		ApplicationInstallation(ApplicationContext applicationContext,
			ToolsComponent component)
		{
			super(applicationContext, component);
			// The executor is created first because both components built below receive it.
			executor = d(component.createToolsExecutor());
			// The registry must exist before its set is read for the application context just
			// below.
			actionRegistry = applicationContext.createRegistry(
				new ActionSetProxyGenerator<>(ToolsAction.NO_ACTION_SET));

			ActionSet<ToolsAction> actionSet = actionRegistry
				.getValue(applicationContext);

			u(applicationContext.addButton(IMAGEJ_FILE_BUTTON, actionSet
				.getAction(ToolsAction.IMAGEJ_FILE_ACTION)));

			BasicConfiguration config = applicationContext.getBasicConfiguration();
			// Built with true when exports are disabled in the configuration. The value is fixed
			// at installation and shared by both ImageJ components.
			ActionNGVetoer exportActionVetoer = new ConstantActionNGVetoerImpl(!config
				.isExportsEnabled());
			// ImageJAllComponent is installed once at application level, with the viewer root pane
			// from getViewerComponent, rather than per display.
			u(new ImageJAllComponent(executor).installIntoApplicationContext(
				applicationContext, component.getViewerComponent(),
				exportProgressFeedbackFactory, exportActionVetoer));

			// ImageJComponent is only stored here; it is installed per image display by
			// ImageDisplayInstallation.
			subComponents.add(new ImageJComponent(executor, exportActionVetoer));

		}

		@Override
		protected ViewportInstallation doInstallIntoViewportContext(
			ViewportContext viewportContext)
		{
			return new ViewportInstallation(viewportContext);
		}
	}

	/**
	 * A LinkedList that also serves as ToolsSubComponent.ActionHolder. The remove override
	 * supplies the interface's typed remove by delegating to LinkedList.remove(Object).
	 */
	private static class MyActionHolder extends
		LinkedList<IdentifiableActionNGNoParam> implements
		ToolsSubComponent.ActionHolder
	{
		@Override
		public boolean remove(IdentifiableActionNGNoParam action) {
			return super.remove(action);
		}
	}

	protected ManageableExecutor createToolsExecutor() {
		// A single thread, so tool jobs run one at a time
		return new FifoThreadedQueuedExecutor(1, "Image Tools");
	}

	/**
	 * Root pane from the shared viewer singleton, handed to ImageJAllComponent.
	 */
	protected JComponent getViewerComponent() {
		return ViewerExchangeSingleton.getInstance().getViewerRootPane();
	}
}
