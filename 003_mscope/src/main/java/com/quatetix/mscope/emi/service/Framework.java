/*
 * Lifecycle object with no behaviour of its own; it only passes the disposal registry to
 * AbstractLifecycle.
 */
package com.quatetix.mscope.emi.service;

import com.quatetix.mscope.common.util.lifecycle.AbstractLifecycle;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

public class Framework extends AbstractLifecycle {

    public Framework(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

}
