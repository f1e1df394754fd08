/*
 * Joins the Manager contract for models with ModelDataHolder, so a single object serves both roles
 * for the same identifier type R.
 */
package com.quatetix.mscope.commonviewer.common.modelng.manager;

import com.quatetix.mscope.common.manager.Manager;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

public interface ModelNGManager<R, P extends Enum<P>> extends
		Manager<R, ModelNG<P>, MutableModelNG<P>>, ModelDataHolder<R, P> {

}
