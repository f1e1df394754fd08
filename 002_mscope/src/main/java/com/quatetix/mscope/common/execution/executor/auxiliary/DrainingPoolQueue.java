/*
 * Draws values fairly from a ring of slots, each holding at most one pending value, for consumers
 * that block in take until any slot has one. A producer gets a slot from createElement and
 * publishes through setNextValue, which overwrites a value not yet taken. take walks the ring from
 * a cursor, clears the slot it drains and moves the cursor past it. All state, including each
 * slot's value, is guarded by one lock object shared with every element, which is also the wait
 * and notify monitor.
 */
package com.quatetix.mscope.common.execution.executor.auxiliary;

public class DrainingPoolQueue<V> {

    public static class Element<V> {

        private final Object lock;
        /**
         * Null means the slot is empty, so a null value can never be delivered.
         */
        private V nextValue;
        private Element<V> nextElement;

        private Element(Object lock) {
            this.lock = lock;
        }

        private void setNextElement(Element<V> nextElement) {
            this.nextElement = nextElement;
        }

        /**
         * Sets the next value, replacing any unconsumed one, and wakes up waiting takers.
         */
        public void setNextValue(V value) {
            synchronized (lock) {
                nextValue = value;
                lock.notifyAll();
            }
        }

    }

    private final Object lock = new Object();

    /**
     * Entry point into the ring; createElement links each new slot in directly after it.
     */
    private Element<V> headElement = null;
    /**
     * Cursor where the next take starts scanning; null only while the ring has no slots.
     */
    private Element<V> nextElement = null;

    public V take() throws InterruptedException {
        synchronized (lock) {
            V value = null;

            while (value == null) {
                while (nextElement == null) {
                    lock.wait();
                }

                // skip elements without a value
                Element<V> start = nextElement;
                // Scans at most one lap: with ring A, B, C, cursor on A and only C filled, it
                // moves A to B to C and takes from C, then leaves the cursor on A so C is not
                // favoured next time.
                while (nextElement.nextValue == null && nextElement.nextElement != start) {
                    nextElement = nextElement.nextElement;
                }

                if (nextElement.nextValue != null) {
                    value = nextElement.nextValue;

                    // forget the value
                    nextElement.setNextValue( null );

                    // next iteration starts with next element for fairness
                    nextElement = nextElement.nextElement;
                } else {
                    // Every slot was empty; setNextValue on any slot notifies this lock and the
                    // scan restarts.
                    lock.wait();
                }
            }

            return value;
        }
    }

    public Element<V> createElement() {
        synchronized (lock) {
            Element<V> element = new Element<V>( lock );

            if (headElement == null) {
                headElement = element;
                headElement.nextElement = element;
            } else {
                element.setNextElement( headElement.nextElement );
                headElement.setNextElement( element );
            }

            if (nextElement == null) {
                nextElement = element;
            }

            return element;
        }
    }

    public void destroyElement(Element<V> element) {
        synchronized (lock) {
            // The cursor and head are moved off the removed slot before unlinking, so neither is
            // left pointing at it.
            if (nextElement == element) {
                if (nextElement.nextElement == nextElement) {
                    nextElement = null;
                } else {
                    nextElement = nextElement.nextElement;
                }
            }

            if (headElement == element) {
                if (headElement.nextElement == headElement) {
                    headElement = null;
                } else {
                    headElement = headElement.nextElement;
                }
            }

            if (headElement != null) {
                Element<V> e = headElement;

                // Finds the predecessor from the head and bridges it over the removed slot;
                // skipped when the removed slot was the only one.
                do {
                    if (e.nextElement == element) {
                        e.nextElement = element.nextElement;
                        break;
                    }
                    e = e.nextElement;
                } while (e != headElement);
            }

            element.nextElement = null;
            element.nextValue = null;
        }
    }

    public void destroy() {
        synchronized (lock) {
            // Cuts each link in turn; the loop ends on reaching the first slot, whose link is
            // already cut, so each slot is cleared once.
            while (headElement != null) {
                Element<V> e = headElement;
                headElement = headElement.nextElement;

                e.nextElement = null;
                e.nextValue = null;
            }

            nextElement = null;
        }
    }

}
