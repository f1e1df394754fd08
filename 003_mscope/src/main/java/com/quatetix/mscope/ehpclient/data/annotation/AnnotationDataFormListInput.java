/*
 * Adds nothing to AbstractDataListInput and gives annotation list requests their own type.
 */
package com.quatetix.mscope.ehpclient.data.annotation;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

public class AnnotationDataFormListInput extends AbstractDataListInput
{
}
