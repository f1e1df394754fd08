/*
 * Receives the identifiers of parameters that changed, either singly or as a batch in one call.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

public interface ParameterChangeTarget<P extends Enum<P>> {


    void parametersChanged(
            ParamId<?, P>... parameters);
}
