/*
 * A connected poly-point shape that passes true to its superclass constructor, clones by copying
 * points and rotation into a fresh instance, and reports POLYGON_SHAPE.
 */
package com.quatetix.mscope.common.media.annotation;

public class Polygon extends ConnectedPolyPointShape {

    public Polygon() {
        super(true);
    }

    @Override
    public int getShapeType() {
        return AnnotationShape.POLYGON_SHAPE;
    }

    @Override
    public Polygon clone() throws CloneNotSupportedException {
        Polygon clone = new Polygon();
        clonePointsInto(clone);
        clone.setRotation(getRotation());
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check makes any non-Polygon unequal even when super.equals accepts it.
        return super.equals(obj) && obj instanceof Polygon;
    }

}
