/*
 * Logs any Exception or Error thrown further down the invocation with its stack trace. It then
 * rethrows the same object, so outer handling is unchanged.
 */
package org.elteren.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import org.apache.log4j.Logger;

public class ExceptionInterceptor extends AbstractInterceptor {
	
	private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(ExceptionInterceptor.class);

    @Override
    public String intercept(ActionInvocation invocation) throws Exception {
    	try {
    		return invocation.invoke();
    	} catch (Exception e) {
    		LOGGER.error(e.getMessage(), e);
    		throw e;
    	} catch (Error e) {
    		LOGGER.error(e.getMessage(), e);
    		throw e;
    	}
    }
    
}
