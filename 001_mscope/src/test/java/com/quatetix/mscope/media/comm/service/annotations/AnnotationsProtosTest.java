package com.quatetix.mscope.media.comm.service.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quatetix.mscope.common.media.annotation.TextPosition;
import java.awt.Font;
import org.junit.Test;

/**
 * AnnotationClientReaderWriter stores the wire numbers of the font style and title placement as
 * the annotation's own java.awt.Font style and TextPosition persistence value.
 */
public class AnnotationsProtosTest {

    @Test
    public void everyStoredFontStyleAndTitlePositionHasItsWireValue() {
        for (int style : new int[] {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC}) {
            assertEquals(style, AnnotationsProtos.AnnotationShapeMsg.FontStyle.valueOf(style).getNumber());
        }
        for (TextPosition position : TextPosition.values()) {
            assertNotNull(position.name(),
                    AnnotationsProtos.AnnotationShapeMsg.TitlePlacement.valueOf(position.getPersistenceValue()));
        }
    }

    @Test
    public void unsetTitlePlacementIsTheDefaultTextPosition() {
        assertEquals(TextPosition.DEFAULT_TEXT_POSITION.getPersistenceValue(),
                AnnotationsProtos.AnnotationShapeMsg.getDefaultInstance().getTitlePlacement().getNumber());
    }
}
