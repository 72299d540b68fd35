/*
 * Sends a redirect on the current Struts response by setting the status code and Location header,
 * with 302 as the default code.
 */
package org.elteren.logic.common;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class RedirectLogic {
	
	public static void redirect(String url){
		redirect(url,HttpServletResponse.SC_MOVED_TEMPORARILY);
	}
	
	public static void redirect(String url, int responseCode){
		HttpServletResponse response = ServletActionContext.getResponse(); 
		response.setStatus(responseCode); 
		response.setHeader("Location", url);
	}

}
