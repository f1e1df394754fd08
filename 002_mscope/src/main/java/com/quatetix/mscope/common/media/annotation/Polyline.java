/*
 * A connected poly-point shape that passes false to its superclass constructor, clones by copying
 * points and rotation into a fresh instance, and reports POLYLINE_SHAPE.
 */
package com.quatetix.mscope.common.media.annotation;

public class Polyline extends ConnectedPolyPointShape {

    public Polyline() {
        super(false);
    }

    @Override
    public int getShapeType() {
        return AnnotationShape.POLYLINE_SHAPE;
    }

    @Override
    public Polyline clone() throws CloneNotSupportedException {
        Polyline clone = new Polyline();
        clonePointsInto(clone);
        clone.setRotation(getRotation());
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check makes any non-Polyline unequal even when super.equals accepts it.
        return super.equals(obj) && obj instanceof Polyline;
    }

}
