/*
 * Adds nothing to AbstractDataListInput; it gives viewer-state listings their own input type.
 */
package com.quatetix.mscope.ehpclient.data.viewer.state;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

public class ViewerStateDataListInput extends AbstractDataListInput {

}
