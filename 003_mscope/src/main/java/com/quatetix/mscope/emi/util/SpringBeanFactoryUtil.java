package com.quatetix.mscope.emi.util;

import java.util.Map;

import org.springframework.beans.factory.BeanFactory;

/**
 * Carries a Spring bean factory in a plugin context, so that plugins can look up beans by name.
 */
public class SpringBeanFactoryUtil {

    /** The context key under which the bean factory travels. */
    public static final String BEAN_FACTORY = "SpringBeanFactory";

    private SpringBeanFactoryUtil() {
    }

    /** Puts the factory into the context and returns that context. */
    public static Map<String, Object> addFactoryToContext(Map<String, Object> context, BeanFactory beanFactory) {
        context.put(BEAN_FACTORY, beanFactory);
        return context;
    }

    /** The bean of that name from the context's factory; fails when the context holds no factory. */
    public static Object getBean(Map<String, Object> context, String name) {
        BeanFactory beanFactory = (BeanFactory) context.get(BEAN_FACTORY);
        if (beanFactory == null) {
            throw new IllegalStateException("No Spring bean factory in the plugin context, bean: " + name);
        }
        return beanFactory.getBean(name);
    }
}
