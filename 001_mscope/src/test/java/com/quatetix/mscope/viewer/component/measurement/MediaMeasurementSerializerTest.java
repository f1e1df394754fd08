/*
 * Round-trips a measurement model through MediaMeasurementSerializer. Two tape sub-models built by
 * tape() go into the tapes list, and a grid size is set. The model is serialized to bytes and
 * deserialized into a fresh model. The test then checks the tape order, each tape's values, that
 * there are exactly two tapes, and that two shared location constants come back as the very same
 * instances.
 */
package com.quatetix.mscope.viewer.component.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeParameter;
import java.util.Iterator;
import org.junit.Test;

public class MediaMeasurementSerializerTest {

    /**
     * Builds a separate tape model with its start, end and length set in one write access; each
     * call returns a new model.
     */
    private static MutableModelNG<TapeParameter> tape(final RelativeLocation start, final RelativeLocation end,
                                                      final double length) {
        MutableModelNG<TapeParameter> tape = new SimpleModelNGImpl<>(TapeParameter.TAPE_PARAMETER_PARAMETER_SET);
        tape.giveWriteAccessTo(new ModelNGWriteClient<TapeParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<TapeParameter> access) {
                access.setValue(TapeParameter.START_PARAMETER, start);
                access.setValue(TapeParameter.END_PARAMETER, end);
                access.setValue(TapeParameter.LENGTH_PARAMETER, length);
            }
        });
        return tape;
    }

    @Test
    public void tapesAndGridSizeComeBackUnchanged() {
        MutableModelNG<MediaMeasurementParameter> model =
                new SimpleModelNGImpl<>(MediaMeasurementParameter.MEDIA_MEASUREMENT_PARAMETER_SET);
        model.giveWriteAccessTo(new ModelNGWriteClient<MediaMeasurementParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> access) {
                // addElement appends, so the order of these two calls is the order the iterator
                // must return later.
                access.addElement(MediaMeasurementParameter.TAPES_PARAMETER,
                        tape(new RelativeLocation(0.1, 0.2), new RelativeLocation(0.3, 0.4), 12.5));
                // The second tape uses the constants CENTER and NO_RELATIVE_LOCATION with length
                // 0. These edge values are later checked for identity, not just equality.
                access.addElement(MediaMeasurementParameter.TAPES_PARAMETER,
                        tape(RelativeLocation.CENTER, RelativeLocation.NO_RELATIVE_LOCATION, 0));
                access.setValue(MediaMeasurementParameter.GRID_SIZE_PARAMETER, 2.5);
            }
        });
        MediaMeasurementSerializer serializer = new MediaMeasurementSerializer();

        MutableModelNG<MediaMeasurementParameter> restored =
                new SimpleModelNGImpl<>(MediaMeasurementParameter.MEDIA_MEASUREMENT_PARAMETER_SET);
        // Serialize and deserialize run back to back, so only the bytes link the two models.
        serializer.deserializeInto(serializer.serialize(model), restored);

        Iterator<? extends ModelNG<TapeParameter>> tapes =
                restored.getValue(MediaMeasurementParameter.TAPES_PARAMETER).iterator();
        ModelNG<TapeParameter> first = tapes.next();
        // Ordinary locations are compared by value; new instances are fine here.
        assertEquals(new RelativeLocation(0.1, 0.2), first.getValue(TapeParameter.START_PARAMETER));
        assertEquals(new RelativeLocation(0.3, 0.4), first.getValue(TapeParameter.END_PARAMETER));
        // A delta of 0 means the length must come back exactly, with no rounding.
        assertEquals(12.5, first.getValue(TapeParameter.LENGTH_PARAMETER), 0);
        ModelNG<TapeParameter> second = tapes.next();
        // assertSame means the deserializer has to return these constants themselves, not equal
        // copies of them.
        assertSame(RelativeLocation.CENTER, second.getValue(TapeParameter.START_PARAMETER));
        assertSame(RelativeLocation.NO_RELATIVE_LOCATION, second.getValue(TapeParameter.END_PARAMETER));
        // Exactly two tapes: the list is not duplicated or padded on the way back.
        assertEquals(false, tapes.hasNext());
        // The grid size must also be exact, again with a delta of 0.
        assertEquals(2.5, restored.getValue(MediaMeasurementParameter.GRID_SIZE_PARAMETER), 0);
    }
}
