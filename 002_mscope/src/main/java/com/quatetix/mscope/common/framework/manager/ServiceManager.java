/*
 * Contract for looking up one service by id or listing all services.
 */
package com.quatetix.mscope.common.framework.manager;

import com.quatetix.mscope.common.framework.service.Service;

import java.util.List;

public interface ServiceManager {

    Service getService(String id);

    List getServices();

}
