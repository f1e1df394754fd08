/*
 * Variant of the ingester service that Spring supplies with its ApplicationContext through
 * ApplicationContextAware. Each ingest context starts as the base class's empty map, which is
 * passed with the stored context to SpringBeanFactoryUtil.addFactoryToContext, and the map that
 * call returns is what the plugin chain receives.
 */
package com.quatetix.mscope.emi.service.ingester;

import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.emi.util.SpringBeanFactoryUtil;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringIngesterServiceImpl extends IngesterServiceImpl implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    public SpringIngesterServiceImpl(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    protected Map<String, Object> getDefaultContext() {
        return SpringBeanFactoryUtil.addFactoryToContext(super.getDefaultContext(), this.applicationContext);
    }

}
