/*
 * Keeps the current media set's media, narrowed by the attribute filter and ordered by grouping
 * and sorting attributes, and recomputes this whenever the media set provider or the filter model
 * reports a change. Both observers call updateValues. It builds a fresh list, swaps it into
 * filteredSortedMedia and signals the change. All query methods read whichever list is current.
 * The constructor registers the observers and computes the first list, and destroy unregisters
 * them.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.attribute.DoubleAttributeComparator;
import com.quatetix.mscope.common.mediaset.attribute.SingleAttributeComparator;
import com.quatetix.mscope.common.provider.AbstractObservableIterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * List of media from a media set, filtered and sorted based on media set parameters.
 *
 * Notifies observer about value changes.
 *
 *
 */
public class FilteredSortedMediaListProvider extends AbstractObservableIterableProvider<Media> {
    private final ObservableProvider<ViewerMediaSet> mediaSetProvider;
    private final ModelNG<MediaSetFilterParameter> filterModel;
    /**
     * The list stays empty until the constructor's first updateValues. This class replaces it
     * whole and does not modify it in place.
     */
    private List<Media> filteredSortedMedia = Collections.emptyList();

    public FilteredSortedMediaListProvider(final ObservableProvider<ViewerMediaSet> mediaSetProvider, final ModelNG<MediaSetFilterParameter> filterModel) {
        super();
        this.mediaSetProvider = mediaSetProvider;
        this.filterModel = filterModel;

        // The observer fields are already non-null here, because field initializers run right
        // after super() and before this constructor body.
        mediaSetProvider.addObserver(mediaSetObserver);
        filterModel.addObserver(filterObserver);

        updateValues();
    }

    @Override
    public void destroy() {
        // The finally block makes super.destroy run even if removing an observer throws.
        try {
            mediaSetProvider.removeObserver(mediaSetObserver);
            mediaSetObserver = null;
            filterModel.removeObserver(filterObserver);
            filterObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public Iterable<Media> getValue() {
        return filteredSortedMedia;
    }

    @Override
    public boolean hasElements() {
        return !filteredSortedMedia.isEmpty();
    }

    @Override
    public boolean containsElement(Media element) {
        return filteredSortedMedia.contains(element);
    }

    @Override
    public int getElementCount() {
        return filteredSortedMedia.size();
    }

    @Override
    public Media getElement(int position) {
        return filteredSortedMedia.get(position);
    }

    @Override
    public Media getElement(int position, Media defaultValue) {
        // The field is read once so the bounds check and the get use the same list, even if an
        // update swaps it in between. A position such as -1 or size returns defaultValue instead
        // of throwing.
        final List<Media> _media = filteredSortedMedia;
        return (position >= 0) && (position < _media.size()) ? _media.get(position) : defaultValue;
    }

    @Override
    public Iterator<Media> iterator() {
        return filteredSortedMedia.iterator();
    }
    
    private void updateValues() {
        final ViewerMediaSet mediaSet = mediaSetProvider.getValue();
        final AttributeMediaFilter filter = this.filterModel.getValue(MediaSetFilterParameter.ATTRIBUTE_FILTER_PARAMETER);
        List<Media> mediaList;
        // Expects the provider to hold a media set. Only the NO_FILTER instance, the parameter's
        // default, skips filtering, since the comparison is by identity. Both branches produce an
        // ArrayList, which getElement reads by index.
        if (filter != AttributeMediaFilter.NO_FILTER) {
            final List<Media> filteredMedia =  new LinkedList<Media>();
            for (Media media : mediaSet.getMedia()) {
                if (filter.isIncluded(media)) {
                    filteredMedia.add(media);
                }
            }
            mediaList = new ArrayList<Media>(filteredMedia);
        } else {
            mediaList = CollectionUtil.getItemsAsArrayList(mediaSet.getMedia());
        }

        final AttributeIdentifier sortingAttribute = this.filterModel.getValue(MediaSetFilterParameter.SORTING_ATTRIBUTE_PARAMETER);
        // Collections.sort is stable, so media that compare equal keep their media set order. With
        // a null comparator the whole media set order is kept.
        final Comparator<Media> comparator = getComparator(mediaSet.getGroupingAttribute(), sortingAttribute, mediaSet.getDefaultSortingAttribute());
        if (comparator != null) {
            Collections.sort(mediaList, comparator);
        }
        
        // The list is assigned before valueChanged, so observers notified there read the new list.
        this.filteredSortedMedia = mediaList;
        valueChanged();        
    }
    
    private static Comparator<Media> getComparator(final AttributeIdentifier groupingAttribute, final AttributeIdentifier sortingAttribute,
                                                   final AttributeIdentifier defaultSortingAttribute)
    {
        // The grouping attribute is passed first. For example, grouping G, sorting
        // NO_ATTRIBUTE_SELECTION and default D give a DoubleAttributeComparator on G then D. No
        // grouping with sorting S gives a SingleAttributeComparator on S. If no attribute is real,
        // the result is null.
        boolean doGrouping = isRealAttribute(groupingAttribute);
        boolean doSorting = isRealAttribute(sortingAttribute);
        AttributeIdentifier _sortingAttribute = sortingAttribute;
        // The media set's default sorting attribute is used only when the model holds no real
        // sorting attribute.
        if (!doSorting && isRealAttribute(defaultSortingAttribute)) {
            _sortingAttribute = defaultSortingAttribute;
            doSorting = true;
        }
        if (doGrouping && doSorting) {
            return new DoubleAttributeComparator(groupingAttribute, _sortingAttribute);
        }
        if (doGrouping) {
            return new SingleAttributeComparator(groupingAttribute);
        }
        if (doSorting) {
            return new SingleAttributeComparator(_sortingAttribute);
        }
        return null;
    }

    private static boolean isRealAttribute(final AttributeIdentifier attributeIdentifier) {
        // Three values mean no attribute, each compared by identity: null, the shared
        // NO_ATTRIBUTE_IDENTIFIER and the filter model's NO_ATTRIBUTE_SELECTION default.
        return (attributeIdentifier != null) && (attributeIdentifier != AttributeIdentifier.NO_ATTRIBUTE_IDENTIFIER)
               && (attributeIdentifier != MediaSetFilterParameter.NO_ATTRIBUTE_SELECTION);
    }

    /**
     * The new set is read from the provider inside updateValues, not taken from the notification
     * parameter.
     */
    private ProviderObserver<ViewerMediaSet> mediaSetObserver = new ProviderObserver<ViewerMediaSet>() {

        @Override
        public void observableUpdate(ObservableProvider<ViewerMediaSet> observable, ViewerMediaSet parameter) {
            updateValues();
        }

    };

    /**
     * Recomputes on any filter model update, whichever parameter changed.
     */
    private ModelNGObserver<MediaSetFilterParameter> filterObserver = new ModelNGObserver<MediaSetFilterParameter>() {

        @Override
        public void observableUpdate(ModelNG<MediaSetFilterParameter> observable, ModelUpdate<MediaSetFilterParameter> parameter) {
            updateValues();
        }

    };

}
