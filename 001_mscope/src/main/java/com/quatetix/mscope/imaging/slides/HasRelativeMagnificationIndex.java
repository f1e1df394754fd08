/*
 * Exposes a relative magnification index so slide entities can be ordered and matched.
 */
package com.quatetix.mscope.imaging.slides;

public interface HasRelativeMagnificationIndex {
    double getRelativeMagnificationIndex();
}
