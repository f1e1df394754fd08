/*
 * Form that carries a list of purge index inputs.
 */
package com.quatetix.mscope.ehpclient.data.search;

import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.ArrayList;
import java.util.List;

public class PurgeIndexDataForm implements DataForm {

    /**
     * Starts empty; the setter replaces the list reference.
     */
    private List<PurgeIndexDataInput> purgeDatasInput = new ArrayList<PurgeIndexDataInput>();

    /**
     * Always null; the form has no id of its own.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public List<PurgeIndexDataInput> getPurgeDatasInput() {
        return purgeDatasInput;
    }

    public void setPurgeDatasInput(List<PurgeIndexDataInput> purgeDatasInput) {
        this.purgeDatasInput = purgeDatasInput;
    }
}
