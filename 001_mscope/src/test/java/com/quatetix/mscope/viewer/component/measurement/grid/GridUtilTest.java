package com.quatetix.mscope.viewer.component.measurement.grid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GridUtilTest {

    @Test
    public void gridSpacingIsAPowerOfTenMicronsAtLeast32PixelsWide() {
        // 0.5 um per pixel: 32 px are 16 um, rounded up to 100 um, drawn 200 px apart
        assertEquals(100.0, GridUtil.calculateSpacingUm(0.5), 1e-9);
        assertEquals(200, GridUtil.calculateSpacingPx(0.5, 100.0));
        // 0.25 um per pixel: 8 um, rounded up to 10 um = 40 px
        assertEquals(10.0, GridUtil.calculateSpacingUm(0.25), 1e-9);
        assertEquals(40, GridUtil.calculateSpacingPx(0.25, 10.0));
        // exactly 32 px worth stays as it is
        assertEquals(1000.0, GridUtil.calculateSpacingUm(31.25), 1e-9);
    }

    @Test
    public void withoutAPixelSizeTheGridFallsBackTo32Pixels() {
        assertEquals(GridUtil.MINIMUM_SPACER_SIZE, GridUtil.calculateSpacingPx(0.0, 100.0));
    }
}
