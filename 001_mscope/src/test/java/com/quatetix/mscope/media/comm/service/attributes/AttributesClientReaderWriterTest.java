/*
 * Checks that readOpResponse decodes a failed attribute update into its ok flag and the validation
 * errors, in message order, each with its attribute name, error type and additional name-value
 * infos.
 */
package com.quatetix.mscope.media.comm.service.attributes;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError;
import com.quatetix.mscope.media.comm.service.GeneralProtos;
import java.util.Iterator;
import org.junit.Test;

public class AttributesClientReaderWriterTest {

    @Test
    public void failedUpdateGivesEachErrorWithItsTypeAndInfo() throws Exception {
        // The first error has a type and one additional info. The second has only an attribute
        // name, which exercises how the reader handles an error without a type.
        byte[] response = AttributesProtos.OpResponseMsg.newBuilder().setOk(false)
                .addErrors(AttributesProtos.OpResponseMsg.ValidationError.newBuilder()
                        .setAttribute("title")
                        .setType(AttributesProtos.OpResponseMsg.ValidationError.Type.STRING_TOO_LONG)
                        .addAdditionalInfos(GeneralProtos.NameValuePairMsg.newBuilder().setName("maxLength").setValue("20")))
                .addErrors(AttributesProtos.OpResponseMsg.ValidationError.newBuilder().setAttribute("age"))
                .build().toByteArray();

        Tuple2<Boolean, Iterable<AttributeServiceError>> result = AttributesClientReaderWriter.readOpResponse(response);

        assertEquals(false, result._1);
        Iterator<AttributeServiceError> errors = result._2.iterator();
        AttributeServiceError tooLong = errors.next();
        assertEquals("title", tooLong.getAttributeName());
        assertEquals(AttributeServiceError.ErrorType.STRING_TOO_LONG_ERROR, tooLong.getErrorType());
        // Additional infos are looked up by name; the value comes back as the string "20", not as
        // a number.
        assertEquals("20", tooLong.getAdditionalInfo("maxLength"));
        AttributeServiceError untyped = errors.next();
        assertEquals("age", untyped.getAttributeName());
        // A validation error with no type set maps to OTHER_ERROR.
        assertEquals(AttributeServiceError.ErrorType.OTHER_ERROR, untyped.getErrorType());
        // Exactly the two errors posted come back, with nothing added or dropped.
        assertEquals(false, errors.hasNext());
    }
}
