/*
 * Delete form for a media item; it adds no fields and passes a name and item reference to
 * DataDeleteForm.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.ehpclient.data.DataDeleteForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

/**
 * Object mapper for media delete form.
 * 
 */
public class MediaDataDeleteForm extends DataDeleteForm {

    public MediaDataDeleteForm() {
    }

    public MediaDataDeleteForm(String name, DataReference itemRef) {
        super(name, itemRef);
    }
}
