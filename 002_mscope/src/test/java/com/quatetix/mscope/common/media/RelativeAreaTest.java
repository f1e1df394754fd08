package com.quatetix.mscope.common.media;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RelativeAreaTest {

    /** A region dragged past the image's top left corner keeps only its part inside the image. */
    @Test
    public void trimCutsAnAreaPastTheTopLeftEdge() {
        assertEquals(new RelativeArea(0, 0, 0.25, 0.25), new RelativeArea(-0.25, -0.5, 0.5, 0.75).trim());
    }
}
