/*
 * Tests two parts of the slide metadata code. The first test converts an MScopeJar file so that
 * its annotations land in the slide's own metadata jar. It builds the jar from a 600 by 400 JPEG
 * slide, checks a pixel of the jar's first tile, adds one annotation and stores the jar beside the
 * slide before converting it. The second test writes tagged annotation bytes, reads them back, and
 * then checks that no file under the temporary folder is left open. It counts open descriptors
 * through /proc/self/fd, so it needs a platform that provides that directory, such as Linux.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJar;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MScopeJarConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void movesTheAnnotationsOfAnMScopeJarIntoTheSlidesMetaData() throws Exception {
        File slide = TestSlides.writeFlat(folder.getRoot(), "small.jpg", "jpg", 600, 400);
        VirtualImage image = VirtualImageUtils.getVirtualImage(slide, true);
        // The fully qualified name is needed because the class under test in this package has the
        // same simple name.
        MScopeJar jar = com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarConverter.convertToMScopeJar(image, 0.75f, 0L);
        image.close();
        // Decodes the first tile of the layer stored for the same 0.75f passed to the converter;
        // its width must equal the slide's 600 pixels.
        BufferedImage tile = ImageIO.read(new ByteArrayInputStream(jar.getLayers(0.75f)[0].getTiles()[0].getAsBytes()));
        assertEquals(600, tile.getWidth());
        // Pixel (10, 390) lies near the bottom-left corner of the 600 by 400 tile and must carry
        // the QUADRANTS[2] colour that TestSlides wrote there.
        TestSlides.assertColour(TestSlides.QUADRANTS[2], tile.getRGB(10, 390));
        Annotation annotation = new Annotation(new Rectangle());
        annotation.setTitle("tumour");
        annotation.setAccessType(0);
        jar.addAnnotation(annotation);
        File jarFile = new File(folder.getRoot(), "small.jpg.mscopejar");
        jar.store(jarFile, true);

        new MScopeJarConverter().convertJar(jarFile);

        // The converter must have written the metadata jar into a small.jpg.metaDataDir folder
        // beside the slide.
        assertTrue(new File(folder.getRoot(), "small.jpg.metaDataDir/small.jpg.metaDataJar").isFile());
        // The lookup uses an identifier built from the slide file, not from the jar, so it proves
        // the annotation is now tied to the slide.
        Iterator<Annotation> annotations = MetaDataManager.getValues(new MetaDataFileIdentifier(slide),
                MetaDataFactory.ANNOTATION_PARAMETER).iterator();
        assertEquals("tumour", annotations.next().getTitle());
        // Exactly one annotation, the one added above, must come back.
        assertFalse(annotations.hasNext());
    }

    @Test
    public void writtenAndReadDataLeaveNoFileOpen() throws Exception {
        // folder.newFile creates an empty slide.svs, which is enough to identify where its
        // metadata is kept.
        MetaDataFileIdentifier identifier = new MetaDataFileIdentifier(folder.newFile("slide.svs"));
        Annotation annotation = new Annotation(new Rectangle());
        annotation.setId(7);
        // The bytes are tagged with annotation id 7, and the read below asks for that same id and
        // the ANNOTATION kind.
        MetaDataManager.writeData(identifier, Collections.singletonList(new TaggedData<Annotation>(annotation, new byte[] { 1, 2, 3 })));
        assertArrayEquals(new byte[] { 1, 2, 3 }, MetaDataManager.readData(identifier, 7, MetaDataFactory.MetaData.ANNOTATION));
        // The count is taken after both calls, so any stream that the write or the read leaves
        // unclosed under the folder makes it non-zero.
        assertEquals(0, openFilesIn(folder.getRoot()));
    }

    private static int openFilesIn(File dir) {
        int count = 0;
        // Each entry is a symbolic link from a descriptor number to what it has open; if the
        // directory does not exist, listFiles returns null and the loop throws.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Path.startsWith compares whole name elements, so files in subfolders also count,
                // while pipes and sockets, whose targets are not paths under the folder, do not.
                count += Files.readSymbolicLink(fd.toPath()).startsWith(dir.getAbsolutePath()) ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return count;
    }
}
