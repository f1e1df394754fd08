/*
 * Immutable holder for a report image's id, the identifier of the case it belongs to, and its
 * position on the report, with equality based on all three fields.
 */
package com.quatetix.mscope.media.comm.client.service.report;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;

/**
 * A default implementation of the {@link ReportImage} interface.
 */
public class ReportImageImpl implements ReportImage {

    private final int id;
    private final GlobalMediaIdentifier globalMediaReference;
    private final ImagePosition imagePosition;

    public ReportImageImpl(int id, GlobalMediaIdentifier globalMediaReference, ImagePosition imagePosition) {
        this.id = id;
        this.globalMediaReference = globalMediaReference;
        this.imagePosition = imagePosition;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public GlobalMediaIdentifier getGlobalMediaIdentifier() {
        return globalMediaReference;
    }

    @Override
    public ImagePosition getImagePosition() {
        return imagePosition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a ReportImageImpl, even when
        // every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        ReportImageImpl that = (ReportImageImpl) o;

        if (id != that.id) return false;
        // Both reference fields are compared null-safely, so two images with null identifiers and
        // equal other fields count as equal.
        if (globalMediaReference != null ? !globalMediaReference.equals(that.globalMediaReference) : that.globalMediaReference != null)
            return false;
        if (imagePosition != null ? !imagePosition.equals(that.imagePosition) : that.imagePosition != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing only the id stays consistent with equals, since equal objects share an id.
        // Images with the same id but different positions get the same hash yet compare unequal.
        return id;
    }

    @Override
    public String toString() {
        return "ReportImageImpl {" +
                "id: " + id +
                ", globalMediaReference: '" + globalMediaReference + '\'' +
                ", imagePosition: " + imagePosition +
                '}';
    }
}
