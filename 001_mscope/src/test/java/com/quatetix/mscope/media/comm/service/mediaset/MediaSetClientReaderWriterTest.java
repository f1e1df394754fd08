/*
 * Tests readMediaSet on a MediaSetMsg built here. Attribute identifiers are declared once at the
 * top of the message. The default grouping and sorting attributes, the sort-filter list and each
 * media's attribute values then refer to them only by resource id, so the reader must resolve
 * those strings against the declared list. Stacked medias appear as MediaMsg entries nested in
 * their parent. An empty payload decodes to the shared NO_MEDIA_SET constant.
 */
package com.quatetix.mscope.media.comm.service.mediaset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaSet;
import com.quatetix.mscope.media.comm.service.GeneralProtos;
import java.util.Iterator;
import org.junit.Test;

public class MediaSetClientReaderWriterTest {

    /**
     * The label is the same string as the resource id, and every identifier is both sortable and
     * filterable, so only the id and data type differ between them.
     */
    private static MediaSetProtos.MediaAttributeIdentifierMsg identifier(
            String id, MediaSetProtos.MediaAttributeIdentifierMsg.DataType type) {
        return MediaSetProtos.MediaAttributeIdentifierMsg.newBuilder()
                .setResourceId(id).setDefaultLabel(id).setSortable(true).setFilterable(true).setDataType(type).build();
    }

    /**
     * The URL, thumbnail URL and global identifier are all derived from the mediaId string, so the
     * assertions can recover each of them. A builder is returned so callers can add stack and
     * attribute fields before building.
     */
    private static MediaSetProtos.MediaMsg.Builder media(String mediaId, String title) {
        return MediaSetProtos.MediaMsg.newBuilder()
                .setMediaReference(GeneralProtos.MediaReferenceMsg.newBuilder()
                        .setUrl("http://127.0.0.1/media?" + mediaId)
                        .setIdentifier(GeneralProtos.GlobalMediaIdentifierMsg.newBuilder().setIdentifier(mediaId)))
                .setThumbnailUrl("http://127.0.0.1/thumbnail?" + mediaId)
                .setTitle(title).setDescription(title + " description").setIsLightViewerCompatible(true);
    }

    @Test
    public void mediaSetListIsReadWithItsMediasAttributesAndStacks() throws Exception {
        // Three identifiers with different data types, STRING, INTEGRAL and BOOLEAN, each matched
        // by one attribute of the same kind on the media.
        byte[] list = MediaSetProtos.MediaSetMsg.newBuilder()
                .addAttributeIdentifiers(identifier("stain", MediaSetProtos.MediaAttributeIdentifierMsg.DataType.STRING))
                .addAttributeIdentifiers(identifier("age", MediaSetProtos.MediaAttributeIdentifierMsg.DataType.INTEGRAL))
                .addAttributeIdentifiers(identifier("reviewed", MediaSetProtos.MediaAttributeIdentifierMsg.DataType.BOOLEAN))
                .setDefaultGroupingAttribute("stain").setDefaultSortingAttribute("age")
                .setSerialization("folder=1")
                .addSortFilterAttributes("age").addSortFilterAttributes("unknown")
                .addMedias(media("mediaId=5", "slide")
                        .setIsStack(true)
                        .addStackMedia(media("mediaId=6", "level").setStackPosition(1))
                        .addStringAttributes(MediaSetProtos.MediaStringAttributeMsg.newBuilder().setResourceId("stain").setValue("HE"))
                        .addNumberAttributes(MediaSetProtos.MediaNumberAttributeMsg.newBuilder().setResourceId("age").setValue(42))
                        .addBooleanAttributes(MediaSetProtos.MediaBooleanAttributeMsg.newBuilder().setResourceId("reviewed").setValue(true)))
                .build().toByteArray();

        MediaSet mediaSet = MediaSetClientReaderWriter.readMediaSet(list);

        assertEquals("folder=1", mediaSet.getSerialization());
        AttributeIdentifier stain = mediaSet.getDefaultGroupingAttribute();
        AttributeIdentifier age = mediaSet.getDefaultSortingAttribute();
        assertEquals("stain", stain.getResourceID());
        assertEquals("age", age.getResourceID());
        Iterator<AttributeIdentifier> sortFilter = mediaSet.getSortFilterAttributes().iterator();
        // The sort-filter entry is the same object as the default sorting attribute. Every
        // reference to a resource id resolves to one shared AttributeIdentifier.
        assertSame(age, sortFilter.next());
        assertEquals(false, sortFilter.hasNext());

        assertEquals(1, mediaSet.getMediaCount());
        Media media = mediaSet.getMedias().iterator().next();
        assertEquals("slide", media.getTitle());
        assertEquals("slide description", media.getDescription());
        assertEquals("http://127.0.0.1/thumbnail?mediaId=5", media.getThumbnailUrl().toExternalForm());
        // The global identifier's external form is the identifier string set in the message, not
        // the media URL.
        assertEquals("mediaId=5", media.getMediaReference().getGlobalMediaIdentifier().toExternalForm());
        assertEquals(true, media.isLightViewerCompatible());
        // The count of 3 includes the string, number and boolean attributes together.
        assertEquals(3, media.getAttributeCount());
        assertEquals("HE", media.getAttribute(stain).getValue());
        // The attribute is looked up with the identifier object obtained from the media set, which
        // works because every reference resolves to the same instance.
        assertEquals(42, media.getAttribute(age).getValue());
        Media level = media.getStackMedia().iterator().next();
        assertEquals(1, media.getStackMediaCount());
        assertEquals("level", level.getTitle());
        // The stack position is carried on the child media, not on the parent.
        assertEquals(1, level.getStackPosition());
    }

    @Test
    public void emptyListIsNoMediaSet() throws Exception {
        // An empty payload gives back the NO_MEDIA_SET constant itself, so callers can test for it
        // by identity.
        assertSame(MediaSet.NO_MEDIA_SET, MediaSetClientReaderWriter.readMediaSet(new byte[0]));
    }
}
