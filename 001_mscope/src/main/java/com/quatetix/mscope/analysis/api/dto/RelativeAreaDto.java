package com.quatetix.mscope.analysis.api.dto;

import com.quatetix.mscope.common.media.ROIDto;

/**
 * Serializable copy of a RelativeArea: the upper-left corner and size as fractions of the
 * image size, held as ROIDto holds a ROI.
 */
public class RelativeAreaDto extends ROIDto {

    private static final long serialVersionUID = 1L;

    public RelativeAreaDto() {
    }
}
