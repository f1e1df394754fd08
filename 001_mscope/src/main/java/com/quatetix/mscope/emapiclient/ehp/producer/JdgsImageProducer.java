/*
 * Turns viewport requests into tile downloads and paints the downloaded tiles into an image box.
 * The constructor checks out a tile cache for the media and wires it to three users: the EhpClient
 * that fills it, the painter that reads it through a tile provider, and a trigger filter that
 * watches it and calls triggered back. produceImage prepares and issues a request and records it
 * as current. triggered then queues painting of that current request on a dedicated executor, and
 * skips the work when the image already in the box covers it. destroy tears everything down and
 * returns the cache to the context.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.emapiclient.ehp.EhpImageManager;
import com.quatetix.mscope.emapiclient.ehp.ManageableEhpImageManager;
import com.quatetix.mscope.emapiclient.ehp.cache.TileCache;
import com.quatetix.mscope.emapiclient.ehp.client.EhpClient;
import com.quatetix.mscope.emapiclient.ehp.painter.ImageCacheTileProvider;
import com.quatetix.mscope.emapiclient.ehp.painter.ImagePainter;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.progress.ProgressionProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.AbstractImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.emapiclient.provider.ImageProducerInstantiator;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.net.URL;

public class JdgsImageProducer
		extends AbstractImageProducer
		implements JdgsFilterTriggerClient {


	private final MediaReference mediaReference;
	private final ImageProducerContext context;
	private final TileCache cache;


	private final EhpClient ehpClient;
	private final ManageableEhpImageManager imageManager;
	private final ImagePainter imagePainter;
	private final DisposableExecutor paintingExecutor;

	/**
	 * Nulled by destroy; readers copy it to a local first and treat null as no filter.
	 */
	private EhpTriggerFilter filter;
	/**
	 * Last request set by produceImage, or the NO_EHP_REQUESTED_IMAGE_POSITION marker for a
	 * viewport too small to paint; null before the first request and after destroy.
	 */
	private EhpRequestedImagePosition currentRequest;


	public JdgsImageProducer(URL mediaUrl,
							 MediaReference mediaReference,
							 ImageProducerContext context) {
		super();
		this.mediaReference = mediaReference;
		this.context = context;
		this.paintingExecutor = context.createPaintingExecutor();
		// Checked back in by destroy; this one cache instance is shared by the client, the
		// painter's tile provider and the trigger filter.
		this.cache = context.checkOutTileCache(mediaReference);

		this.ehpClient = createEhpClient(mediaUrl, cache, getImageProducerFailureHandler(),
										 context.getAvailablePixelsProvider(),
										 context.getDataDownloadExecutor(),
										 context.getDecodingExecutor(),
										 context.is(ImageProducerContext.Flag.MULTI_THREADED_DOWNLOAD));
		this.imageManager = createInstanceImageManager(context);
		TileProvider tileProvider = new ImageCacheTileProvider(cache);
		this.imagePainter = createImagePainter(tileProvider, imageManager);
		// Created last with this as its client, after the painter and image manager that triggered
		// relies on have been assigned.
		this.filter = createTriggerFilter(context, cache, this);
	}

	public void destroy() {
		// The inner finally returns the cache even when the client or manager destroy throws; the
		// outer finally runs the superclass teardown in every case.
		try {
			try {
				ehpClient.destroy();
				imageManager.destroy();
			} finally {
				context.checkInTileCache(cache);
			}
			// Clearing the field before destroying the filter makes later setCurrentRequest calls
			// and progress lookups see no filter.
			EhpTriggerFilter _filter = filter;
			filter = null;
			if (_filter != null) {
				_filter.destroy();
			}
			currentRequest = null;
			paintingExecutor.dispose();
		} finally {
			super.destroy();
		}
	}

	@Override
	public MediaReference getMediaReference() {
		return mediaReference;
	}

	@Override
	public void produceImage(RequestedImagePosition request, ImageSelection imageSelection) {
		// Both dimensions must exceed one pixel. A 1x600 viewport falls to the else branch, which
		// clears the current request and suspends the image manager instead of downloading.
		if (request.getViewportSize().getWidth() > 1 && request.getViewportSize().getHeight() > 1) {
			// Continuous production is passed on as the growRegion flag of prepareRequest.
			boolean growRegion = context.is(ImageProducerContext.Flag.CONTINUOUS_PRODUCTION);
			EhpRequestedImagePosition preparedRequest = ehpClient.prepareRequest(request, imageSelection, growRegion);
			// Recorded before issueRequest, so the filter and the cache's tile set already match
			// the request the client is about to work on.
			setCurrentRequest(preparedRequest);
			ehpClient.issueRequest(preparedRequest);
		} else {
			setCurrentRequest(EhpRequestedImagePosition.NO_EHP_REQUESTED_IMAGE_POSITION);
			imageManager.suspend();
		}
	}

	private void setCurrentRequest(EhpRequestedImagePosition request) {
		currentRequest = request;
		EhpTriggerFilter _filter = filter;
		if (_filter != null) {
			_filter.setFilterRequest(request);
		}
		// The cache gets the inner tile set of each new request, including the one carried by the
		// no-request marker.
		cache.setTileSet(request.getInnerTileSet());
	}

	@Override
	public TaggedImageBox<PaintedImagePosition> getImageBox() {
		return imageManager;
	}

	@Override
	public void triggered(final boolean complete) {
		// Local copies keep the check and the queued task on one request, even if produceImage
		// replaces currentRequest meanwhile.
		final EhpRequestedImagePosition _request = currentRequest;

		final ImagePainter _painter = imagePainter;
		if (_painter != null && _request != null && _request != EhpRequestedImagePosition.NO_EHP_REQUESTED_IMAGE_POSITION) {
			paintingExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						EhpPaintedImagePosition pip = imageManager.getCurrentBoxTag();
						// Painting is skipped when the image already in the box covers this
						// request; see canSatisfyRequest.
						if (!canSatisfyRequest(_request, pip)) {
							_painter.paintImage(_request, complete);
						}
					} catch (MScopeException e) {
						// Painting failures become PAINTING_ERROR events for observers rather than
						// escaping the executor task.
						notifyObservers(new ImageProductionEvent(ImageProductionEvent.EventType.PAINTING_ERROR, e.getMessage()));
					}
				}
			});
		}
	}

	@Override
	public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
		ObservableProvider<ProgressionStatus> _filter = filter;
		// After destroy the no-progression provider is returned instead of null.
		return _filter != null ? _filter : ProgressionProvider.NO_PROGRESSION_PROVIDER;
	}

	@Override
	public void startDragging() {
	}

	@Override
	public void endDragging() {
	}

	/**
	 * Overridable hook; by default it delegates to the static createImageManager.
	 */
	protected ManageableEhpImageManager createInstanceImageManager(ImageProducerContext context) {
		return createImageManager(context);
	}

	/**
	 * One-shot production keeps a single image; otherwise a buffering manager is used.
	 */
	public static ManageableEhpImageManager createImageManager(ImageProducerContext context) {
		if (context.is(ImageProducerContext.Flag.ONE_SHOT_PRODUCTION)) {
			return new SingularEhpImageManager();
		}
		return new BufferingEhpImageManager();
	}

	/**
	 * Pairs with createImageManager: one-shot production paints only on completed requests,
	 * otherwise every trigger is forwarded.
	 */
	protected EhpTriggerFilter createTriggerFilter(ImageProducerContext context,
												   Cache<TileId, Tile> cache,
												   JdgsFilterTriggerClient client) {
		if (context.is(ImageProducerContext.Flag.ONE_SHOT_PRODUCTION)) {
			return new RequestEhpTriggerFilter(cache, client);
		}
		return new TileEhpTriggerFilter(cache, client);
	}

	/**
	 * True only when layer and image selection match and the request's inner pixel area lies
	 * within either the fully painted inner area or the fully decoded outer area of what was
	 * painted. A null on either side gives false.
	 */
	private static boolean canSatisfyRequest(EhpRequestedImagePosition request,
											 EhpPaintedImagePosition painted) {
		if (request != null && painted != null &&
				request.getLayer() == painted.getLayer() &&
				ObjectUtil.isEqual(request.getImageSelection(), painted.getImageSelection())) {
			if (painted.isInnerCompletelyPainted()
					&& painted.getInnerPixelArea().contains(request.getInnerPixelArea())) {
				return true;
			} else if (painted.isOuterCompletelyDecoded()
					&& painted.getOuterPixelArea().contains(request.getInnerPixelArea())) {
				return true;
			}
		}
		return false;
	}


	protected ImagePainter createImagePainter(TileProvider tileProvider, EhpImageManager imageManager) {
		return new ImagePainter(tileProvider, imageManager);
	}

	protected EhpClient createEhpClient(URL mediaUrl, Cache<TileId, Tile> cache,
										FailureHandler failureHandler,
										Provider<Long> availablePixelsProvider,
										Executor downloadExecutor,
										Executor decodeExecutor,
										boolean multiThreadDownload) {
		return new EhpClient(mediaUrl, cache, failureHandler, availablePixelsProvider,
							 downloadExecutor, decodeExecutor, multiThreadDownload);
	}

	protected EhpRequestedImagePosition getCurrentRequest() {
		return currentRequest;
	}


	/**
	 * Chosen for any slide whose transport equals jdgs ignoring case, so JDGS matches too; the
	 * format and the clipping area are not used.
	 */
	public static final ImageProducerInstantiator JDGS_IMAGE_PRODUCER_INSTANTIATOR =
			new ImageProducerInstantiator() {
				public boolean isSuitableForSlide(String transport, String format) {
					return "jdgs".equalsIgnoreCase(transport);
				}

				public ManageableImageProducer instantiate(URL mediaUrl,
														   MediaReference mediaReference,
														   ImageProducerContext context,
														   RelativeArea clippingArea) {
					return new JdgsImageProducer(mediaUrl, mediaReference, context);
				}
			};
}
