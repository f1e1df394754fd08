/*
 * Carries one CSV data row: its row number, a string-to-string map of its fields, and a flag
 * marking a row whose column count was wrong.
 */
package com.quatetix.mscope.common.util.csv;

import java.util.HashMap;
import java.util.Map;

public class CSVRow {
    private int row;
    /**
     * Starts as an empty HashMap so a row from the no-arg constructor is usable at once; the other
     * constructors replace it with the caller's map.
     */
    private Map<String, String> fields = new HashMap<String, String>();
    /**
     * Stays false unless the three-argument constructor or the setter changes it.
     */
    private boolean wrongColumnCount = false;

    public CSVRow() {
    }

    public CSVRow(int row, Map<String, String> fields) {
        this.row = row;
        this.fields = fields;
    }

    public CSVRow(int row, Map<String, String> fields, boolean wrongColumnCount) {
        this.row = row;
        this.fields = fields;
        this.wrongColumnCount = wrongColumnCount;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    public boolean isWrongColumnCount() {
        return wrongColumnCount;
    }

    public void setWrongColumnCount(boolean wrongColumnCount) {
        this.wrongColumnCount = wrongColumnCount;
    }
}
