/*
 * Checks how ViewerConfigUrlInfo takes the config URL out of an msv link and the client session id
 * out of that URL, and that a URL without the id gives null.
 */
package com.quatetix.mscope.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ViewerConfigUrlInfoTest {

    @Test
    public void msvLinkGivesTheConfigUrlAndItsSessionId() {
        ViewerConfigUrlInfo info = new ViewerConfigUrlInfo(
                "msv://viewer/standalone?url=http%3A%2F%2F127.0.0.1%3A8000%2Fconfig%3FclientSessionId%3Da%2520b%26x%3D1");
        // The url value is decoded once, so %2520 becomes %20 in the config URL; the session id is
        // then decoded again, giving a space.
        assertEquals("http://127.0.0.1:8000/config?clientSessionId=a%20b&x=1", info.getConfigUrl());
        assertEquals("a b", info.getClientSessionId());
    }

    @Test
    public void linkWithoutSessionIdGivesNone() {
        assertNull(new ViewerConfigUrlInfo("msv://viewer/standalone?url=http%3A%2F%2Fhost%2Fconfig").getClientSessionId());
    }
}
