/*
 * Runs UploadAction on two selected slide files with proxy collaborators. It checks that a name
 * with runs of hyphens is renamed on disk to single hyphens before it is queued, and that a name
 * needing no change is queued as the same object. The selection proxy returns both boxes and logs
 * every other call made to it. The component proxy hands out the upload manager, and the manager
 * proxy collects what is enqueued, in call order.
 */
package com.quatetix.mscope.uploadtool.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBoxImpl;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;
import com.quatetix.mscope.uploadtool.component.upload.UploadComponent;
import com.quatetix.mscope.uploadtool.component.upload.UploadMediaManager;

/** The file-name rule applied before a selected slide is queued for upload. */
public class UploadActionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        // The proxy implements just the one interface, and every method its handler does not
        // answer returns null, which fails for methods with a primitive result.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
    }

    @Test
    public void repeatedHyphensAreCollapsedOnDiskBeforeQueueing() throws Exception {
        // Worked case: "case--12---b.tif" must become "case-12-b.tif", with each run of two or
        // three hyphens reduced to one, and the reference "r1" must survive the rename.
        MediaBox renamed = new MediaBoxImpl(folder.newFile("case--12---b.tif"), "r1", 3);
        MediaBox kept = new MediaBoxImpl(folder.newFile("case-12-c.tif"), "r2", 3);
        List<MutableMediaBox> queued = new ArrayList<MutableMediaBox>();
        List<String> cleared = new ArrayList<String>();
        // Only enqueueMedia is recorded, so the list shows both which boxes were queued and in
        // what order.
        UploadMediaManager manager = proxy(UploadMediaManager.class, (p, m, a) -> {
            if (m.getName().equals("enqueueMedia")) {
                queued.add((MutableMediaBox) a[0]);
            }
            return null;
        });
        UploadComponent component = proxy(UploadComponent.class,
                (p, m, a) -> m.getName().equals("getUploadMediaManager") ? manager : null);
        // Every call other than getSelectedMedia is logged by name, so the test can prove that the
        // action's only other use of the selection is to clear it.
        MediaSelectionModel selection = proxy(MediaSelectionModel.class, (p, m, a) -> {
            if (m.getName().equals("getSelectedMedia")) {
                return Arrays.asList(renamed, kept);
            }
            cleared.add(m.getName());
            return null;
        });

        // run is called directly on the test thread, so all renaming and queueing is done before
        // the assertions.
        new UploadAction(selection, component).run();

        assertEquals(2, queued.size());
        // The queued box must point at the renamed file, and the assertions below check that this
        // file exists and the old name is gone.
        assertEquals(new File(folder.getRoot(), "case-12-b.tif"), queued.get(0).getMediaFile());
        assertTrue(queued.get(0).getMediaFile().exists());
        assertFalse(new File(folder.getRoot(), "case--12---b.tif").exists());
        assertEquals("r1", queued.get(0).getReference());
        // assertSame requires that a box whose name needs no change is queued as the original
        // object, not as a copy.
        assertSame(kept, queued.get(1));
        // One unSelectAll must be the only other call on the selection.
        assertEquals(Arrays.asList("unSelectAll"), cleared);
    }
}
