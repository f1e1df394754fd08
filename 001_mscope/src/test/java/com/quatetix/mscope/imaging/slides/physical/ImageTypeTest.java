/*
 * Checks how ImageType travels from a server physical slide, through PhysicalSlideDto, into the
 * viewer's client PhysicalSlideImpl. It also checks that a DTO with no type set reads as the type
 * a default server image reports. A last case checks that
 * ImageSelection.IMAGE_COMPARATOR_BY_TYPE_AND_RMI sorts an OVERVIEW image after the
 * high-resolution images.
 */
package com.quatetix.mscope.imaging.slides.physical;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ImageTypeTest {

    @Test
    public void imageTypesSurviveTheServerToViewerDto() {
        // The server PhysicalSlideImpl is fully qualified because the client class of the same
        // name is also used below.
        com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl server =
                new com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl(
                        MagnificationType.OPTICAL, ZLevelType.DEFAULT, new PixelDimension(100, 50));
        for (ImageType type : ImageType.values()) {
            // Each image's description is the name of its own type, so after the DTO round trip
            // the description says which type the image must still report.
            server.addImage(new PhysicalImageImpl(type, type.name()));
        }

        // The DTO is built straight from the server slide; the viewer slide sees only that DTO.
        PhysicalSlide viewer = new com.quatetix.mscope.imaging.slides.physical.client.PhysicalSlideImpl(
                new PhysicalSlideDto(server));

        for (PhysicalImage image : viewer.getImages()) {
            assertEquals(image.getImageDescription(), image.getImageType().name());
        }
    }

    @Test
    public void unsetTypeReadsAsTheServersDefaultBrightField() {
        List<PhysicalImageDto> images = new ArrayList<>();
        // A default-constructed DTO whose image type is never set, given an empty layer list so it
        // carries no layers.
        PhysicalImageDto unset = new PhysicalImageDto();
        unset.setLayers(new ArrayList<>());
        images.add(unset);
        PhysicalSlideDto dto = new PhysicalSlideDto(0, 0, 40.0, 0.25, 100, 50, false, 0, images);

        PhysicalSlide viewer = new com.quatetix.mscope.imaging.slides.physical.client.PhysicalSlideImpl(dto);

        // The expected type is the one a default-constructed server PhysicalImageImpl reports, not
        // a fixed ImageType constant.
        assertEquals(new PhysicalImageImpl().getImageType(), viewer.getImages().iterator().next().getImageType());
    }

    @Test
    public void overviewIsDrawnBelowTheHighResolutionImages() {
        // Active segments are ordered with the one drawn on top first.
        List<PhysicalImage> images = new ArrayList<>();
        images.add(new PhysicalImageImpl(ImageType.OVERVIEW, ""));
        images.add(new PhysicalImageImpl(ImageType.HR_BRIGHT_FIELD, ""));
        images.add(new PhysicalImageImpl(ImageType.HR_FLUORESCENCE, ""));
        Collections.sort(images, ImageSelection.IMAGE_COMPARATOR_BY_TYPE_AND_RMI);
        // With three images sorted, index 2 is the last position, the one drawn lowest.
        assertEquals(ImageType.OVERVIEW, images.get(2).getImageType());
    }
}
