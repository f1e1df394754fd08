/*
 * Translates annotations and their shapes between the domain model and protobuf messages, and
 * reads the caller's allowed annotation actions. readAnnotations parses a list and hands each
 * entry to readAnnotation. That method copies metadata and styling, then calls readAnnotationShape
 * to build the concrete shape class from the wire shape type. The write path runs the other way:
 * writePositionAnnotations calls transcribeAnnotation for every annotation, which picks the wire
 * type and geometry from the shape's type constant. Small private converters map font names, font
 * styles and title placements in both directions, and the class keeps no state.
 */
package com.quatetix.mscope.media.comm.service.annotations;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AbstractDualPointShape;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Arrow;
import com.quatetix.mscope.common.media.annotation.CountingShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.annotation.FixPointShape;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Point;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Polyline;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.annotation.Tape;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.media.comm.service.GeneralProtos;
import com.google.protobuf.InvalidProtocolBufferException;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnnotationClientReaderWriter {
    
    /**
     * Turns the single permission level in the message into the set of every action that level
     * implies.
     */
    public static Set<AnnotationConstants.AllowedAction> readAllowedActions(byte[] rawData) throws IOException {
        
        final AnnotationsProtos.AnnotationsAllowedActionsMsg msg;
        try {
            msg = AnnotationsProtos.AnnotationsAllowedActionsMsg.parseFrom(rawData);
            
            final AnnotationsProtos.AnnotationsAllowedActionsMsg.Action action = msg.getAllowedActions();
            
            final Set<AnnotationConstants.AllowedAction> actionSet = new HashSet<>();
            
            // each level also grants the actions of the levels below it
            switch(action) {
                // The cases fall through on purpose. REORDER collects all three actions,
                // CREATE_EDIT_DELETE collects two (create/update/delete and read), and READ
                // collects only read.
                case REORDER :
                    actionSet.add(AnnotationConstants.AllowedAction.REORDER_ALLOWED);
                    
                case CREATE_EDIT_DELETE: 
                    actionSet.add(AnnotationConstants.AllowedAction.CREATE_UPDATE_DELETE_ALLOWED);
                    
                case READ:
                    actionSet.add(AnnotationConstants.AllowedAction.READ_ALLOWED);

                // Levels not matched above add nothing, so the returned set is empty.
                default:
            }
            
            return actionSet;
            
        } catch (InvalidProtocolBufferException e) {
            // Rewraps the parse failure as a plain IOException, with the parser exception's text
            // appended to the message.
            throw new IOException("Error while reading allowed actions: " + e);
        }

    }
    
    /**
     * Keeps wire order, converting each element through readAnnotation.
     */
    public static List<Annotation> readAnnotations(byte[] rawData) throws IOException {
        AnnotationsProtos.AnnotationListMsg msg = AnnotationsProtos.AnnotationListMsg.parseFrom(rawData);

        List<Annotation> annotations = new ArrayList<>(msg.getAnnotationsCount());
        for (AnnotationsProtos.AnnotationMsg annotationMsg : msg.getAnnotationsList()) {
            annotations.add(readAnnotation(annotationMsg));
        }
        return annotations;
    }
    
    /**
     * Identity and authorship fields come from the annotation message itself. Geometry,
     * measurements, styling and the frame range come from the nested shape message. If
     * readAnnotationShape does not handle the shape type, the annotation's shape is set to null.
     */
    public static Annotation readAnnotation(AnnotationsProtos.AnnotationMsg annotationMsg) {
        Annotation annotation = new Annotation();
        
        annotation.setId(annotationMsg.getId());
        annotation.setTitle(annotationMsg.getTitle());
        annotation.setDescription(annotationMsg.getDescription());
        annotation.setReadonly(annotationMsg.getReadonly());
        annotation.setCreatorId(annotationMsg.getCreatorId());
        annotation.setCreatorName(annotationMsg.getCreatorName());
        
        // The shape message is read once and used both to build the shape object and to fill the
        // styling fields below.
        final AnnotationsProtos.AnnotationShapeMsg shapeMsg = annotationMsg.getShape();
        
        annotation.setShape(readAnnotationShape(shapeMsg));
        
        // These display and measurement values live on the shape message but are stored on the
        // Annotation, not on the shape object.
        annotation.setRelMagIdx(shapeMsg.getRelativeMagnificationIndex());
        annotation.setPerimeter(shapeMsg.getPerimeter());
        annotation.setPerimeterPrecision(shapeMsg.getPerimeterPrecision());
        annotation.setArea(shapeMsg.getArea());
        annotation.setShowTitle(shapeMsg.getShowTitle());     
        annotation.setShowArea(shapeMsg.getShowArea());
        annotation.setShowPerimeter(shapeMsg.getShowPerimeter());
        annotation.setLineColor(shapeMsg.getLineColour());
        annotation.setLineWidth(shapeMsg.getLineWidth());
        annotation.setFillColor(shapeMsg.getFillColour());
        annotation.setFillOpacity(shapeMsg.getFillOpacity());
        annotation.setHighlightColor(shapeMsg.getHighlightColour());
        annotation.setHighlightOpacity(shapeMsg.getHighlightOpacity());   
        annotation.setTextColor(shapeMsg.getTitleTextColour());
        // Font name, font style and title placement go through the private helpers below. The wire
        // uses enums, whereas the model uses a name string and ints.
        annotation.setFontName(getFontName(shapeMsg.getFontName()));
        annotation.setFontSize(shapeMsg.getFontSize());
        annotation.setFontStyle(getFontStyle(shapeMsg.getFontStyle()));
        annotation.setTitlePlacement(getTitlePlacement(shapeMsg.getTitlePlacement()));
        annotation.setFirstFrame(shapeMsg.getFirstFrame());
        annotation.setLastFrame(shapeMsg.getLastFrame());
        
        return annotation;
    }

    /**
     * Picks the concrete class from the wire type and reads only the sub-message for its category:
     * dual-point, fixed-line, poly-point or old point. A type with no case here leaves shape null,
     * and null is returned. Rotation is applied last, to every built shape except groups.
     */
    private static AnnotationShape readAnnotationShape(final AnnotationsProtos.AnnotationShapeMsg msg) {
        
        AnnotationShape shape = null;
        
        switch(msg.getType()) {
            case RECTANGLE :
            case OVAL :
            case OLD_ARROW :
            case TAPE :
                AbstractDualPointShape _dpShape;
                
                // This inner switch repeats the four outer cases only to choose the class, so its
                // default case cannot be reached from here.
                switch(msg.getType()) {
                    case OVAL :
                        _dpShape = new Oval(); 
                        break;
                        
                    case RECTANGLE :
                        _dpShape = new Rectangle();
                        break;
                        
                    case OLD_ARROW :
                        _dpShape = new Arrow();
                        break;
                       
                    case TAPE :
                        _dpShape = new Tape();
                        break;
                        
                    default :
                       throw new AssertionError();
                }


                final AnnotationsProtos.AnnotationDualPointShapeMsg dualPointShapeMsg 
                    = msg.getDualPointShape();
                
                // Both corners are read from the dual-point sub-message. An unset sub-message
                // gives protobuf's default instance, so its coordinates read as 0.
                _dpShape.setX1(dualPointShapeMsg.getPoint1().getX());
                _dpShape.setY1(dualPointShapeMsg.getPoint1().getY());
                _dpShape.setX2(dualPointShapeMsg.getPoint2().getX());
                _dpShape.setY2(dualPointShapeMsg.getPoint2().getY());
                
                shape = _dpShape;

                break;
                
            // The newer ARROW and POINT types share a fixed-line form: a target location plus a
            // direction and a length, taken from the bounding-box half-diagonal angle and length.
            case ARROW : 
            case POINT : 
                final AbstractFixedLineShape _fixShape 
                    = ((msg.getType() 
                            == AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.POINT) 
                                    ? new FixPointShape() : new FixArrowShape());
                
                final AnnotationsProtos.AnnotationFixedShapeMsg fixedShapeMsg = msg.getFixedShape();
                
                // The fixed shape's center on the wire becomes the model's target location.
                _fixShape.setTargetLocation(new RelativeLocation(
                        fixedShapeMsg.getCenter().getX(),
                        fixedShapeMsg.getCenter().getY()));
                
                _fixShape.setDirection(fixedShapeMsg.getBbHalfDiagonalAngle());
                _fixShape.setLength(fixedShapeMsg.getBbHalfDiagonalLength());
                
                shape = _fixShape;
                
                break;               

            case COUNTING: 
            case POLYLINE : 
            case POLYGON : 
                final PolyPointShape _polyShape;
              
                switch (msg.getType()) {
                    case COUNTING: 
                        _polyShape = new CountingShape(); 
                        break;
                        
                    case POLYLINE:
                        _polyShape = new Polyline(); 
                        break;
                        
                    case POLYGON:
                        _polyShape = new Polygon(); 
                        break;
                        
                    default:
                        throw new AssertionError();
                }
                
                final AnnotationsProtos.AnnotationPolyPointShapeMsg polyShapeMsg 
                    = msg.getPolyPointShape();
                
                // Points are added in wire order, which keeps polygon and polyline vertex order. A
                // message with no points adds none, leaving an empty shape.
                final Iterable<GeneralProtos.RelativeLocationMsg> points = polyShapeMsg.getPointsList();
                
                if (points != null) {
                    for (GeneralProtos.RelativeLocationMsg point : points) {
                        _polyShape.addPoint(new Point2D.Double(point.getX(), point.getY()));
                    }
                }
                
                shape = _polyShape;

                break;

            // OLD_POINT maps to the legacy Point class with a single x,y location, which is
            // separate from the FixPointShape used for POINT.
            case OLD_POINT :
              final Point _pointShape = new Point();
                
                AnnotationsProtos.AnnotationPointShapeMsg pointShapeMsg = msg.getPointShape();

                final GeneralProtos.RelativeLocationMsg loc = pointShapeMsg.getPoint();
                
                _pointShape.setX(loc.getX());
                _pointShape.setY(loc.getY());

                shape = _pointShape;
                
                break;
                
            // Returns an empty group at once; no child shapes are read from the message.
            case GROUP:
                // groups carry no rotation
                return new GroupShape();
        }
        
        // Skips rotation when no case matched and no shape was built.
        if (shape != null) {
            shape.setRotation(msg.getRotation());
        }
        
        return shape;
    }


    /**
     * Annotations and ordered ids go into two separate repeated fields, each in iteration order.
     * No link between the two lists is checked here.
     */
    public static byte[] writePositionAnnotations(Iterable<Annotation> annotations,  
            Iterable<Integer> orderedAnnotationIndices)
            throws IOException {

        AnnotationsProtos.PositionAnnotationListMsg.Builder
                annotationListMsg = AnnotationsProtos.PositionAnnotationListMsg.newBuilder();

        for (Annotation annotation : annotations) {
            annotationListMsg.addAnnotations(transcribeAnnotation(annotation));
        }

        for (Integer id : orderedAnnotationIndices) {
            annotationListMsg.addOrderedIds(id);
        }

        return annotationListMsg.build().toByteArray();
    }

    /**
     * The annotation's shape must be non-null. Its title and description must also be non-null,
     * because protobuf setters reject null. A null id is sent as 0. The readonly and creator
     * fields that readAnnotation reads are not written by this method.
     */
    public static AnnotationsProtos.AnnotationMsg transcribeAnnotation(Annotation annotation) {
        final Integer id = annotation.getId();
 
        final AnnotationsProtos.AnnotationMsg.Builder annotationMsg
                = AnnotationsProtos.AnnotationMsg.newBuilder()
                .setId((id != null) ? id : 0)
                .setTitle(annotation.getTitle())
                .setDescription(annotation.getDescription());
        
        final AnnotationShape shape = annotation.getShape();
        
        // Rotation comes from the shape, while every other display and measurement field comes
        // from the Annotation. This matches where readAnnotation stores them on the way back.
        final AnnotationsProtos.AnnotationShapeMsg.Builder shapeMsg
                = AnnotationsProtos.AnnotationShapeMsg.newBuilder()
                    .setRotation(shape.getRotation())
                    .setRelativeMagnificationIndex(annotation.getRelMagIdx())
                    .setPerimeter(annotation.getPerimeter())
                    .setPerimeterPrecision(annotation.getPerimeterPrecision())
                    .setArea(annotation.getArea())
                    .setShowTitle(annotation.isShowTitle())
                    .setShowArea(annotation.isShowArea())
                    .setShowPerimeter(annotation.isShowPerimeter())
                    .setLineColour(annotation.getLineColor())
                    .setLineWidth(annotation.getLineWidth())
                    .setFillColour(annotation.getFillColor())
                    .setFillOpacity(annotation.getFillOpacity())
                    .setHighlightColour(annotation.getHighlightColor())
                    .setHighlightOpacity(annotation.getHighlightOpacity())
                    .setTitleTextColour(annotation.getTextColor())
                    .setFontName(getFontFamily(annotation.getFontName()))
                    .setFontSize(annotation.getFontSize())
                    .setFontStyle(getFontStyle(annotation.getFontStyle()))                  
                    .setTitlePlacement(getTitlePlacement(annotation.getTitlePlacement()))
                    .setFirstFrame(annotation.getFirstFrame())
                    .setLastFrame(annotation.getLastFrame());

        // Maps the model's shape constant to the wire type, and the legacy and new names cross
        // over. POINT_SHAPE becomes OLD_POINT and ARROW_SHAPE becomes OLD_ARROW, while
        // FIX_POINT_SHAPE becomes POINT and FIX_ARROW_SHAPE becomes ARROW. A constant not listed
        // sets no type, leaving the builder's default.
        switch(shape.getShapeType()) {
            case AnnotationShape.POINT_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.OLD_POINT); break;
            case AnnotationShape.RECTANGLE_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.RECTANGLE); break;
            case AnnotationShape.OVAL_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.OVAL); break;
            case AnnotationShape.ARROW_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.OLD_ARROW); break;
            case AnnotationShape.TAPE_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.TAPE); break;
            case AnnotationShape.POLYGON_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.POLYGON); break;
            case AnnotationShape.POLYLINE_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.POLYLINE); break; 
            case AnnotationShape.FIX_ARROW_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.ARROW); break; 
            case AnnotationShape.ANNOTATION_GROUP_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.GROUP); break; 
            case AnnotationShape.FIX_POINT_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.POINT); break; 
            case AnnotationShape.COUNT_SHAPE : shapeMsg.setType(AnnotationsProtos.AnnotationShapeMsg.AnnotationShapeType.COUNTING); break; 
        }

        // Fills the one geometry sub-message for the shape's category, matching what
        // readAnnotationShape reads for the same wire type. The group constant has no case here,
        // so groups carry no geometry, matching the empty GroupShape the reader builds.
        switch(shape.getShapeType()) {
            case AnnotationShape.POINT_SHAPE : 
                final Point _pointShape = (Point) shape;
                
                shapeMsg.setPointShape(
                        AnnotationsProtos.AnnotationPointShapeMsg.newBuilder()
                            .setPoint(GeneralClientReaderWriter.writeRelativeLocation(
                                    _pointShape.getX(), _pointShape.getY())));
                
                break;
                
            case AnnotationShape.RECTANGLE_SHAPE : case AnnotationShape.OVAL_SHAPE :case AnnotationShape.ARROW_SHAPE :case AnnotationShape.TAPE_SHAPE :
                // Rectangles, ovals, legacy arrows and tapes all share the two-corner form that
                // readAnnotationShape reads back into the same four classes.
                final AbstractDualPointShape _dpShape = (AbstractDualPointShape) shape;

                shapeMsg.setDualPointShape(
                        AnnotationsProtos.AnnotationDualPointShapeMsg.newBuilder()
                            .setPoint1(GeneralClientReaderWriter.writeRelativeLocation(
                                _dpShape.getX1(), _dpShape.getY1()))
                            .setPoint2(GeneralClientReaderWriter.writeRelativeLocation(
                                _dpShape.getX2(), _dpShape.getY2())));

                break;
                
            case AnnotationShape.POLYGON_SHAPE : case AnnotationShape.POLYLINE_SHAPE :case AnnotationShape.COUNT_SHAPE : 
                final PolyPointShape _polyShape = (PolyPointShape) shape;
                
                final AnnotationsProtos.AnnotationPolyPointShapeMsg.Builder polyShapeMsg
                        = AnnotationsProtos.AnnotationPolyPointShapeMsg.newBuilder();

                // Vertices are written in the shape's own order, so reading them back restores the
                // same order.
                for (Point2D.Double point : _polyShape.getPoints()) {
                    polyShapeMsg.addPoints(GeneralClientReaderWriter.writeRelativeLocation(point.getX(), point.getY()));
                }
                
                shapeMsg.setPolyPointShape(polyShapeMsg);
                break;
            
            case AnnotationShape.FIX_ARROW_SHAPE: case AnnotationShape.FIX_POINT_SHAPE:
                final AbstractFixedLineShape _fixShape = (AbstractFixedLineShape) shape;
                
                // The target location is written as the center, and direction and length go into
                // the half-diagonal angle and length fields that readAnnotationShape reads back.
                shapeMsg.setFixedShape(
                        AnnotationsProtos.AnnotationFixedShapeMsg.newBuilder()
                            .setCenter(GeneralClientReaderWriter.writeRelativeLocation(_fixShape.getTargetLocation()))
                            .setBbHalfDiagonalAngle(_fixShape.getDirection())
                            .setBbHalfDiagonalLength(_fixShape.getLength()));
                
                break;
        }
 
        annotationMsg.setShape(shapeMsg);
        
        return annotationMsg.build();
    }

    /**
     * Returns the name strings Serif, SansSerif or Monospaced; any other enum value falls back to
     * Serif.
     */
    private static String getFontName(AnnotationsProtos.AnnotationShapeMsg.FontFamily fontFamily) {
        switch (fontFamily) {
            case SERIF:
                return "Serif";
            case SANS_SERIF:
                return "SansSerif";
            case MONO_SPACED:
                return "Monospaced";
            default:
                return "Serif";
        }
    }

    /**
     * Matching ignores case, so the names getFontName returns map back to the same family; for
     * example, Monospaced equals MonoSpaced when case is ignored. Any unmatched name, including
     * SansSerif and null, becomes SANS_SERIF.
     */
    private static AnnotationsProtos.AnnotationShapeMsg.FontFamily getFontFamily(String fontName) {
        if ("Serif".equalsIgnoreCase(fontName)) {
            return AnnotationsProtos.AnnotationShapeMsg.FontFamily.SERIF;
        } else if ("Mono".equalsIgnoreCase(fontName) ||
                "MonoSpaced".equalsIgnoreCase(fontName)) {
            return AnnotationsProtos.AnnotationShapeMsg.FontFamily.MONO_SPACED;
        } else {
            return AnnotationsProtos.AnnotationShapeMsg.FontFamily.SANS_SERIF;
        }
    }

    /**
     * The font style travels as the enum's wire number and is stored in the model as that int.
     */
    private static int getFontStyle(AnnotationsProtos.AnnotationShapeMsg.FontStyle fontStyle) {
        return fontStyle.getNumber();
    }

    /**
     * Looks up the enum constant by its wire number, the inverse of the method above.
     */
    private static AnnotationsProtos.AnnotationShapeMsg.FontStyle getFontStyle(int fontStyle) {
        return AnnotationsProtos.AnnotationShapeMsg.FontStyle.valueOf(fontStyle);
    }
    
    /**
     * The title placement is kept in the model as the enum's wire number.
     */
    private static int getTitlePlacement(AnnotationsProtos.AnnotationShapeMsg.TitlePlacement titlePlacement) {
        return titlePlacement.getNumber();
    }

    /**
     * Protobuf's valueOf(int) returns null for a number with no constant. Such a number is
     * therefore written as TOP_OR_TIP instead.
     */
    private static AnnotationsProtos.AnnotationShapeMsg.TitlePlacement getTitlePlacement(int titlePlacement) {
        final AnnotationsProtos.AnnotationShapeMsg.TitlePlacement p = AnnotationsProtos.AnnotationShapeMsg.TitlePlacement.valueOf(titlePlacement);
        
        return (p != null) ? p : AnnotationsProtos.AnnotationShapeMsg.TitlePlacement.TOP_OR_TIP;
    }
}
