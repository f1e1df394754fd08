package com.quatetix.mscope.ehpclient.data.casestudy;

/**
 * Form for a case that is held on a remote site.
 */
public class RemoteCaseDataForm {
}
