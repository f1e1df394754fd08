/*
 * Runs a native export end to end against a local media server that MediaServerRule fills with a
 * 512×512 pyramid TIFF. The slide model is downloaded over HTTP, and a view position is fixed on a
 * layer scaled to 512×512. The user dialogs are swapped out through
 * ExportUserInteractorsFactorySingleton, so the file name and resolution are answered without a
 * UI. The Context gives the procedure the slide, the position, a one-thread export executor and a
 * feedback factory that captures the ExportProgressModel. The test polls that model until it
 * finishes, then checks the written file's size and colours.
 */
package com.quatetix.mscope.viewer.component.export.nativeexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelDownloadProcess;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.PaintedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressModel;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ExportUserInteractorsFactory;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ExportUserInteractorsFactorySingleton;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.FileNameProvider;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ImageRegionFileNameProvider;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ResolutionRequestor;
import com.quatetix.mscope.viewer.common.component.resolution.ResolutionResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * Native export against the stand-in media server: the procedure builds the roi/layer/zlevel
 * request on the slide's media URL and streams the TIFF the server makes of that region to the
 * chosen file.
 */
public class NativeExportStandInTest {

    /**
     * The side length of the square slide, of the layer and of the viewport. The exported image is
     * expected to be half this because the region is one quadrant.
     */
    private static final int SIZE = 512;

    /**
     * Writes slide.tif into the rule's folder for the server to serve. The same folder later
     * receives the exported region.tif.
     */
    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> TestSlides.writePyramidTiff(new File(folder, "slide.tif"), SIZE, SIZE, 2, 256));

    private MediaServerStandIn server;

    @Before
    public void start() throws Exception {
        // The server comes from the rule, so its base URL is known when the media reference is
        // built.
        server = media.getServer();
    }

    @Test
    public void theRegionOfTheChosenLayerIsStreamedToTheFile() throws Exception {
        // Download and decoding each get their own one-thread queue, and painting gets its own
        // executor set.
        ImageProductionConfigurationImpl configuration = new ImageProductionConfigurationImpl(new CacheManagerImpl(),
                new PriorityThreadedQueuedExecutor(1, "Image-Data Download"), new PriorityThreadedQueuedExecutor(1, "Image-Data Decoding"),
                new DrainingThreadPoolExecutorSet("Painting"), 100000000L, 0, ImageProducerContextBuilderFlag.MULTI_THREADED);
        // The reference must point at this server, because the export request is built on the
        // slide's media URL.
        MediaReference reference = new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=1"));
        SlideModel slideModel = new SlideModelDownloadProcess(configuration, "INI").process(reference);
        // A precondition check: if it fails, the fault lies in the slide model, not in the export
        // procedure.
        assertTrue(slideModel.isNativeExportSupported());
        VirtualLayer layer = VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(SIZE, SIZE), slideModel.getVirtualImage());
        // The view is centred with no rotation, and the viewport equals the layer size, so the
        // whole slide is visible. A relative area then maps directly onto layer pixels.
        PaintedImagePosition position = new PaintedImagePositionImpl(layer, new RelativeLocation(0.5, 0.5), Rotation.NO_ROTATION,
                new PixelDimension(SIZE, SIZE), true);

        File target = new File(media.getFolder(), "region.tif");
        // This sets global static state for the export dialogs, and nothing here resets it
        // afterwards.
        ExportUserInteractorsFactorySingleton.setDelegate(new ExportUserInteractorsFactory() {
            public ImageRegionFileNameProvider createImageRegionFileNameProvider(JComponent parent) {
                // Ignores every argument and always answers with the target path, so the export
                // writes to a file the test can read back.
                return (name, imagePosition, selection, check) -> target.getPath();
            }

            public FileNameProvider createFileNameProvider(JComponent parent) {
                // Only the region file name is expected here; this throws if the plain file name
                // route is taken.
                throw new UnsupportedOperationException();
            }

            public ResolutionRequestor createResolutionRequestor(ResolutionResolver resolver, JComponent parent) {
                // Answers with the displayed layer's magnification, so a half-by-half area of the
                // 512-pixel layer comes out as 256×256 pixels.
                return (roi, imagePosition) -> layer.getMagnificationLevel();
            }
        });
        // Holds the model handed to the feedback factory so the test thread can poll it.
        AtomicReference<ExportProgressModel> progress = new AtomicReference<ExportProgressModel>();
        // One thread, so the export runs off the test thread and is waited for by polling.
        Executor executor = new FifoThreadedQueuedExecutor(1, "Image Export");
        NativeExportProcedure.Context context = new NativeExportProcedure.Context() {
            public Provider<DisplayedSlideDescription> getMediaDescriptionProvider() {
                return () -> new DisplayedSlideDescription() {
                    public Media getMedia() {
                        return null;
                    }

                    public MediaReference getSlideMediaReference() {
                        return reference;
                    }

                    public SlideModel getSlideModel() {
                        return slideModel;
                    }

                    public ClientVirtualImage getVirtualImage() {
                        return slideModel.getVirtualImage();
                    }

                    public MediaState getState() {
                        return null;
                    }
                };
            }

            public Provider<PaintedImagePosition> getImagePositionProvider() {
                return () -> position;
            }

            public Executor getExportExecutor() {
                return executor;
            }

            public MessageTarget getMessageTarget() {
                return MessageTarget.NO_MESSAGE_TARGET;
            }

            public JComponent getParentComponent() {
                return null;
            }

            public ExportProgressFeedbackFactory getExportProgressFeedbackFactory() {
                return new ExportProgressFeedbackFactory() {
                    // Captures the progress model. NO_DESTROYABLE means there is no feedback UI to
                    // tear down.
                    public Destroyable installExportProgressFeedback(ExportProgressModel model, JComponent parent, MessageTarget target) {
                        progress.set(model);
                        return Destroyable.NO_DESTROYABLE;
                    }

                    public Destroyable installExportProgressFeedback(ExportProgressModel model, JComponent parent, ActionNGNoParam cancel,
                            MessageTarget target) {
                        // The variant with a cancel action delegates and ignores that action, so
                        // the model is captured whichever overload the procedure calls.
                        return installExportProgressFeedback(model, parent, target);
                    }
                };
            }
        };

        // the top right quadrant, green
        new NativeExportProcedure(action -> action.execute(new RelativeArea(0.5, 0, 0.5, 0.5), "user"), context).export();
        // Polls at most 100 times, 100 ms apart (about 10 seconds), and stops early once the
        // export reports it has finished.
        for (int i = 0; i < 100 && !progress.get().isFinished(); i++) {
            Thread.sleep(100);
        }
        // If the loop timed out, the failure shows up here rather than as an unreadable file.
        assertTrue(progress.get().isFinished());
        // When the export aborted, the drained error message becomes the assertion text, so the
        // failure shows its reason.
        assertTrue(progress.get().drainErrorMessage(), !progress.get().isAborted());
        BufferedImage image = ImageIO.read(target);
        // 0.5 of the 512-pixel layer in each direction gives 256.
        assertEquals(SIZE / 2, image.getWidth());
        assertEquals(SIZE / 2, image.getHeight());
        // Sampling 10 pixels inside two opposite corners checks that the whole image comes from
        // one quadrant and is not shifted into a neighbouring one.
        TestSlides.assertColour(TestSlides.QUADRANTS[1], image.getRGB(10, 10));
        TestSlides.assertColour(TestSlides.QUADRANTS[1], image.getRGB(SIZE / 2 - 10, SIZE / 2 - 10));
    }
}
