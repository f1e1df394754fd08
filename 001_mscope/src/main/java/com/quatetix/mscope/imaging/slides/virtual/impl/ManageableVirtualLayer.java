/*
 * Complete layer type: it takes segments, can be attached to an image and both kinds of level, and
 * can be destroyed.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

interface ManageableVirtualLayer extends VirtualLayer,
        ExtendableVirtualLayer,
        ExtendableVirtualImage.AddableVirtualLayer, Destroyable {
}
