/*
 * Typed handle for one MetaDataField, which the manager's operations use to select a field and to
 * build an empty table for it.
 */
package com.quatetix.mscope.ems.service.metadata;

import com.quatetix.mscope.common.datatypes.OrderedAutoIncrementingCollection;
import com.quatetix.mscope.common.marshalling.mscopejar.HasId;

public class MetaDataParameter<I extends HasId> {
    private final MetaDataField metaDataField;

    MetaDataParameter(MetaDataField metaDataField) {
        this.metaDataField = metaDataField;
    }

    public MetaDataField getMetaDataField() {
        return metaDataField;
    }

    /**
     * Each call builds a new empty table whose collection starts numbering at the field's start
     * index.
     */
    public MetaDataTable<I> createMetaDataTable() {
        return new MetaDataTable<I>(
                new OrderedAutoIncrementingCollection<I>(metaDataField.getStartIndex()),
                metaDataField
        );
    }
}
