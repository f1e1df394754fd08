package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

/**
 * Provider of mutable parameters.
 */
public interface MutableModelParameterProvider<P extends Enum<P>> extends ModelParameterProvider<P> {

    /**
     * Returns parameter.
     * @param id ID of the parameter.
     * @return Parameter.
     */
    <T, TM> MutableParam<T, TM, P> getMutableParameter(MutableParamId<T, TM, P> id);

    /**
     * Returns iterable parameter.
     * @param id ID of the parameter.
     * @return Iterable parameter.
     */
    <T, TM> MutableIterableParam<T, TM, P> getMutableIterableParameter(MutableIterableParamId<T, TM, P> id);

    /**
     * Returns map parameter.
     * @param id ID of the parameter.
     * @return Map parameter.
     */
    <K extends Comparable<K>, V, VM> MutableMapParam<K, V, VM, P> getMutableMapParameter(MutableMapParamId<K, V, VM, P> id);
}
