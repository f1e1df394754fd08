/*
 * Round-trips annotations through the protobuf codec without a server. writePositionAnnotations
 * produces a PositionAnnotationListMsg. The test then plays the annotation service, copying each
 * posted annotation into an AnnotationListMsg with creator fields set. readAnnotations must
 * rebuild annotations equal to the originals. A second test checks how the allowed-actions message
 * maps onto an EnumSet, including for an empty payload.
 */
package com.quatetix.mscope.media.comm.service.annotations;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.TextPosition;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import org.junit.Test;

public class AnnotationClientReaderWriterTest {

    /**
     * Sets non-default values on every field the round trip compares. The creator id and name
     * match what the simulated service stamps at listing, so equality after the round trip does
     * not depend on whether the writer sends them.
     */
    private static Annotation annotation(int id, String title) {
        Annotation annotation = new Annotation();
        annotation.setId(id);
        annotation.setTitle(title);
        annotation.setDescription(title + " description");
        annotation.setCreatorId("u1");
        annotation.setCreatorName("User One");
        annotation.setFontName("Monospaced");
        // The combined style sets two bits, so a codec that kept only one flag would fail the
        // comparison.
        annotation.setFontStyle(Font.BOLD | Font.ITALIC);
        annotation.setTitlePlacement(TextPosition.BOTTOM_RIGHT.getPersistenceValue());
        // With 0xff in the top byte this int is negative, so the color must survive encoding as a
        // signed value.
        annotation.setLineColor(0xff112233);
        annotation.setFillOpacity(40);
        annotation.setShowArea(true);
        annotation.setFirstFrame(2);
        annotation.setLastFrame(5);
        return annotation;
    }

    @Test
    public void savedAnnotationsComeBackUnchangedFromTheList() throws Exception {
        Annotation polygon = annotation(1, "polygon");
        Polygon polygonShape = new Polygon();
        polygonShape.addPoint(new Point2D.Double(0.1, 0.2));
        polygonShape.addPoint(new Point2D.Double(0.5, 0.5));
        polygonShape.addPoint(new Point2D.Double(0.9, 0.3));
        // A rotation on the polygon checks that shape-level values travel along with the points.
        polygonShape.setRotation(0.5);
        polygon.setShape(polygonShape);

        Annotation arrow = annotation(2, "arrow");
        FixArrowShape arrowShape = new FixArrowShape();
        arrowShape.setTargetLocation(new RelativeLocation(0.25, 0.75));
        arrowShape.setDirection(1.25);
        arrowShape.setLength(40);
        arrow.setShape(arrowShape);

        // The ordered ids run opposite to the annotation list, so order travels separately from
        // the annotations themselves.
        byte[] saved = AnnotationClientReaderWriter.writePositionAnnotations(
                Arrays.asList(polygon, arrow), Arrays.asList(2, 1));

        // The annotation service stores what was posted and lists it back, stamped with its creator.
        AnnotationsProtos.PositionAnnotationListMsg posted = AnnotationsProtos.PositionAnnotationListMsg.parseFrom(saved);
        // The ordered ids come out exactly as given, not rebuilt from the order of the
        // annotations.
        assertEquals(Arrays.asList(2, 1), posted.getOrderedIdsList());
        AnnotationsProtos.AnnotationListMsg.Builder listed = AnnotationsProtos.AnnotationListMsg.newBuilder();
        for (AnnotationsProtos.AnnotationMsg msg : posted.getAnnotationsList()) {
            // toBuilder keeps every posted field; only the creator id and name are added, as the
            // service would.
            listed.addAnnotations(msg.toBuilder().setCreatorId("u1").setCreatorName("User One"));
        }
        List<Annotation> back = AnnotationClientReaderWriter.readAnnotations(listed.build().toByteArray());

        // Both shape kinds, the polygon and the fixed arrow, come back equal and in the order they
        // were written.
        assertEquals(Arrays.asList(polygon, arrow), back);
    }

    @Test
    public void eachAllowedActionLevelGrantsTheLevelsBelowIt() throws Exception {
        // CREATE_EDIT_DELETE reads as both READ_ALLOWED and CREATE_UPDATE_DELETE_ALLOWED, so a
        // higher level always includes reading.
        assertEquals(EnumSet.of(AnnotationConstants.AllowedAction.READ_ALLOWED,
                        AnnotationConstants.AllowedAction.CREATE_UPDATE_DELETE_ALLOWED),
                AnnotationClientReaderWriter.readAllowedActions(AnnotationsProtos.AnnotationsAllowedActionsMsg.newBuilder()
                        .setAllowedActions(AnnotationsProtos.AnnotationsAllowedActionsMsg.Action.CREATE_EDIT_DELETE)
                        .build().toByteArray()));
        // An empty payload parses as a message with every field at its default. The reader turns
        // that into an empty set instead of failing.
        assertEquals(EnumSet.noneOf(AnnotationConstants.AllowedAction.class),
                AnnotationClientReaderWriter.readAllowedActions(new byte[0]));
    }
}
