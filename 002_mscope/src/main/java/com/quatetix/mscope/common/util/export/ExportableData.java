package com.quatetix.mscope.common.util.export;

import java.util.List;

/**
 * The rows and columns handed to an {@link Exporter}: each row object gives one line, each
 * {@link FieldInfo} names the property read for one column.
 */
public class ExportableData {
    private final List<?> rowObjects;
    private final FieldInfo[] fields;

    public ExportableData(List<?> rowObjects, FieldInfo[] fields) {
        this.rowObjects = rowObjects;
        this.fields = fields;
    }

    public List<?> getRowObjects() {
        return rowObjects;
    }

    public FieldInfo[] getFields() {
        return fields;
    }

    /**
     * These data carry no title.
     */
    public String getTitle() {
        return null;
    }
}
