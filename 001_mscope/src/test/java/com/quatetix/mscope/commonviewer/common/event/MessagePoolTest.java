/*
 * Checks MessagePool ids: the same error text from the same source gets one id, a message of
 * another type gets a new id, and the last message falls back to NO_MESSAGE only once both ids are
 * cleared.
 */
package com.quatetix.mscope.commonviewer.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;

/**
 * The status message pool: the last message, repeated messages, clearing.
 */
public class MessagePoolTest {

    private final MessagePool pool = new MessagePool();

    /**
     * Destroys the pool after each test, since each test gets its own instance.
     */
    @After
    public void destroy() {
        pool.destroy();
    }

    @Test
    public void aRepeatedMessageKeepsItsIdAndOnlyTheLastIdClearsIt() {
        long first = pool.addErrorMessage("tiles", "download failed");
        assertEquals(first, pool.addErrorMessage("tiles", "download failed"));
        assertEquals(Message.Type.ERROR, pool.getLastMessage().getType());

        // Same source and text but of information type, so it gets a new id.
        long second = pool.addInformationMessage("tiles", "download failed");
        assertNotEquals(first, second);

        pool.clearMessage(first);
        assertEquals("download failed", pool.getLastMessage().getMessage());
        pool.clearMessage(second);
        assertEquals(Message.NO_MESSAGE, pool.getLastMessage());
    }
}
