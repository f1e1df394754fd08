package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

/**
 * Mutable model that can be destroyed.
 *
 *
 * @param <P> enumeration of model parameter identifiers
 */
public interface ManageableModelNG<P extends Enum<P>> extends MutableModelNG<P>, Destroyable {

    // nothing to add

}
