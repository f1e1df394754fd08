/*
 * Converts a slide's images, and an image's layers, into lists of DTOs with one DTO per source
 * object, in the order the source iterates them. PhysicalSlideDto calls getImageDtos, and each
 * PhysicalImageDto built from an image calls getLayerDtos, so one slide becomes a nested tree of
 * DTOs.
 */
package com.quatetix.mscope.imaging.slides.physical.dto;

import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;

import java.util.ArrayList;
import java.util.List;

/** DtoUtil
 *
 *  Utility class for physical dto package.
 */
@SuppressWarnings("WeakerAccess")
class DtoUtil {

    public static List<PhysicalImageDto> getImageDtos(PhysicalSlide slide) {
        // The reported count only sizes the list up front. The list holds as many DTOs as
        // getImages yields, even if that differs from the count.
        List<PhysicalImageDto> items = new ArrayList<>(slide.getImageCount());
        for (PhysicalImage item : slide.getImages()) {
            items.add(new PhysicalImageDto(item));
        }

        return items;
    }

    public static List<PhysicalLayerDto> getLayerDtos(PhysicalImage image) {
        List<PhysicalLayerDto> items = new ArrayList<>(image.getLayerCount());
        for (PhysicalLayer item : image.getLayers()) {
            items.add(new PhysicalLayerDto(item));
        }

        return items;
    }

}
