/*
 * Marks a Data transfer object as a form identified by an Integer id.
 */
package com.quatetix.mscope.ehpclient.data;

public interface DataForm extends Data {

    public Integer getId();

}
