/*
 * Adds an image extraction export action to a viewer image display context. The constructor builds
 * one media highlight client from the configured URL, and every installation shares it.
 * installIntoImageDisplayContext creates a vetoer and an action for that context, adds the action
 * to the holder, and returns an uninstaller that removes and destroys both. Each execution builds
 * a new ImageExtractionProcedure. It gets a rectangular ROI from the selector and a ContextImpl
 * that exposes the shared client and the active slide's media reference.
 */
package com.quatetix.mscope.viewer.component.export.extraction;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaCommClientManager;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApi;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApiImpl;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.ExportSubComponent;
import com.quatetix.mscope.viewer.component.export.common.RectangularRoiProvider;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.ViewerRoiExportProcedureContextAdapter;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;

import java.net.URL;

import javax.swing.JComponent;

/**
 * An {@link ExportSubComponent} that implements image extraction from within a
 * {@link ViewerImageDisplayContext}.
 *
 */
public class ImageExtractionComponent implements ExportSubComponent {

	/**
	 * Null when the configuration gives no media highlight URL; the vetoer then blocks the action
	 * in every context.
	 */
	private final MediaHighlightApi mediaHighlightApi;

	/**
	 * Passed to each procedure, which runs it after an extraction request succeeds.
	 */
	private final ActionNGNoParam mediaRefreshAction;

	private final BasicConfiguration configuration;

	private final Executor executor;

	/**
	 * Creates a new {@link ImageExtractionComponent}.
	 *
	 * @param mediaCommClientManager
	 *            The {@link MediaCommClientManager} that will be used to obtain the {@link MediaCommClient}
	 *            for media comm communication
	 * @param mediaRefreshAction
	 *            Callback action to perform when action executes successfully
	 * @param configuration
	 *            The {@link BasicConfiguration} that will be used to determine if media generation is enabled.
	 * @param executor
	 *            The {@link Executor} that will be used to execute the image extraction procedure
	 */
	public ImageExtractionComponent(
		MediaCommClientManager mediaCommClientManager,
		ActionNGNoParam mediaRefreshAction,
		BasicConfiguration configuration,
		Executor executor
	) {
		this.mediaRefreshAction = mediaRefreshAction;
		this.configuration = configuration;
		this.executor = executor;

		// The URL is read once, here, so a later configuration change neither creates nor drops
		// the client.
		URL url = configuration.getMediaHighlightURL();
		this.mediaHighlightApi = (url != null ? new MediaHighlightApiImpl(mediaCommClientManager.getMediaCommClient(url)) : null);
	}

	@Override
	public Uninstaller installIntoImageDisplayContext(final ViewerImageDisplayContext displayContext, final UnifiedSelector unifiedSelector, final ActionHolder actionHolder, final ActionNGVetoer displayActionVetoer, final ExportProgressFeedbackFactory exportProgressFeedbackFactory, JComponent parent) {
		final ObservableProvider<DisplayedSlideDescription> displayedMediaIdentifierProvider = displayContext.getActiveSlideDescriptionProvider();
		// One vetoer per installation, because it observes this context's own active-slide
		// provider and must be destroyed with it.
		final ImageExtractionActionVetoer imageExtractionActionVetoer = new ImageExtractionActionVetoer(mediaHighlightApi, displayedMediaIdentifierProvider, configuration);

		// The extraction vetoer and the display vetoer passed in are both handed to the action
		// together with the selector.
		final SimpleActionNGNoParam<ExportAction> action = new AbstractRoiExportAction<ExportAction>(ExportAction.EXTRACT_IMAGE_ACTION, new ActionExecutionNoParam() {

			@Override
			public ActionExecutionInstance instantiate(String actionName) {
				return new ActionExecutionInstance() {
					@Override
					public void execute() {
						// The procedure, ROI provider and context are built again on every
						// execution, so each run uses the selection and slide current at that
						// moment; the procedure reads the media reference once, when it is
						// constructed.
						new ImageExtractionProcedure(mediaRefreshAction, new RectangularRoiProvider(unifiedSelector), new ContextImpl(mediaHighlightApi, exportProgressFeedbackFactory, executor, displayContext)).export();
					}
				};
			}
		}, unifiedSelector, imageExtractionActionVetoer, displayActionVetoer);
		// The action becomes visible through the holder only from here; the uninstaller below is
		// the matching removal.
		actionHolder.add(action);

		return new Uninstaller() {
			@Override
			public void uninstall() {
				// The action leaves the holder before it is destroyed, so the holder never offers
				// a destroyed action; the vetoer is destroyed last to detach it from the slide
				// provider.
				actionHolder.remove(action);
				action.destroy();
				imageExtractionActionVetoer.destroy();
			}
		};
	}

	/**
	 * The procedure context: it adds the shared media highlight client and a media reference
	 * lookup to what the viewer adapter already supplies.
	 */
	private static class ContextImpl extends ViewerRoiExportProcedureContextAdapter implements ImageExtractionProcedure.Context {

		private final MediaHighlightApi mediaHighlightApi;

		private ContextImpl(MediaHighlightApi mediaHighlightApi, ExportProgressFeedbackFactory exportProgressFeedbackFactory, Executor executor, ViewerImageDisplayContext context) {
			super(context, exportProgressFeedbackFactory, executor);
			this.mediaHighlightApi = mediaHighlightApi;
		}

		@Override
		public Provider<MediaReference> getMediaReferenceProvider() {
			// The returned provider is lazy: each getValue call looks up the slide active at that
			// call, not the one active when the provider was made.
			return new Provider<MediaReference>() {
				@Override
				public MediaReference getValue() {
					return context.getActiveSlideDescriptionProvider().getValue().getSlideMediaReference();
				}
			};
		}

		@Override
		public MediaHighlightApi getMediaHighlightApi() {
			// Returns the shared client, which may be null when no URL was configured.
			return mediaHighlightApi;
		}
	}
}
