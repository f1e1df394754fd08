/*
 * Adds a native export action to a viewer image display context. Each installation builds a
 * NativeExportActionVetoer from the context's active slide and image position providers. It passes
 * that vetoer to the action together with the global and display vetoers, then adds the action to
 * the holder; the returned uninstaller undoes this. Each execution runs a NativeExportProcedure on
 * the selector's rectangular ROI, with a context that exposes the active slide description
 * provider.
 */
package com.quatetix.mscope.viewer.component.export.nativeexport;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.ExportSubComponent;
import com.quatetix.mscope.viewer.component.export.common.RectangularRoiProvider;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.ViewerRoiExportProcedureContextAdapter;

import javax.swing.JComponent;

/**
 * An {@link ExportSubComponent} that implements native export from within a {@link ViewerImageDisplayContext}.
 *
 */
public class NativeExportComponent implements ExportSubComponent {

	private final Executor executor;

	/**
	 * Shared by every installation; the uninstaller does not destroy it, since this component only
	 * passes it on.
	 */
	private final ActionNGVetoer globalActionVetoer;

	/**
	 * Creates a new {@link NativeExportComponent}.
	 *
	 * @param executor
	 *            The {@link Executor} that will be used to execute the procedure
	 * @param globalActionVetoer
	 *            The global action vetoer that also applies to the native export action.
	 */
	public NativeExportComponent(Executor executor, ActionNGVetoer globalActionVetoer) {
		this.executor = executor;
		this.globalActionVetoer = globalActionVetoer;
	}

	@Override
	public Uninstaller installIntoImageDisplayContext(final ViewerImageDisplayContext displayContext, final UnifiedSelector unifiedSelector, final ActionHolder actionHolder, final ActionNGVetoer displayActionVetoer, final ExportProgressFeedbackFactory exportProgressFeedbackFactory, JComponent actionParent) {
		// One vetoer per installation, since it observes this context's slide and image position
		// providers and must be detached when the context is uninstalled.
		final NativeExportActionVetoer nativeExportActionVetoer = new NativeExportActionVetoer(displayContext.getActiveSlideDescriptionProvider(), displayContext.getActiveImagePositionProvider());
		// The global, native export and display vetoers are all handed to the action alongside the
		// selector.
		final SimpleActionNGNoParam<ExportAction> action = new AbstractRoiExportAction<ExportAction>(ExportAction.NATIVE_EXPORT_ACTION, new ActionExecutionNoParam() {

			@Override
			public ActionExecutionInstance instantiate(String actionName) {
				return new ActionExecutionInstance() {

					@Override
					public void execute() {
						// A new procedure and ROI provider are created on each run, so the export
						// uses the selection current at that moment.
						new NativeExportProcedure(new RectangularRoiProvider(unifiedSelector), new ContextImpl(exportProgressFeedbackFactory, executor, displayContext)).export();
					}
				};
			}
		}, unifiedSelector, globalActionVetoer, nativeExportActionVetoer, displayActionVetoer);
		actionHolder.add(action);

		return new Uninstaller() {
			@Override
			public void uninstall() {
				// The action is removed before being destroyed so the holder never offers a
				// destroyed action; then the vetoer is destroyed to remove its two provider
				// observers.
				actionHolder.remove(action);
				action.destroy();
				nativeExportActionVetoer.destroy();
			}
		};
	}

	/**
	 * Procedure context built on the viewer adapter; it only adds access to the slide description
	 * provider.
	 */
	private static class ContextImpl extends ViewerRoiExportProcedureContextAdapter implements NativeExportProcedure.Context {

		private ContextImpl(ExportProgressFeedbackFactory exportProgressFeedbackFactory, Executor executor, ViewerImageDisplayContext imageDisplayContext) {
			super(imageDisplayContext, exportProgressFeedbackFactory, executor);
		}

		@Override
		public Provider<DisplayedSlideDescription> getMediaDescriptionProvider() {
			// Returns the live provider itself, so the procedure can read whichever slide is
			// active when it asks.
			return context.getActiveSlideDescriptionProvider();
		}
	}
}
