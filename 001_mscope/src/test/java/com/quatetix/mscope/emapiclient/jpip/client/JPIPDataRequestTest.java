/*
 * Checks what a JPIP data request does when the server answers a window request with only part of
 * it: after the response headers, the request queues tile-sized sub-requests for the window. A
 * dispatcher subclass records the physical area of each retrieval it is asked to send instead of
 * sending it. A proxy layer supplies only the layer size. The JPIP-roff and JPIP-rsiz headers give
 * the offset and size of the region the server returned.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JPIPDataRequestTest {

    /** A 1000x500 window answered at an offset with 400x250 regions is asked for again in 400x250 tiles. */
    @Test
    public void scanSubRequestsAskForTheirOwnTiles() {
        final List<PixelArea> requested = new ArrayList<PixelArea>();
        JPIPRequestDispatcher dispatcher = new JPIPRequestDispatcher(null, null, null) {
            @Override
            void dispatchRetrievalRequest(JpipRequestedImagePosition request) {
                requested.add(request.getPhysicalPixelArea());
            }
        };
        // The proxy answers getLayerSize with 1000x500 and every other call with null.
        PhysicalLayer layer = (PhysicalLayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PhysicalLayer.class},
                (proxy, method, args) -> "getLayerSize".equals(method.getName()) ? new PixelDimension(1000, 500) : null);
        JPIPDataRequest request = new JPIPDataRequest(dispatcher, new JpipRequestedImagePosition(
                new RequestedImagePositionImpl(null, new RelativeLocation(0.5, 0.5), new PixelDimension(1000, 500)),
                "7", PixelArea.createForUpperLeftAndDimension(0, 0, 1000, 500), layer));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("JPIP-roff", "100,0");
        headers.put("JPIP-rsiz", "400,250");
        request.handleRequestPartOfResponseHeaders(headers);

        for (int i = 0; i < 6; i++) {
            dispatcher.getQueue().get().dispatch(dispatcher);
        }
        // Columns start at 0, 400 and 600, because a third tile at 800 would pass the 1000-pixel
        // width, so the last one is moved back to end at 1000. Rows start at 0 and 250 because 500
        // / 250 = 2. The expected tiles cover the whole window from 0,0, not from the returned
        // offset 100,0.
        assertEquals(Arrays.asList(tile(0, 0), tile(400, 0), tile(600, 0), tile(0, 250), tile(400, 250), tile(600, 250)),
                requested);
    }

    private static PixelArea tile(int x, int y) {
        return PixelArea.createForUpperLeftAndDimension(x, y, 400, 250);
    }
}
