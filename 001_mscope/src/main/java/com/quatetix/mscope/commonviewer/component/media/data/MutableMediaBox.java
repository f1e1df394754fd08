/*
 * Write side of a media box: adds image, status and message setters, plus the
 * ProgressWithDurationCallback progress and timing methods, to MediaBox's reads.
 */
package com.quatetix.mscope.commonviewer.component.media.data;

import com.quatetix.mscope.common.framework.plugin.impl.filesystem.ProgressWithDurationCallback;

import java.awt.image.BufferedImage;

public interface MutableMediaBox extends MediaBox, ProgressWithDurationCallback {
    void setImage( BufferedImage image );

    void setMediaStatusType( MediaStatusType statusType );

    void setMessage( String message );

    String getMessage();
}
