/*
 * Supplies the shared logic of modifier sets on top of four per-key checks for alt, shift, control
 * and meta. Because of this, matching, equality and hashing depend only on which keys are down.
 */
package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

/**
 * Implements overlapping methods of {@link ModifierSet} implementations.
 *<p>
 */
public abstract class AbstractModifierSet implements ModifierSet
{

    /**
     * Final, so every subclass counts the same four keys.
     */
    @Override
    public final boolean isAnyModifierDown()
    {
        return this.isAltDown() || this.isShiftDown() ||
                this.isControlDown() || this.isMetaDown();
    }

    @Override
    public boolean isModifierDown(final Modifier modifier)
    {
        switch(modifier) {
            // NO_MODIFIER matches only when none of the four keys is down.
            case NO_MODIFIER:
                return !this.isAnyModifierDown();
            case ALT:
                return this.isAltDown();
            case SHIFT:
                return this.isShiftDown();
            case CONTROL:
                return this.isControlDown();
            case META:
                return this.isMetaDown();
            // Any other constant is never treated as down.
            default:
                return false;
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        // Compares against any ModifierSet implementation, not only subclasses, using just the
        // four key flags.
        if (o == null || !(o instanceof ModifierSet)) return false;

        final ModifierSet that = (ModifierSet) o;


        return that.isShiftDown() == this.isShiftDown() &&
                that.isAltDown() == this.isAltDown() &&
                that.isControlDown() == this.isControlDown() &&
                that.isMetaDown() == this.isMetaDown();
    }

    @Override
    public final int hashCode() {
        // Base-31 hash of the four flags in the order shift, alt, control, meta; with shift and
        // control down it goes 1, 31, 962, 29822.
        int result = (this.isShiftDown() ? 1 : 0);
        result = 31 * result + (this.isAltDown() ? 1 : 0);
        result = 31 * result + (this.isControlDown() ? 1 : 0);
        result = 31 * result + (this.isMetaDown() ? 1 : 0);
        return result;
    }
}
