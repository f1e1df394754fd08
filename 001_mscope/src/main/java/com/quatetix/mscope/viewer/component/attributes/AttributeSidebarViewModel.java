/*
 * Adapts the attributes model for the sidebar tables. It registers as the model's observer on
 * construction and turns every model update, whichever parameter changed, into one generic CHANGED
 * notification. Tables read their rows and per-attribute editability through it. destroy
 * unregisters from the model first, inside try/finally, so the base destroy still runs if removal
 * throws.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;

class AttributeSidebarViewModel extends AbstractViewModel implements ModelNGObserver<AttributeParameter> {
    private final ModelNG<AttributeParameter> model;

    public AttributeSidebarViewModel(ModelNG<AttributeParameter> model) {
        this.model = model;
        model.addObserver(this);
    }
    
    @Override
    public void destroy() {
        try{
            model.removeObserver(this);
        }
        finally{
            super.destroy();
        }
    }
    
    /**
     * Returns the model's pairs for the given map parameter unfiltered. Any hiding of names must
     * happen in the caller.
     */
    Iterable<? extends Tuple2<String,String>> getAttributes(MapParamId<String, String, AttributeParameter> parameter){
        return model.getValue(parameter);
    }
    
    /**
     * All three conditions must hold. The parameter must be the mscope map, checked by identity,
     * so the exact constant instance must be passed. The name must be in the writable collection.
     * The stored value must be null or free of ';'. Example: a writable name with value "H&E"
     * gives true, the value "a;b" gives false, and the same name asked with
     * IMAGE_ATTRIBUTES_PARAMETER gives false.
     */
    boolean isEditable(String attributeName,MapParamId<String, String, AttributeParameter> parameter){
        String attributeValue = model.getValue(AttributeParameter.MSCOPE_ATTRIBUTES_PARAMETER,attributeName);
        return parameter == AttributeParameter.MSCOPE_ATTRIBUTES_PARAMETER&&
                model.containsElement(AttributeParameter.WRITABLE_MSCOPE_ATTRIBUTES_PARAMETER, attributeName) &&
                    (attributeValue==null||!attributeValue.contains(";"));
    }
    

    @Override
    public void observableUpdate(ModelNG<AttributeParameter> model, ModelUpdate<AttributeParameter> update) {
        sendGenericNotification(NewModelChangeEventType.CHANGED);
    }
}
