/*
 * Opens a 2000 x 1500 flat JPEG, wraps it in a proxy that adds a generated layer, and checks the
 * tile formats the proxy reports for each layer index.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VirtualImageProxyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tileFormatOfAnInsertedLayerAndOfTheLayerAfterIt() throws Exception {
        // layers 1.0 and 0.25; the proxy inserts a generated 0.5 between them
        File file = TestSlides.writeFlat(folder.getRoot(), "big.jpg", "jpg", 2000, 1500);
        VirtualImage image = VirtualImageUtils.getVirtualImage(file, true);
        try {
            VirtualImage proxy = VirtualImageProxy.createProxyImageIfSupported(image, file);
            // Proxy layer 1 is the inserted 0.5 layer, and its format must equal the original
            // layer 0's. Proxy layer 2 is the original 0.25 layer moved up one index, and it must
            // still report a format.
            assertEquals(image.getTileFormat(TileSourceId.createForLayer(0)), proxy.getTileFormat(TileSourceId.createForLayer(1)));
            assertNotNull(proxy.getTileFormat(TileSourceId.createForLayer(2)));
        } finally {
            image.close();
        }
    }
}
