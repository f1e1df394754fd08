/*
 * Tests the comparators that sort medias by attribute. SingleAttributeComparator orders by one
 * attribute, and DoubleAttributeComparator uses a second attribute within equal first values.
 * Medias are built with a title, a stain and a level, and the sorted titles are checked against
 * the expected order.
 */
package com.quatetix.mscope.common.mediaset.attribute;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AttributeComparatorTest {

    private static final StringAttributeIdentifier STAIN = new StringAttributeIdentifier("attribute.stain", "Stain", true, true);
    private static final NumberAttributeIdentifier LEVEL = new NumberAttributeIdentifier("attribute.level", "Level", true, true);

    private static MediaImpl media(String title, String stain, Integer level) throws Exception {
        // Every media has the same URL and an empty description; only title and attributes differ.
        MediaImpl media = new MediaImpl(null, new URL("http://127.0.0.1/t.jpg"), title, "", false);
        // A null stain leaves the attribute unset, whereas a null level is set as a null value;
        // the tests cover both cases.
        if (stain != null) {
            media.setAttribute(STAIN, stain);
        }
        media.setAttribute(LEVEL, level);
        return media;
    }

    private static List<String> titles(List<Media> medias) {
        List<String> titles = new ArrayList<>();
        for (Media media : medias) {
            titles.add(media.getTitle());
        }
        return titles;
    }

    @Test
    public void mediasWithoutTheAttributeSortLast() throws Exception {
        List<Media> medias = new ArrayList<>(Arrays.<Media>asList(
                media("none", null, 1), media("b", "IHC", 1), media("nullValue", null, null), media("a", "HE", 1)));
        Collections.sort(medias, SingleAttributeComparator.make(STAIN));
        // HE sorts before IHC. The two medias without a stain land after them, in an order the
        // test leaves open.
        assertEquals(Arrays.asList("a", "b"), titles(medias).subList(0, 2));

        Collections.sort(medias, SingleAttributeComparator.make(LEVEL));
        // Three medias have level 1; the one with a null level value must come last.
        assertEquals("nullValue", titles(medias).get(3));
    }

    @Test
    public void secondAttributeOrdersWithinEqualFirstValues() throws Exception {
        List<Media> medias = new ArrayList<>(Arrays.<Media>asList(
                media("he2", "HE", 2), media("ihc1", "IHC", 1), media("he1", "HE", 1)));
        Collections.sort(medias, DoubleAttributeComparator.make(STAIN, LEVEL));
        // The stain groups he1 and he2 before ihc1, and the level then puts he1 before he2.
        assertEquals(Arrays.asList("he1", "he2", "ihc1"), titles(medias));
    }
}
