package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.directory.SelectionDirectoryModelImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;

public class MediaSetProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The folder browser's set holds the media its model found before the viewer was built, and
     * answers a file of another folder (a recent file, a saved state of that folder) as it is.
     */
    @Test
    public void holdsTheFolderScannedBeforeAndAnswersFilesOfOtherFolders() throws Exception {
        File slide = folder.newFile("slide.png");
        MediaModelImpl model = new MediaModelImpl(new SelectionDirectoryModelImpl(), folder.getRoot());
        model.enqueueMedia(slide, "", 1);

        ViewerMediaSet set = new MediaSetProvider(model).getValue();

        assertEquals(1, set.getMediaCount());
        assertEquals("slide.png", set.getMedia(new MediaReferenceImpl(slide).getGlobalMediaIdentifier()).getTitle());
        assertEquals("other.png", set.getMedia(new MediaReferenceImpl(new File("/elsewhere/other.png")).getGlobalMediaIdentifier()).getTitle());
    }

    /**
     * Media of a sibling folder whose name begins with the selected folder's name is not taken in.
     */
    @Test
    public void ignoresMediaOfASiblingFolderWithTheSameNamePrefix() throws Exception {
        File photos = folder.newFolder("photos");
        File sibling = new File(folder.newFolder("photos2"), "slide.png");
        MediaModelImpl model = new MediaModelImpl(new SelectionDirectoryModelImpl(), photos);
        model.enqueueMedia(sibling, "", 1);

        assertEquals(0, new MediaSetProvider(model).getValue().getMediaCount());
    }
}
