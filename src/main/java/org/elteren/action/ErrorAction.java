/*
 * Logs the exception handed in through setException, with its stack trace, when one was set, and
 * returns SUCCESS whether or not one was.
 */
package org.elteren.action;

import org.apache.log4j.Logger;

/**
 * Error Action
 */
public class ErrorAction extends AbstractAction {

	private static final long serialVersionUID = -1663416280032422012L;
	private final static Logger LOGGER = Logger.getLogger(ErrorAction.class);

	private Exception e;

	public String execute() {
		if (e != null)
			LOGGER.error(e.getMessage(), e);
		return "SUCCESS";
	}

	public void setException(Exception e) {
		this.e = e;
        System.out.println(e.getStackTrace());
	}

}
