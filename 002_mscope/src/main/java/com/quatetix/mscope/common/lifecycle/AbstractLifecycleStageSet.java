/*
 * Iterates a stage set by following getNextStage links from getFirstStage until getLastStage has
 * been returned, so subclasses supply only the two end stages.
 */
package com.quatetix.mscope.common.lifecycle;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An abstract base class for lifecycle stage sets.
 */
public abstract class AbstractLifecycleStageSet<S extends LifecycleStage<S>> implements LifecycleStageSet<S> {

    /**
     * {@inheritDoc}
     */
    public Iterator<S> iterator() {

        return new Iterator<S>() {
            // Null means iteration has not begun, so the first call to next returns getFirstStage.
            S currentStage = null;

            public boolean hasNext() {
                // Stages are compared by identity. Example: for stages A, B and C, next yields A,
                // B, C, and then hasNext is false. The chain from the first stage must reach the
                // last one.
                return currentStage != getLastStage();
            }

            public S next() {
                if (currentStage == getLastStage()) {
                    throw new NoSuchElementException();
                }

                if (currentStage == null) {
                    currentStage = getFirstStage();
                }
                else {
                    currentStage = currentStage.getNextStage();
                }
                return currentStage;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
