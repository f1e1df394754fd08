/*
 * UnauthorizedAccessException subtype that can carry a DataForm; only the two-argument constructor
 * sets it, so the message-only constructor leaves getDataForm returning null.
 */
package com.quatetix.mscope.ehpclient.exceptions;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class RemoteAccessException extends UnauthorizedAccessException {

    private DataForm dataForm;

    public RemoteAccessException(String s) {
        super(s);
    }

    public RemoteAccessException(String s, DataForm df) {
        super(s);
        dataForm = df;
    }

    public DataForm getDataForm() {
        return dataForm;
    }

}
