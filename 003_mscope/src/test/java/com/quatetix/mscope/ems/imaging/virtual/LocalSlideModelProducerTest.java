/*
 * Writes a three-level 1024x768 pyramid TIFF and asks LocalSlideModelProducer for its SlideModel
 * through a MediaReferenceImpl that wraps the file. The producer must accept the reference. The
 * model must report the TIFF format, the local transport, three magnification levels and a
 * reference width of 1024. No failure may be reported.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LocalSlideModelProducerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void producesTheModelOfALocalSlideFile() throws Exception {
        File slide = TestSlides.writePyramidTiff(new File(folder.getRoot(), "pyramid.tif"), 1024, 768, 3, 256);
        // The anonymous handlers can only assign to final variables they capture, so the result
        // and any failure are kept in AtomicReferences.
        final AtomicReference<SlideModel> model = new AtomicReference<SlideModel>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        LocalSlideModelProducer producer = new LocalSlideModelProducer();
        MediaReferenceImpl reference = new MediaReferenceImpl(slide);
        assertTrue(producer.canProduceSlideModelFor(reference));

        producer.produceSlideModel(reference, new ResultHandler<SlideModel>() {
            @Override
            public void handleResult(SlideModel result) {
                model.set(result);
            }
        }, new FailureHandler() {
            @Override
            public void handleFailure(ProcessExecutable executable, Exception e) {
                failure.set(e);
            }
        });

        // These reads come straight after produceSlideModel returns, so the handler must have been
        // called before the return.
        assertNull(failure.get());
        assertEquals("TIFF", model.get().getMediaFormat());
        assertEquals("local", model.get().getTransportProtocol());
        assertEquals(3, model.get().getVirtualImage().getMagnificationLevelCount());
        // The reference size is that of the full-resolution level, 1024 wide.
        assertEquals(1024, model.get().getVirtualImage().getReferenceSize().getWidth());
    }
}
