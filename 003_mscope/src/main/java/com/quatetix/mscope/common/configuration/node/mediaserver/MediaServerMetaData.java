/*
 * Adds nothing to FrameworkMetaData, giving media-server metadata its own type.
 */
package com.quatetix.mscope.common.configuration.node.mediaserver;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;

public class MediaServerMetaData extends FrameworkMetaData {
}
