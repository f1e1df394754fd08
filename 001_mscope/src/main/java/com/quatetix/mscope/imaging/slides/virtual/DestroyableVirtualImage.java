/*
 * Combines the client image view with Destroyable in one type.
 */
package com.quatetix.mscope.imaging.slides.virtual;

import com.quatetix.mscope.common.Destroyable;

public interface DestroyableVirtualImage extends ClientVirtualImage, Destroyable {
}
