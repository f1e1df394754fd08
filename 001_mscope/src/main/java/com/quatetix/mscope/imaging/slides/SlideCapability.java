/*
 * Lists slide capabilities, each carrying an opt-out flag, which both constants shown set to
 * false.
 */
package com.quatetix.mscope.imaging.slides;

public enum SlideCapability {
    NATIVE_EXPORT_CAPABILITY(false),
    IMAGE_EXTRACTION_CAPABILITY(false);

    private final boolean optOut;

    private SlideCapability(boolean optOut) {
        this.optOut = optOut;
    }

    public boolean isOptOut() {
        return optOut;
    }

}
