package com.quatetix.mscope.ehpclient.data.media.copy;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains media filter attributes and media selection.
 */
public class MediaCopyDataInput {
    /**
     * The filter name.
     */
    private String name;
    /**
     * Selected annotationIds.
     */
    private Integer[] annotationIds;

    public MediaCopyDataInput() {
        super();
    }

    public MediaCopyDataInput(final String name, final Integer[] annotationIds) {
        super();
        this.name = name;
        this.annotationIds = annotationIds;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Integer[] getAnnotationIds() {
        return annotationIds;
    }

    public void setAnnotationIds(final Integer[] annotationIds) {
        this.annotationIds = annotationIds;
    }

    /**
     * Built by isSelected on its first call from annotationIds, then reused for later calls.
     */
    private List<Integer> selectedAnnotationIds = null;
    /**
     * Checks if the passed <code>id</code> is among the selected annotation ids.
     *
     * @param id The id to check if it is selected.
     * @return <code>true</code> if selected else <code>false</code>.
     */
    public boolean isSelected(int id) {
        // annotationIds must be non-null by the first call. Each element is unboxed to an int, so
        // a null element throws.
        if (selectedAnnotationIds == null) {
            selectedAnnotationIds = new ArrayList<Integer>();
            for(int annotationId:annotationIds) {
                selectedAnnotationIds.add(annotationId);
            }
        }
        // id is boxed, so contains compares by Integer value in a linear scan of the selection.
        return selectedAnnotationIds.contains(id);
    }

}
