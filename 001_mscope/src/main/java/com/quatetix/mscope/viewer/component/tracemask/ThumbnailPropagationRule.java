package com.quatetix.mscope.viewer.component.tracemask;

/**
 * Rule to enabled propagation of thumbnails.
 */
interface ThumbnailPropagationRule {
    /**
     * Indicates if the rule can be considered satisfied.
     * 
     * @return true if the rule is satisfied {@code false} otherwise.
     */
    boolean isSatisfied();
}
