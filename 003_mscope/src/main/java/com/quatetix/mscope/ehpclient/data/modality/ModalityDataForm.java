package com.quatetix.mscope.ehpclient.data.modality;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.site.SiteData;

import java.util.List;

/**
 * A form with more data than just the basic modality data.
 * 
 */
public class ModalityDataForm extends ModalityData implements DataForm {
    /**
     * Null until set, whether through the no-arg constructor or the input constructor;
     * getLocations returns an empty list until then.
     */
    private List<SiteData> locations;

    public ModalityDataForm() {

    }

    /**
     * Constructor using the information from the ModalityDataInput object.
     * 
     * @param modalityDataInput
     */
    public ModalityDataForm(ModalityDataInput modalityDataInput) {
        // Only id, name and locationId are copied from the input; locations stays null until
        // setLocations is called.
        super();
        setId(modalityDataInput.getId());
        setName(modalityDataInput.getName());
        setLocationId(modalityDataInput.getLocationId());
    }

    public List<SiteData> getLocations() {
        // An empty list is returned until setLocations runs.
        return CollectionUtil.getSafeUnmodifiableList(locations);
    }

    public void setLocations(List<SiteData> locations) {
        this.locations = locations;
    }
}
