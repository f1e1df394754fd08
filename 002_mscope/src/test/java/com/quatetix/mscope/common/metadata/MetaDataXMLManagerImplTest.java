/*
 * Tests that MetaDataXMLManagerImpl writes a media list to XML in a temporary folder and reads it
 * back with its file name and multi-valued attribute intact.
 */
package com.quatetix.mscope.common.metadata;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetaDataXMLManagerImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenMetadataXmlReadsBack() throws Exception {
        MetaDataXMLManager manager = new MetaDataXMLManagerImpl(folder.getRoot().getPath());
        // An empty folder reads back as a list with no medias, not as an error.
        assertEquals(0, manager.readMediaXML().getMedias().size());

        MediaMetaData media = new MediaMetaData(7, "slide.svs", new Date(0));
        media.addAttribute(new AttributeMValueData("Stain", Arrays.asList("HE", "IHC")));
        MediaMetaDataList list = new MediaMetaDataList();
        list.setMedias(new ArrayList<>(Arrays.asList(media)));
        manager.generateMediaXML(list, true);

        // The first media read back must carry the same file name and the Stain values in their
        // written order.
        MediaMetaData read = manager.readMediaXML().getMedias().get(0);
        assertEquals("slide.svs", read.getFilename());
        assertEquals("Stain", read.getAttributes().get(0).getName());
        assertEquals(Arrays.asList("HE", "IHC"), read.getAttributes().get(0).getValues());
    }
}
