/*
 * Adds no members and lets AnnotationData be passed as a DataForm.
 */
package com.quatetix.mscope.ehpclient.data.annotation;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class AnnotationDataForm extends AnnotationData implements DataForm
{

	// intentionally left blank
}
