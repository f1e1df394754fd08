/*
 * Holds a parsed CSV result: the list of column names and a map from a string key to each CSVRow.
 * It does no parsing or checking itself, and its getters hand back the same list and map it was
 * given or last set.
 */
package com.quatetix.mscope.common.util.csv;

import java.util.List;
import java.util.Map;

/**
 * Holder of parsed CSV output.
 */
public class CSVFile {
    private List<String> columnNames;
    private Map<String, CSVRow> fieldsByRow;

    public CSVFile(List<String> columnNames, Map<String, CSVRow> fieldsByRow) {
        this.columnNames = columnNames;
        this.fieldsByRow = fieldsByRow;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public Map<String, CSVRow> getFieldsByRow() {
        return fieldsByRow;
    }

    public void setFieldsByRow(Map<String, CSVRow> fieldsByRow) {
        this.fieldsByRow = fieldsByRow;
    }
}
