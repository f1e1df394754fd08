package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.lifecycle.LifecyclePluginException;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.component.media.MediaComponent;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.component.mediaset.MediaSelectionSetComponent;
import com.quatetix.mscope.viewer.context.directoryscanner.impl.DirectoryScannerDisplay;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import java.awt.Container;

import javax.swing.SwingUtilities;

/**
 * Creates the directory scanner page and adds it to the viewer's main container in two stages. At
 * viewer setup, the first plugin builds a DirectoryScannerDisplay around the viewer's switch-media
 * action and points the media selection set component at that display's media model. At auxiliary
 * setup, the second plugin adds the display's UI to the viewer component under the name
 * DirectoryScannerPage. Both plugins share the display through a field, so the page plugin must
 * have started before the finalization plugin adds or removes the page.
 */
public class DirectoryScannerFunctionality extends AbstractViewerFunctionality {

	private class DirectoryScannerPagePlugin extends AbstractViewerLifecyclePlugin {

		private MediaSelectionSetComponent mediaSelectionSetComponent;

		private DirectoryScannerPagePlugin(MediaSelectionSetComponent mediaSelectionSetComponent) {
			super(DirectoryScannerFunctionality.this);
			this.mediaSelectionSetComponent = mediaSelectionSetComponent;
		}

		@Override
		public void doStart() throws LifecyclePluginException {
			try {
				// Any failure here, whether looking up the action, building the display or setting
				// the model, is wrapped in a LifecyclePluginException that names this plugin.
				ActionNGWithParam<Media> switchMediaAction = dataExchange.getViewer().getApplicationContext()
						.getAction(ImageDisplayAction.SWITCH_MEDIA_ACTION);
				directoryScannerDisplay = new DirectoryScannerDisplay(switchMediaAction);

				MediaComponent mediaComponent = directoryScannerDisplay.getMediaComponent();
				mediaSelectionSetComponent.setMediaModel(mediaComponent.getMediaModel());
			}
			catch(Exception e) {
				throw new LifecyclePluginException("Error while initializing DirectoryScannerPagePlugin", e, this);
			}
		}

		@Override
		protected void doStop() {
			// do nothing
		}

		@Override
		public int getPosition() {
			return 2;
		}

		@Override
		public ViewerLifecycleStage getStage() {
			return ViewerLifecycleStage.VIEWER_SETUP;
		}

	}

	private class UiFinalizationPlugin extends AbstractViewerLifecyclePlugin {

		private UiFinalizationPlugin() {
			super(DirectoryScannerFunctionality.this);
		}

		@Override
		protected void doStart() {
			// Off the event thread, the method re-posts itself and returns, so the page is added
			// later on the event thread rather than before this call returns.
			if(!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						doStart();
					}
				});
				return;
			}

			Container parentContainer = ViewerExchangeSingleton.getInstance().getViewerComponent();
			parentContainer.add(directoryScannerDisplay.getDirectoryScannerUI(), "DirectoryScannerPage");
			// The component tree is refreshed and the container revalidated so that the newly
			// added page picks up the current look and feel and a fresh layout.
			SwingUtilities.updateComponentTreeUI(parentContainer);
			parentContainer.validate();
		}

		@Override
		protected void doStop() {
			// Queued behind any deferred start so the page it adds is the one removed; the
			// container is taken now, while the viewer is still registered
			final Container parentContainer = ViewerExchangeSingleton.getInstance().getViewerComponent();
			SwingUtils.doOnSwingEventThread(new Runnable() {
				@Override
				public void run() {
					parentContainer.remove(directoryScannerDisplay.getDirectoryScannerUI());
				}
			});
		}

		@Override
		public int getPosition() {
			return 999; // do this last
		}

		@Override
		public ViewerLifecycleStage getStage() {
			return ViewerLifecycleStage.AUXILIARY_SETUP;
		}

	}

	/**
	 * Set by the page plugin's start and read by both methods of the finalization plugin; it stays
	 * null until that start succeeds.
	 */
	private DirectoryScannerDisplay directoryScannerDisplay;

	public DirectoryScannerFunctionality(LifecycleDataExchange dataExchange, MediaSelectionSetComponent mediaSelectionSetComponent) {
		super(dataExchange);

		addPlugin(new DirectoryScannerPagePlugin(mediaSelectionSetComponent));
		addPlugin(new UiFinalizationPlugin());
	}

}
