package com.quatetix.mscope.common.datatypes;

import com.quatetix.mscope.common.provider.SettableProviderImpl;

/**
 * A mutable holder of one value, e.g. for handing a result out of an anonymous class. Unlike a
 * plain {@link SettableProviderImpl} the initial value is not a default: setting null empties it.
 *
 * @param <T> the type of the held value
 */
public class Box<T> extends SettableProviderImpl<T> {

    public Box() {
        super(null);
    }

    public Box(T value) {
        super(null);
        setValue(value);
    }
}
