/*
 * Adapts the segment-based queries of ImageSelection to per-image ones. Each segment overload
 * looks up the segment's physical layer image and forwards to the image overload. contains and
 * getOpacity are final, while brightness, contrast and the choice of active segments stay open to
 * subclasses. hidesOthers combines image type with the image-level opacity.
 */
package com.quatetix.mscope.imaging.util;

import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.util.List;

public abstract class AbstractImageSelectionImpl implements ImageSelection
{
    @Override
    public final boolean contains( VirtualSegment segment )
    {
        return contains( segment.getPhysicalLayer().getImage() );
    }

    @Override
    public final double getOpacity( VirtualSegment segment )
    {
        return getOpacity( segment.getPhysicalLayer().getImage() );
    }

    @Override
    public int getBrightness( VirtualSegment segment )
    {
        return getBrightness( segment.getPhysicalLayer().getImage() );
    }

    @Override
    public double getContrast( VirtualSegment segment )
    {
        return getContrast( segment.getPhysicalLayer().getImage() );
    }

    @Override
    public abstract List<VirtualSegment> getActiveSegments( VirtualLayer layer );

    protected boolean hidesOthers( PhysicalImage image )
    {
        // An image hides what lies beneath only if its type is HR_BRIGHT_FIELD and its opacity is
        // at least 1.0. An HR_BRIGHT_FIELD image at opacity 0.99 returns false, and so does any
        // other type at 1.0.
        return (image.getImageType() == ImageType.HR_BRIGHT_FIELD) && (getOpacity( image ) >= 1.0d);
    }

    protected boolean hidesOthers( VirtualSegment segment )
    {
        return hidesOthers( segment.getPhysicalLayer().getImage() );
    }
}
