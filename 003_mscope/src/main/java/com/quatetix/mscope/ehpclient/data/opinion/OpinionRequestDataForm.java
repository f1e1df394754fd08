package com.quatetix.mscope.ehpclient.data.opinion;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for creating an opinion request.
 * 
 */
public class OpinionRequestDataForm extends OpinionRequestDataInput implements DataForm {
    private DataReference caseRef;
    private String type;
    /**
     * Starts as an empty mutable list; the getter hands out the list itself, not a copy.
     */
    private List<OpinionTypeData> types = new ArrayList<OpinionTypeData>();

    /*
     * This data form is used only for saving a request, so the id isn't needed.
     */
    @Override
    public Integer getId() {
        // Always null, whatever the inherited id holds, so the form never carries an id when
        // saved.
        return null;
    }

    public DataReference getCaseRef() {
        return this.caseRef;
    }

    public void setCaseRef(DataReference caseRef) {
        this.caseRef = caseRef;
    }


    /**
     * Reads this class's own type field rather than the inherited one; the setter below writes the
     * same field.
     */
    @Override
    public String getType() {
        return type;
    }


    @Override
    public void setType(String type) {
        this.type = type;
    }


    public List<OpinionTypeData> getTypes() {
        return types;
    }


    public void setTypes(List<OpinionTypeData> types) {
        this.types = types;
    }

}
