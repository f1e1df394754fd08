/*
 * Checks that changing an annotation's title and description through its model keeps an edit that
 * differs from the stored text only in letter case, as "tumour" to "Tumour".
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;

import org.junit.Test;

public class AnnotationModelTextEditTest {

    @Test
    public void anEditThatOnlyChangesTheLetterCaseIsKept() {
        Annotation annotation = new Annotation();
        annotation.setTitle("tumour");
        annotation.setDescription("left lobe");
        annotation.setPerimeter(1);
        annotation.setArea(1);
        AnnotationModel model = new AnnotationModel(MediaReference.NO_MEDIA_REFERENCE, null);
        model.setAnnotation(annotation);

        // Each new text equals the old one when case is ignored, the very edit the test requires
        // to be kept.
        model.setTitle("Tumour");
        model.setDescription("Left lobe");

        assertEquals("Tumour", model.getAnnotation().getTitle());
        assertEquals("Left lobe", model.getAnnotation().getDescription());
    }
}
