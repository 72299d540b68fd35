/*
 * Spring calls setApplicationContext when it creates this component, and the context is kept in a
 * static field so code without injection can reach it through getApplicationContext.
 */
package org.elteren.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring ApplicationContext Holder
 * 
 *
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

    /**
     * Stays null until Spring has created this bean.
     */
    private static ApplicationContext applicationContext = null;


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        SpringContextHolder.applicationContext = applicationContext;
    }

    /**
     * Application Context取得
     *
     * @return the Spring {@link ApplicationContext}
     */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
