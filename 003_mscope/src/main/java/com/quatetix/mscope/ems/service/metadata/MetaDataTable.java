/*
 * Pairs an ordered collection of items with the MetaDataField it belongs to. Serialization code
 * can then find the field key and path prefix, while every collection call is forwarded unchanged.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.OrderedCollection;
import com.quatetix.mscope.common.marshalling.mscopejar.HasId;

class MetaDataTable<I extends HasId> implements OrderedCollection<I>, Destroyable {
    private final MetaDataField metaDataField;
    /**
     * Every OrderedCollection method delegates here; any OrderedCollection is accepted, and
     * MetaDataParameter supplies an auto-incrementing one.
     */
    private final OrderedCollection<I> orderedAutoIncrementingMap;

    public MetaDataTable(OrderedCollection<I> orderedAutoIncrementingMap, MetaDataField metaDataField) {
        this.orderedAutoIncrementingMap = orderedAutoIncrementingMap;
        this.metaDataField = metaDataField;
    }

    @Override
    public void destroy() {
        orderedAutoIncrementingMap.destroy();
    }

    @Override
    public int add(I item) {
        return orderedAutoIncrementingMap.add(item);
    }

    @Override
    public void remove(int id) {
        orderedAutoIncrementingMap.remove(id);
    }

    @Override
    public void moveItem(int id, int toIndex) throws IndexOutOfBoundsException {
        orderedAutoIncrementingMap.moveItem(id, toIndex);
    }

    @Override
    public Iterable<I> getItems() {
        return orderedAutoIncrementingMap.getItems();
    }

    public MetaDataField getMetaDataField() {
        return metaDataField;
    }
}
