package com.quatetix.mscope.common.media.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quatetix.mscope.common.datatypes.Tuple2;

import org.junit.Test;

public class MemoizedAffineTransformTest {

    @Test
    public void pointsGoIntoTheShapeFrameAndBackInPlace() {
        // A shape rotated by a quarter turn about (10, 10): its frame turns the other way.
        Tuple2<AffineTransform, AffineTransform> t =
                new MemoizedAffineTransform(Math.PI / 2, 10, 10, 100).getTransforms();
        MutableXYPair p = new MutableXYPair(20, 10);

        assertSame(p, t._1.transform(p));
        assertEquals(10, p.getX(), 1e-9);
        assertEquals(0, p.getY(), 1e-9);

        t._2.transform(p);
        assertEquals(20, p.getX(), 1e-9);
        assertEquals(10, p.getY(), 1e-9);
        assertEquals(new com.quatetix.mscope.common.media.PixelLocation(10, 20), t._2.transform(20, 10));
    }
}
