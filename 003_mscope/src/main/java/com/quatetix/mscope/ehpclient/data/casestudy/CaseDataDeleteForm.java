package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataDeleteForm;

/**
 * Form confirming the deletion of a case.
 */
public class CaseDataDeleteForm extends DataDeleteForm {
}
