package com.quatetix.mscope.common.annotation;

import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.common.util.export.FieldConverter;
import com.quatetix.mscope.common.util.export.FieldInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides utility functions to assist with exporting annotations
 *
 */
public class AnnotationExportUtil{

    /**
     * Returns a list of recommended export fields for annotations
     * @param pathPrefix The prefix path for the fields
     * @return A list of recommended export fields
     */
    public static List<FieldInfo> getAnnotationExportFields(final String pathPrefix){
        final List<FieldInfo> fields = new LinkedList<FieldInfo>();
        // The prefix is joined directly to the name, so it must carry its own separator. For
        // example "annotation." gives "annotation.title", and a null prefix gives "nulltitle".
        fields.add(new FieldInfo(String.format("%stitle", pathPrefix),
                "dictionary.AnnotationData.title",
                false, true));
        fields.add(new FieldInfo(String.format("%sdescription", pathPrefix),
                "dictionary.AnnotationData.description",
                false, true));
        // This is the only path not built from pathPrefix, so it resolves the same whatever prefix
        // is passed.
        fields.add(new FieldInfo("groupName",
                    "dictionary.AnnotationData.group",
                    false, true));
        fields.add(new FieldInfo(String.format("%sshape.shapeType", pathPrefix),
                "dictionary.AnnotationData.type",
                getAnnotationShapeTypeConverter(), true, true));
        fields.add(new FieldInfo(String.format("%slineColor", pathPrefix),
                "dictionary.AnnotationData.color",
                getAnnotationColorConverter(), false, true));
        fields.add(new FieldInfo(String.format("%sperimeter", pathPrefix),
                "dictionary.AnnotationData.linear",
                getAnnotationDoubleToStringConverter(), false, true));
        fields.add(new FieldInfo(String.format("%sarea", pathPrefix),
                "dictionary.AnnotationData.area",
                getAnnotationDoubleToStringConverter(), false, true));
        // The path is the whole shape object, which the point count converter then inspects.
        fields.add(new FieldInfo(String.format("%sshape", pathPrefix),
                "dictionary.AnnotationData.pointcount",
                getAnnotationPointCountConverter(), false, true));
        fields.add(new FieldInfo(String.format("%sshape.referenceLocation.x", pathPrefix),
                "dictionary.AnnotationData.x",
                false, true));
        fields.add(new FieldInfo(String.format("%sshape.referenceLocation.y", pathPrefix),
                "dictionary.AnnotationData.y",
                false, true));
        fields.add(new FieldInfo(String.format("%sfirstFrame", pathPrefix),
                "dictionary.AnnotationData.firstFrame",
                false, true));
        fields.add(new FieldInfo(String.format("%slastFrame", pathPrefix),
                "dictionary.AnnotationData.lastFrame",
                false, true));
        fields.add(new FieldInfo(String.format("%sid", pathPrefix),
                "dictionary.AnnotationData.identifier",
                false, true));
        fields.add(new FieldInfo(String.format("%sshape.rotation", pathPrefix),
                "dictionary.AnnotationData.rotation",
                false, true));
        return fields;
    }

    /**
     * Returns a field converter that converts annotation shape types to strings
     * @return An annotation shape type converter
     */
    public static FieldConverter getAnnotationShapeTypeConverter(){
        return new FieldConverter() {
            public Object convert(final Object value) {
                // The value is unboxed as an Integer, so null throws NullPointerException and any
                // other type throws ClassCastException. The results are key strings. Codes not
                // listed, such as 7, 8 or 11, give an empty string.
                switch((Integer) value){
                    case AnnotationShape.POINT_SHAPE:
                        return "view.annotation.type.point";
                    case AnnotationShape.RECTANGLE_SHAPE:
                        return "view.annotation.type.rectangle";
                    case AnnotationShape.OVAL_SHAPE:
                        return "view.annotation.type.oval";
                    case AnnotationShape.ARROW_SHAPE:
                        return "view.annotation.type.arrow";
                    case AnnotationShape.TAPE_SHAPE:
                        return "view.annotation.type.tape";
                    case AnnotationShape.POLYGON_SHAPE:
                        return "view.annotation.type.polygon";
                    case AnnotationShape.POLYLINE_SHAPE:
                        return "view.annotation.type.polyline";
                    case AnnotationShape.FIX_ARROW_SHAPE:
                        return "view.annotation.type.fixarrowshape";
                    case AnnotationShape.FIX_POINT_SHAPE:
                        return "view.annotation.type.fixpointshape";
                    case AnnotationShape.COUNT_SHAPE:
                        return "view.annotation.type.countingshape";
                    default:
                        return "";
                }
            }
        };
    }

    /**
     * Returns a field converter that converts doubles with values greater than zero
     * to the string representation of the double. Otherwise converts the double to an
     * empty string.
     * @return A double converter
     */
    public static FieldConverter getAnnotationDoubleToStringConverter(){
        return new FieldConverter() {
            public Object convert(final Object value) {
                final Double dValue = (Double) value;
                // Only values above zero are shown. For example 12.5 gives "12.5", while 0,
                // negative values and NaN give an empty string. A null value throws.
                return dValue > 0 ? String.valueOf(dValue) : "";
            }
        };
    }

    /**
     * Returns a field converter that converts annotation colors
     * @return An annotation color converter
     */
    public static FieldConverter getAnnotationColorConverter(){
        return new FieldConverter() {
            // The mask drops the alpha byte and the format pads to six uppercase hex digits. For
            // example 0x80FF8000 gives "#FF8000" and 0xFF0000FF gives "#0000FF". A null value
            // throws.
            public Object convert(final Object value) {
                // This converts an alpha color to an RGB color exclusively
                return String.format("#%06X", 0xFFFFFF & (Integer) value);
            }
        };
    }

    /**
     * Returns a field converter that converts an {@link AnnotationShape} object's point
     * count to the string value of that number. If the shape is not an instance of
     * {@link PolyPointShape}, it returns an empty string.
     * @return The AnnotationShape point count converter
     */
    public static FieldConverter getAnnotationPointCountConverter(){
        return new FieldConverter() {
            public Object convert(final Object value) {
                final AnnotationShape shape = (AnnotationShape) value;
                // A null shape fails instanceof and yields an empty string rather than throwing.
                if(shape instanceof PolyPointShape){
                    return String.valueOf(((PolyPointShape) shape).getPointCount());
                }
                else{
                    return "";
                }
            }
        };
    }
}
