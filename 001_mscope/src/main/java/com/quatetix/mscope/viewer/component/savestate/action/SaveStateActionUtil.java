/*
 * Encodes a thumbnail of the current viewport grid as JPEG bytes for stored viewer states; both
 * the remote save and the file save use it.
 */
package com.quatetix.mscope.viewer.component.savestate.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.viewer.common.util.ViewerUtil;
import com.quatetix.mscope.viewer.component.savestate.SaveStateComponent;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class SaveStateActionUtil {

    static byte[] createViewerStateThumbnail(Provider<ViewportContextGrid> viewportContextGridProvider) throws IOException {
        final BufferedImage thumbnail = ViewerUtil.createViewerStateThumbnail(viewportContextGridProvider, SaveStateComponent.STATE_FILE_THUMBNAIL_SIZE);
        // A null thumbnail yields an empty array instead of null, so callers can pass the result
        // straight into a state record or file content.
        if (thumbnail == null) {
            return new byte[0];
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(thumbnail, "JPEG", baos);
        return baos.toByteArray();
    }
}
