/*
 * Runs the slide model download against a local media server that the rule fills with a generated
 * slide file, then checks the listed sub-image types and fetches two of them over HTTP. The
 * finished slide model supplies the media reference from which the URL provider builds each
 * sub-image address; the fetched bytes are decoded with ImageIO and their pixel sizes compared.
 */
package com.quatetix.mscope.viewer.component.subimages.provider;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.execution.executor.DrainingThreadPoolExecutorSet;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManagerImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModelDownloadProcess;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContextBuilderFlag;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfigurationImpl;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * Sub-images of an Aperio-like slide served by the stand-in: the slide model lists them, and the
 * URLs the sub-image provider builds from the media reference (with and without a size) fetch the
 * label and macro images.
 */
public class SubImagesStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> TestSlides.writeSvs(new File(folder, "slide.svs"), 512, 512, 256, 1));

    private MediaServerStandIn server;

    @Before
    public void start() throws Exception {
        // JUnit runs a rule around the Before methods, so the server has been started by the time
        // it is read here.
        server = media.getServer();
    }

    @Test
    public void theSlideModelListsTheSubImagesAndTheirUrlsFetchThem() throws Exception {
        SlideModel slideModel = new SlideModelDownloadProcess(new ImageProductionConfigurationImpl(new CacheManagerImpl(),
                new PriorityThreadedQueuedExecutor(1, "Download"), new PriorityThreadedQueuedExecutor(1, "Decoding"),
                new DrainingThreadPoolExecutorSet("Painting"), 100000000L, 0, ImageProducerContextBuilderFlag.MULTI_THREADED), "INI")
                .process(new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=1")));
        List<SubImageType> types = new ArrayList<SubImageType>();
        slideModel.getSubImages().forEach(types::add);
        // List equality is order-sensitive, so the model must yield the macro image before the
        // label.
        assertEquals(List.of(SubImageType.MACRO, SubImageType.LABEL), types);

        BufferedImage label = fetch(new SubImageTaggedURLProvider(slideModel.getMediaReference(), null), SubImageType.LABEL, slideModel);
        assertEquals(TestSlides.LABEL_WIDTH, label.getWidth());
        assertEquals(TestSlides.LABEL_HEIGHT, label.getHeight());
        // The size string "100" asks for a scaled macro, expected 100 wide and 40 high; the label
        // above, requested with a null size, is expected at the test slide's own label size.
        BufferedImage macro = fetch(new SubImageTaggedURLProvider(slideModel.getMediaReference(), "100"), SubImageType.MACRO, slideModel);
        assertEquals(100, macro.getWidth());
        assertEquals(40, macro.getHeight());
    }

    private static BufferedImage fetch(SubImageTaggedURLProvider provider, SubImageType type, SlideModel slideModel) throws Exception {
        // The tag pairs the sub-image type with the slide's media reference; ImageIO.read returns
        // null when no reader decodes the response, so the callers' size checks would then fail
        // with a NullPointerException.
        return ImageIO.read(provider.getTaggedURL(new SubImageTag(type, slideModel.getMediaReference())).getURL());
    }
}
