/*
 * Adds no members and gives annotation deletes their own DataDeleteForm type.
 */
package com.quatetix.mscope.ehpclient.data.annotation;

import com.quatetix.mscope.ehpclient.data.DataDeleteForm;

public class AnnotationDataDeleteForm extends DataDeleteForm
{

	// intentionally left blank
}
