package com.quatetix.mscope.common.datatypes.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyOptionalTest {

    @Test
    public void nullIsAbsentAndValuesArePresent() {
        assertFalse(MyOptional.fromNullable(null).isPresent());
        assertTrue(MyOptional.fromNullable("a").isPresent());
        assertEquals("a", MyOptional.of("a").get());
        assertEquals(MyOptional.of("a"), MyOptional.fromNullable("a"));
        assertEquals(MyOptional.<String>absent(), MyOptional.<Integer>absent());
    }

    @Test(expected = IllegalStateException.class)
    public void absentHasNoValue() {
        MyOptional.absent().get();
    }
}
