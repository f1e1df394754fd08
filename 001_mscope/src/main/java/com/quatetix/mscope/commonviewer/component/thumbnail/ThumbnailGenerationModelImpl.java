/*
 * Generates missing thumbnails in the background for whichever media are currently visible. The
 * externally supplied provider of visible media is wrapped in a proxy that this object observes.
 * Each update queues one job per media without an image on a FIFO executor. At run time the job
 * checks again that the media still lacks an image and is still in the proxy's current value. Only
 * then does it call UniversalThumbnailGenerator, so media that are no longer visible when their
 * turn comes are left untouched. Failed or cancelled jobs get the shared failure image.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutableObserver;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBoxImpl;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;

import java.awt.image.BufferedImage;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * 显示图像的生成和管理
 * 生成在后台线程中执行
 */
public class ThumbnailGenerationModelImpl implements ThumbnailGenerationModel, ProviderObserver<Iterable<MediaBox>>, Destroyable {

    /**
     * 视图中的缩略图
     */
    private final ObservableProviderProxyImpl<Iterable<MediaBox>> visibleMediaProvider = new ObservableProviderProxyImpl<>(Collections.emptyList());
    /**
     * 功能执行器
     */
    private FifoThreadedQueuedExecutor executor;
    /**
     * One generator instance serves every queued job; it holds no state of its own, because its
     * provider map is static.
     */
    private final UniversalThumbnailGenerator thumbnailProvider = new UniversalThumbnailGenerator();
    private final static Logger LOGGER = Logger.getLogger(ThumbnailGenerationModelImpl.class);

    /**
     * Creates a thumbnail generation model
     */
    public ThumbnailGenerationModelImpl() {
        // The executor is not final because clear() swaps in a new one.
        executor = new FifoThreadedQueuedExecutor("Universal Thumbnail Generator", 1);
        // Registering on the proxy, not on the caller's provider, keeps this observer attached
        // when setVisibleThumbnailProvider replaces the proxied provider.
        visibleMediaProvider.addObserver(this);
    }

    @Override
    public void setVisibleThumbnailProvider(ObservableProvider<Iterable<MediaBox>> visibleMediaProvider) {
        this.visibleMediaProvider.setProxiedValue(visibleMediaProvider);
    }

    @Override
    public void clear() {
        // The old executor is destroyed before the replacement is assigned, so updates that arrive
        // later queue their jobs on the fresh executor.
        executor.destroy();
        executor = new FifoThreadedQueuedExecutor("Universal Thumbnail Generator", 1);
    }

    @Override
    public void destroy() {
        // Unlike clear(), no replacement executor is created here.
        visibleMediaProvider.destroy();
        executor.destroy();
    }

    @Override
    public void observableUpdate(ObservableProvider<Iterable<MediaBox>> observable, Iterable<MediaBox> parameter) {
        for (MediaBox _media : parameter) {
            // Media that already have an image are skipped here, and process() repeats the check
            // because an image may be set between queueing and running.
            if (!_media.hasMediaImage()) {
                // The cast requires every media without an image in the visible set to be a
                // MutableMediaBox; any other type throws ClassCastException out of this update.
                MutableMediaBox media = (MutableMediaBox) _media;
                ProcessExecutable<MutableMediaBox> processExec = new SimpleProcessExecutable<>(process, media);
                processExec.addObserver(new ProcessExecutableObserver() {
                    @Override
                    public void observableUpdate(ProcessExecutable pExec, ProcessExecutable.State state) {
                        // Only failure and cancellation are handled; on success the image was
                        // already set inside process().
                        switch (state) {
                            case PROCESS_FAILED:
                            case CANCELLED:
                                // The shared failure image takes the place of a thumbnail, and the
                                // media's absolute path is logged.
                                media.setImage(MediaBoxImpl.THUMBNAIL_GENERATION_FAILED_IMAGE);
                                LOGGER.error("Could not update thumbnail for media: " + media.getMediaFile().getAbsolutePath());
                                break;
                        }
                    }
                });
                // Jobs run in the order they were submitted, so media earlier in the iterable are
                // handled first.
                executor.execute(processExec);
            }
        }
    }

    /**
     * As an instance field initialiser, this runs before the constructor body, so the process
     * exists before any update can queue a job.
     */
    private final com.quatetix.mscope.common.execution.Process<MutableMediaBox, MutableMediaBox> process = new com.quatetix.mscope.common.execution.Process<MutableMediaBox, MutableMediaBox>() {
        @Override
        public MutableMediaBox process(MutableMediaBox input) throws Exception {
            // The visibility check reads the proxy's value when the job runs, not when it was
            // queued. For example, a media queued while visible but dropped by a later update is
            // returned without generating anything.
            if (!input.hasMediaImage() && CollectionUtil.isItemInIterable(ThumbnailGenerationModelImpl.this.visibleMediaProvider.getValue(), input)) {
                BufferedImage img = ThumbnailGenerationModelImpl.this.thumbnailProvider.provideThumbnail(input.getMediaFile());
                input.setImage(img);
            }
            // The same instance is returned whether or not an image was generated.
            return input;
        }
    };
}
