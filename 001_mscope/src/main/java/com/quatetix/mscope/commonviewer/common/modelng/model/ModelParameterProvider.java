package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.commonviewer.common.modelng.Param;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;

/**
 * Provider of data parameters.
 */
public interface ModelParameterProvider<P extends Enum<P>> {

    /**
     * @return Parameter set used by provider.
     */
    ParamSet<P> getParameterSet();

    /**
     * Returns parameter.
     * @param id ID of the parameter.
     * @return Parameter.
     */
    <T> Param<T, P> getParameter(ParamId<T, P> id);

    /**
     * Returns iterable parameter.
     * @param id ID of the parameter.
     * @return Iterable parameter.
     */
    <T> IterableParam<T, P> getIterableParameter(IterableParamId<T, P> id);

    /**
     * Returns map parameter.
     * @param id ID of the parameter.
     * @return Map parameter.
     */
    <K extends Comparable<K>, V> MapParam<K, V, P> getMapParameter(MapParamId<K, V, P> id);
}
