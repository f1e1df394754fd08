package com.quatetix.mscope.media.comm.client.service.mediahighlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelDownloadProcess;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.exception.MediaCommException;

import java.io.File;
import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * Image extraction through the media highlight client against the stand-in: a key media is made
 * of a region of a slide and then shows that region; the enabled and key-media queries answer
 * per media.
 */
public class MediaHighlightApiStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> TestSlides.writePyramidTiff(new File(folder, "slide.tif"), 512, 512, 2, 256));

    private MediaServerStandIn server;
    private MediaHighlightApi api;

    @Before
    public void start() throws Exception {
        server = media.getServer();
        api = new MediaHighlightApiImpl(new MediaCommClient(server.getBaseUrl() + "/ms/mediacomm"));
    }

    @Test
    public void anExtractedRegionBecomesAKeyMediaShowingIt() throws Exception {
        RelativeArea roi = new RelativeArea(0.5, 0.25, 0.25, 0.5);
        // The same region is passed for both area arguments, so the clipping ROI read back from
        // the key media can be compared directly with it.
        api.extractImage(media(1), roi, roi, Rotation.NO_ROTATION);

        // Extraction stores the key media as a new slide on the server. The count goes from the
        // one slide the rule wrote to 2, and the new slide answers as media 2.
        assertEquals(2, server.getSlides().size());
        // Only the media created by extraction reports itself as extracted; its source does not.
        assertTrue(api.isExtractedImage(media(2)));
        assertFalse(api.isExtractedImage(media(1)));
        // The key media is fetched through a full slide-model download. The assertions that follow
        // therefore check what the server serves for media 2, not what the client posted.
        SlideModel keyMedia = new SlideModelDownloadProcess(new ImageProductionConfigurationImpl(new CacheManagerImpl(),
                new PriorityThreadedQueuedExecutor(1, "Download"), new PriorityThreadedQueuedExecutor(1, "Decoding"),
                new DrainingThreadPoolExecutorSet("Painting"), 100000000L, 0, ImageProducerContextBuilderFlag.MULTI_THREADED), "INI")
                .process(media(2));
        assertEquals(roi, keyMedia.getClippingROI());
        // The reference width of 128 is a quarter of the 512-pixel source slide. The key media is
        // sized to the extracted region, not to the whole slide.
        assertEquals(128, keyMedia.getVirtualImage().getReferenceSize().getWidth());
    }

    @Test
    public void theServiceAnswersPerMedia() throws Exception {
        // isEnabled is answered per media: true for the slide the rule wrote, false for id 5,
        // which the server does not have.
        assertTrue(api.isEnabled(media(1)));
        assertFalse(api.isEnabled(media(5)));
        try {
            // Extracting from a missing media must throw; the fail call below turns a silent
            // success into a test failure.
            api.extractImage(media(5), RelativeArea.COMPLETE_RELATIVE_AREA, RelativeArea.COMPLETE_RELATIVE_AREA, Rotation.NO_ROTATION);
            fail("extracted from a media that does not exist");
        } catch (MediaCommException expected) {
            // The server's refusal reaches the caller as the RESOURCE_UNAVAILABLE response code,
            // not as a generic error.
            assertEquals(MediaCommException.ResponseCode.RESOURCE_UNAVAILABLE, expected.getResponseCode());
        }
    }

    private MediaReference media(int id) throws Exception {
        return new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=" + id));
    }
}
