package com.quatetix.mscope.common.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.util.ObjectUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TupleTest {

    @Test
    public void equalTuplesFindTheSameMapEntry() {
        Map<Tuple2<String, Integer>, String> map = new HashMap<>();
        map.put(new Tuple2<>("a", 1), "x");
        map.put(new Tuple2<String, Integer>(null, null), "y");
        assertEquals("x", map.get(new Tuple2<>("a", 1)));
        assertEquals("y", map.get(new Tuple2<String, Integer>(null, null)));
        assertTrue(ObjectUtil.isEqual(new Tuple3<>(1, "b", 2.0), new Tuple3<>(1, "b", 2.0)));
    }

    @Test
    public void tuplesDifferingInOneElementDiffer() {
        assertFalse(new Tuple2<>("a", 1).equals(new Tuple2<>("a", 2)));
        assertFalse(new Tuple4<>(1, 2, 3, 4).equals(new Tuple4<>(1, 2, 3, 5)));
    }

    @Test
    public void boxSetToNullIsEmptyEvenWhenCreatedWithAValue() {
        Box<String> box = new Box<>("selected");
        box.setValue(null);
        assertEquals(null, box.getValue());
    }
}
