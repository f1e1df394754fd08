/*
 * Downloads a media set. It requests "List" data in protobuf form using the reference's media
 * parameters, decodes the bytes, and pairs the decoded set with the input reference. A null or
 * empty response, or a decode yielding NO_MEDIA_SET, returns NO_VIEWER_MEDIA_SET instead of
 * throwing. Exceptions from the client or the reader propagate to whatever runs this process.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.mediaset.MediaSet;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetClientReaderWriter;

class MediaSetDownloadProcess implements com.quatetix.mscope.common.execution.Process<MediaSetReference, ViewerMediaSet> {
  private final SimpleMediaCommClient mediaCommClient;

  MediaSetDownloadProcess(SimpleMediaCommClient mediaCommClient) {
    this.mediaCommClient = mediaCommClient;
  }

  @Override
  public ViewerMediaSet process(MediaSetReference input) throws Exception {
    byte[] data = mediaCommClient.requestBinaryData(
            "List", input.getMediaParameters(), SimpleMediaCommClient.OutputType.OUTPUT_PROTOBUF);

    if (data != null && data.length > 0) {
      MediaSet mediaSet = MediaSetClientReaderWriter.readMediaSet(data);
      if (mediaSet != MediaSet.NO_MEDIA_SET) {
        // keep the reference given as input together with the read media set
        return new ViewerMediaSetImpl(input, mediaSet);
      }
    }

    // Reached both for an empty response and for an unreadable set, so callers cannot tell the two
    // apart from the result.
    return ViewerMediaSet.NO_VIEWER_MEDIA_SET;
  }
}
