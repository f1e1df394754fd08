/*
 * Checks how ThumbnailTreeModel splits a media list into sections when the media are grouped by
 * folder. The ViewerMediaSet is a dynamic proxy that answers just getGroupingAttribute and
 * getMediaCount. The media come from a list provider, and reset builds the tree from them.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.Attributes;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.provider.ListObservableIterableProviderImpl;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class ThumbnailTreeModelTest {

    /**
     * Builds a media item under /slides/ and sets the folder attribute only when a folder is
     * given. With null, the item has no grouping value at all.
     */
    private static Media media(String name, String folder) throws Exception {
        File file = new File("/slides/" + name);
        MediaImpl media = new MediaImpl(new MediaReferenceImpl(file), file.toURI().toURL(), name, "", false);
        if (folder != null) {
            media.setAttribute(Attributes.FOLDER_ATTRIBUTE, folder);
        }
        return media;
    }

    /** Media grouped by folder: one without a folder between two of the same folder splits them into two sections. */
    @Test
    public void mediaAfterOneWithoutGroupingValueStartsANewSection() throws Exception {
        Media first = media("a.png", "lung");
        Media ungrouped = media("b.png", null);
        Media last = media("c.png", "lung");
        // The proxy returns FOLDER_ATTRIBUTE for getGroupingAttribute and 3 for getMediaCount, and
        // null for every other method.
        ViewerMediaSet mediaSet = (ViewerMediaSet) Proxy.newProxyInstance(ViewerMediaSet.class.getClassLoader(),
                new Class<?>[] {ViewerMediaSet.class}, (proxy, method, args) ->
                        method.getName().equals("getGroupingAttribute") ? Attributes.FOLDER_ATTRIBUTE
                                : method.getName().equals("getMediaCount") ? 3 : null);
        ThumbnailTreeModel model = new ThumbnailTreeModel(new ListObservableIterableProviderImpl<>(first, ungrouped, last),
                new SingleValueProvider<>(mediaSet), false);

        // reset builds the tree from the provider's three media, in list order.
        model.reset();

        ThumbnailTreeItem root = model.getRoot();
        // Three root children: a section for a.png, b.png directly under the root, and a second
        // section for c.png.
        assertEquals(3, model.getChildren(root).size());
        // Media without a grouping value hang directly under the root, not inside a section.
        assertEquals(root, model.getParent(model.getTreeItemForSlide(ungrouped.getMediaReference().getGlobalMediaIdentifier())));
        ThumbnailTreeItem lastSection = model.getParent(model.getTreeItemForSlide(last.getMediaReference().getGlobalMediaIdentifier()));
        // c.png's section is the third child, not the first one, so an equal folder value does not
        // merge sections across a gap.
        assertEquals(model.getChildren(root).get(2), lastSection);
    }
}
