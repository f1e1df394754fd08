package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

/**
 * The modifier keys (alt, shift, control, meta) held down during a mouse or key event.
 */
public interface ModifierSet
{
    /**
     * A set with no modifier key down.
     */
    public static final ModifierSet NO_MODIFIERS = new AbstractModifierSet()
    {
        @Override
        public boolean isAltDown()
        {
            return false;
        }

        @Override
        public boolean isShiftDown()
        {
            return false;
        }

        @Override
        public boolean isControlDown()
        {
            return false;
        }

        @Override
        public boolean isMetaDown()
        {
            return false;
        }
    };

    /**
     * A single modifier key, or NO_MODIFIER for "no key down".
     */
    public enum Modifier
    {
        NO_MODIFIER, ALT, SHIFT, CONTROL, META
    }

    boolean isAltDown();

    boolean isShiftDown();

    boolean isControlDown();

    boolean isMetaDown();

    boolean isAnyModifierDown();

    boolean isModifierDown(Modifier modifier);
}
