/*
 * Package-private slide view handed to images, giving the origin that image offsets are measured
 * from.
 */
package com.quatetix.mscope.imaging.slides.physical.server;

import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;

interface SettablePhysicalSlide extends PhysicalSlide
{
    ReferenceGridLocation getReferenceGridOrigin();
}
