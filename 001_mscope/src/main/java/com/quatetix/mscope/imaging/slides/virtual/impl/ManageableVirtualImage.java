/*
 * Combines every image-side role: adding children, serving as parent view for levels and layers,
 * and being destroyable.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.DestroyableVirtualImage;

interface ManageableVirtualImage extends ClientVirtualImage,
        ExtendableVirtualImage,
        LayerHoldingVirtualImage,
        ExtendableVirtualImage.MagnificationLevelHoldingVirtualImage,
        ExtendableVirtualImage.ZLevelHoldingVirtualImage,
        DestroyableVirtualImage {}
