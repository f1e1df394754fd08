/*
 * Makes every model listener a java.util.Observer without adding any methods of its own.
 */
package com.quatetix.mscope.commonviewer.common.model.event;

import java.util.Observer;

public interface ModelListener extends Observer {
    
}
