/*
 * Renders one export image for a requested position. produceImage builds a one-shot image producer
 * that runs on this object's own queued executor, reserves memory for the viewport, and then waits
 * on two observers. When the producer reports an error, or when the image box holds a completely
 * painted image, the producer, the executor and the memory reservation are released. The client
 * then gets either the rendered image or a failure message. Because destroy() stops the executor
 * that production runs on, one instance serves a single production.
 */
package com.quatetix.mscope.viewer.component.export.common;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.NoInputProcess;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.execution.executor.ExecutorGenerator;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.resources.space.SpaceRequestHandle;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderer;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBoxObserver;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.configuration.MemoryUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A producer of images based upon the current selection in the UI, exported to a file or similar client.
 * Instances of this class may NOT be reused.
 * 
 */
public class OneShotImageProducer implements Destroyable {

	/**
	 * Receives the outcome of produceImage. doWithImage gets the viewport-sized image with
	 * overlays and its rendered tag; imageProductionFailed gets a translated error prefix followed
	 * by the cause's message.
	 */
	public interface ImageClient {
		void doWithImage(BufferedImage image, PaintedImagePosition tag);
		void imageProductionFailed(String message);
	}
	
	private final SlideModel slideModel;
	private final ImageRenderer imageRenderer;
	private final ImageOverlaysRenderer imageOverlaysRenderer;
	private final ImageProducerFactory imageProducerFactory;
	/**
	 * Created per instance and stopped in destroy(), which both completion paths call, so it
	 * cannot run a second production.
	 */
	private final Executor executor;
	
	public OneShotImageProducer(SlideModel slideModel, ImageRenderer imageRenderer,
			ImageOverlaysRenderer imageOverlaysRenderer, ImageProducerFactory imageProducerFactory) {
		this.slideModel = slideModel;
		this.imageRenderer = imageRenderer;
		this.imageOverlaysRenderer = imageOverlaysRenderer;
		this.imageProducerFactory = imageProducerFactory;
		this.executor = new Executor("OneShot Image Export");
	}

	@Override
	public void destroy() {
		this.executor.destroy();
	}

	/**
	 * Produces an image based upon the ROI selected by the user, allows the client to deal with the image as it sees fit.
	 * @param request the requested position
	 * @param imageSelection the image selection
	 * @param imageClient the export client
	 */
	public void produceImage(final RequestedImagePosition request, ImageSelection imageSelection, final ImageClient imageClient) {
		// Requests a garbage collection before the producer and the render buffers are allocated.
		System.gc();
		final ManageableImageProducer imageProducer = imageProducerFactory.createImageProducer(this.slideModel, 
				ImageProducerContextBuilderFlag.ONE_SHOT,
				ImageProducerContextBuilderFlag.SINGLE_EXECUTOR.of(this.executor),
				ImageProducerContextBuilderFlag.AVAILABLE_PIXELS.of(MemoryUtils.getMaximumPixelArea()));

		
		// Reserves viewport area times 12, computed in long because of the 12L literal; a 1000 x
		// 800 viewport reserves 800,000 * 12 = 9,600,000. The handle is released on both the error
		// path and the completion path.
		final SpaceRequestHandle handle = MemoryManager.getInstance().requestSpace(request.getViewportSize().getArea() * 12L);
		
		final SingleParameterObserver<ImageProducer, ImageProductionEvent> obs = new SingleParameterObserver<ImageProducer, ImageProductionEvent>() {
			@Override
			public void observableUpdate(ImageProducer observable, ImageProductionEvent parameter) {
				// Only error events are handled here; the client is notified last, after the
				// producer, executor and memory reservation have been released.
				if (parameter.isErrorEvent()) {
					imageProducer.removeObserver(this);
					imageProducer.destroy();
					OneShotImageProducer.this.destroy();
					MemoryManager.getInstance().releaseSpace(handle);
					imageClient.imageProductionFailed(TranslationUtil.getMessage("viewer.export.imageproducer.error") + " - " + parameter.getMessage());
				}
			}
		};

		imageProducer.addObserver(obs);

		final TaggedImageBox<PaintedImagePosition> imageBox = imageProducer.getImageBox();
		imageBox.addObserver(new TaggedImageBoxObserver<PaintedImagePosition>() {

			@Override
			public void observableUpdate(
					TaggedImageBox<PaintedImagePosition> observable,
					PaintedImagePosition parameter) {
				imageBox.loanImage(new TaggedImageBox.TaggedLoaner<PaintedImagePosition>() {
					@Override
					public void withLoanedImage(BufferedImage image,
							PaintedImagePosition tag) {
						// Partial updates (no image, no tag, or a tag not yet completely painted)
						// are ignored, and the next box update is awaited.
						if (image != null && tag != null && tag.isCompletelyPainted()) {
							try {
								final PixelDimension viewport = request.getViewportSize();

								// The output always has the viewport's size and the source image's
								// type. It is filled white first, so any area the renderer leaves
								// uncovered is white rather than the buffer's zeroed pixels.
								final BufferedImage renderedImage = new BufferedImage(viewport.getWidth(), viewport.getHeight(), image.getType());
								Graphics2D g = renderedImage.createGraphics();
								g.setColor(Color.WHITE);
								g.fillRect(0, 0, viewport.getWidth(), viewport.getHeight());
								g.dispose();
								// A fresh Graphics2D is taken for each pass, so each renderer
								// starts from default graphics state.
								g = renderedImage.createGraphics();
								// The renderer returns a tag describing what it painted into the
								// viewport. That tag, not the source tag, positions the overlays
								// and is handed to the client.
								final PaintedImagePosition renderedTag = imageRenderer.renderInto(image, tag, request, g, viewport);
								g.dispose();
								g = renderedImage.createGraphics();
								imageOverlaysRenderer.renderInto(g, new PixelDimension(renderedImage.getWidth(), renderedImage.getHeight()), 
										renderedTag, RenderingTarget.EXPORT);
								g.dispose();
								
								imageClient.doWithImage(renderedImage, renderedTag);
							} catch (Exception e) {
								imageClient.imageProductionFailed(TranslationUtil.getMessage("viewer.export.imageproducer.error") + " - " + e.getLocalizedMessage());
							} finally {
								imageProducer.removeObserver(obs);
								imageProducer.destroy();
								OneShotImageProducer.this.destroy();
								MemoryManager.getInstance().releaseSpace(handle);
							}
						}
					}
				});
			}
		});
		
		// Starts production. Results arrive asynchronously through the observers registered above,
		// which are in place before this call so that no event is missed.
		imageProducer.produceImage(request, imageSelection);
	}
	
	/**
	 * Acts as both the queue and an executor generator. Every executor it creates forwards all
	 * four execute variants to this same queue, so all work handed to the producer lands in one
	 * queue.
	 */
	private static class Executor extends FifoThreadedQueuedExecutor implements ExecutorGenerator {

		private Executor(String identifier) {
			super(identifier);
		}

		@Override
		public DisposableExecutor createExecutor() {
			return new DisposableExecutor() {
				
				@Override
				public <I, R> void execute(
						com.quatetix.mscope.common.execution.Process<I, R> process,
						I input) {
					Executor.this.execute(process, input);
				}
				
				@Override
				public <R> void execute(NoInputProcess<R> process) {
					Executor.this.execute(process);
				}
				
				@Override
				public void execute(Runnable runnable) {
					Executor.this.execute(runnable);
				}
				
				@Override
				public void execute(ProcessExecutable processExecutable) {
					Executor.this.execute(processExecutable);
				}
				
				// Disposing a created executor does nothing; the shared queue stops only when
				// OneShotImageProducer.destroy() runs.
				@Override
				public void dispose() {
					
				}
			};
		}
		
		
	}
}
