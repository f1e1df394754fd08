/*
 * Holds a list of I8nData entries that starts empty and is replaced as a whole by setI8ns.
 */
package com.quatetix.mscope.ehpclient.data.configuration;

import java.util.ArrayList;
import java.util.List;

public class I8nDataInput {

    private List<I8nData> i8ns = new ArrayList<>();

    public List<I8nData> getI8ns() {
        return i8ns;
    }

    public void setI8ns(List<I8nData> i8ns) {
        this.i8ns = i8ns;
    }
}
