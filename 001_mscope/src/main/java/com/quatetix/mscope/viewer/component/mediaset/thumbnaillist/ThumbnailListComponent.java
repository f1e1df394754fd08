/*
 * Builds the thumbnails sidebar section and registers it with the application's right sidebar.
 * installIntoApplicationContext creates a tree model over the media list and media set, an
 * initially empty visibility list, a thumbnail cache that receives that list, a section model, and
 * sidebar content that ties them to the switch-media and refresh actions. Every created object and
 * sub-uninstaller is handed to one DestroyableSupport, which is returned as the Uninstaller. The
 * section stays disabled until the media set has media, and the sidebar opens on this section when
 * there is more than one media and it is hidden.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ListObservableIterableProviderImpl;
import com.quatetix.mscope.common.provider.ObservableIterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableListProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.component.ObserverUninstaller;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailCache;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailCacheBuilder;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeModel;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view.ThumbnailsSidebarContent;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetAction;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.MutableSidebarSectionModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModelImpl;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;
import com.quatetix.mscope.viewer.lifecycle.SidebarManager;

import org.apache.log4j.Logger;

public class ThumbnailListComponent {

	private static final Logger LOGGER = Logger.getLogger(ThumbnailListComponent.class);

	/**
	 * The same identifier names the section model and is later passed to setDefaultSection, so the
	 * two must stay equal for the sidebar to open on this section.
	 */
	private static final String THUMBNAILS_SIDEBAR_SECTION = "thumbnails";

	/**
	 * The three providers and the action set come from the caller and are shared, not owned: they
	 * are passed to the tree model and the sidebar content but are not registered for destruction
	 * here.
	 */
	private final ObservableIterableProvider<Media> mediaListProvider;
	private final ObservableProvider<ViewerMediaSet> mediaSetProvider;
	private final ModelNG<MediaSetFilterParameter> sortFilterModel;
	private final ActionSet<MediaSetFilterAction> sortFilterActions;

	public ThumbnailListComponent(ObservableIterableProvider<Media> mediaListProvider,
			ModelNG<MediaSetFilterParameter> sortFilterModel, ObservableProvider<ViewerMediaSet> mediaSetProvider,
			ActionSet<MediaSetFilterAction> sortFilterActions) {
		this.mediaListProvider = mediaListProvider;
		this.sortFilterModel = sortFilterModel;
		this.mediaSetProvider = mediaSetProvider;
		this.sortFilterActions = sortFilterActions;
	}

	public Uninstaller installIntoApplicationContext(final ApplicationContext applicationContext) {
		DestroyableSupport ds = new DestroyableSupport();

		// Create thumbnails tree model, visibility model, and thumbnail cache.
		ThumbnailTreeModel thumbnailsModel = ds.d(new ThumbnailTreeModel(mediaListProvider, mediaSetProvider, true));
		// Starts with no identifiers and is passed to both the cache and the sidebar content, so
		// whatever the content sets becomes what the cache sees as visible.
		SettableObservableListProvider<GlobalMediaIdentifier> visibilityModel = ds
				.d(new ListObservableIterableProviderImpl<>(new GlobalMediaIdentifier[0]));
		// The cache reads the media set from the application context's provider, not from this
		// component's mediaSetProvider field, and download failures go to the logging handler
		// below.
		ThumbnailCache cache = ds.d(new ThumbnailCacheBuilder(applicationContext.getMediaSetProvider()).build(128,
				visibilityModel,

				new ThumbnailDownloadFailureHandler(), applicationContext.getDefaultDownloadExecutor(),
				applicationContext.getDefaultWorkhorseExecutor()));
		// Create section model

		MutableSidebarSectionModel sectionModel = ds.d(new SidebarSectionModelImpl(THUMBNAILS_SIDEBAR_SECTION,
				TranslationUtil.getMessage("viewer.views.tools.thumbnails")));

		ActionNGWithParam<Media> imageUpdateAction = applicationContext
				.getAction(ImageDisplayAction.SWITCH_MEDIA_ACTION);
		// Create sidebar content
		ThumbnailsSidebarContent sidebarContent = ds.d(new ThumbnailsSidebarContent(thumbnailsModel, mediaSetProvider,
				sortFilterModel, visibilityModel, cache, applicationContext.getActiveMediaProvider(), imageUpdateAction,
				sortFilterActions, applicationContext.getAction(MediaSetAction.REFRESH_MEDIASET_ACTION)));

		// The uninstaller returned by addSection is registered so that uninstalling the component
		// also removes the section from the sidebar.
		ds.u(applicationContext.getRightSidebarManager().addSection(sectionModel, sidebarContent));

		// Runs after addSection, so the section is already registered when it may be made the
		// default section.
		ds.u(setInitialThumbnailSidebarState(applicationContext.getRightSidebarManager(), sectionModel));

		return ds;
	}

	/**
	 * The section starts disabled. If the media set already has media it is updated at once.
	 * Otherwise a one-shot observer waits for the first update that has media; the returned
	 * uninstaller removes it.
	 */
	private Uninstaller setInitialThumbnailSidebarState(final SidebarManager sidebarManager,
			final MutableSidebarSectionModel sectionModel) {
		// Disabling first means an empty media set leaves the section disabled until the observer
		// below sees media.
		sectionModel.setEnabled(false);
		if (mediaSetProvider.getValue().hasMedia()) {
			updateThumbnailSidebarState(sidebarManager, sectionModel);
			return Uninstaller.NO_UNINSTALLER;
		} else {
			// If no update with media ever arrives, the returned uninstaller is the only way the
			// observer gets removed.
			return ObserverUninstaller.installObserver(mediaSetProvider, new AbstractSwingProviderObserver<ViewerMediaSet>() {
				@Override
				protected void swingObservableUpdate(ObservableProvider<ViewerMediaSet> observable, ViewerMediaSet parameter) {
					// Reads the provider's current value instead of the callback parameter;
					// updates that still carry no media are ignored and the observer stays
					// installed.
					if (mediaSetProvider.getValue().hasMedia()) {
						updateThumbnailSidebarState(sidebarManager, sectionModel);
						// Removing itself after the first update with media keeps later media set
						// changes from reopening the sidebar.
						mediaSetProvider.removeObserver(this);
					}
				}
			});
		}
	}

	/**
	 * Enables the section when the set has media and opens the sidebar only for multi-media sets;
	 * for example one media enables the section but leaves a hidden sidebar hidden, while two
	 * media with a hidden sidebar set thumbnails as default and show it.
	 */
	private void updateThumbnailSidebarState(SidebarManager sidebarManager, MutableSidebarSectionModel sectionModel) {
		ViewerMediaSet mediaSet = mediaSetProvider.getValue();
		if (mediaSet.hasMedia()) {
			sectionModel.setEnabled(true);
		}
		// A sidebar that is already visible keeps whichever section it currently shows.
		if (mediaSet.getMediaCount() > 1 && !sidebarManager.isVisible()) {
			sidebarManager.setDefaultSection(THUMBNAILS_SIDEBAR_SECTION);
			sidebarManager.setVisible();
		}
	}

	/**
	 * Ignores the executable and the exception and logs a fixed message at info level.
	 */
	private static class ThumbnailDownloadFailureHandler implements FailureHandler {
		@Override
		public void handleFailure(ProcessExecutable executable, Exception e) {
			// Failures are only logged.
			LOGGER.info("Could not download thumbnail");
		}
	}
}
