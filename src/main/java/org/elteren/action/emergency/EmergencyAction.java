/*
 * Exposes two request actions that switch the emergency file downloader on or off for the work id
 * in the request, always answering "SUCCESS".
 */
package org.elteren.action.emergency;

import org.apache.commons.lang3.StringUtils;
import org.elteren.action.AbstractAction;
import org.elteren.logic.emergency.EmergencyLogic;
import org.springframework.beans.factory.annotation.Autowired;

public class EmergencyAction extends AbstractAction {

	private static final long serialVersionUID = -4169846768565479806L;

	@Autowired
	private EmergencyLogic emergencyLogic;

	/**
	 * A blank workId is ignored; a non-numeric one makes Long.parseLong throw
	 * NumberFormatException before the logic is called.
	 */
	public String activateEmeregencyHandler() {
		String workId = getRequest().getParameter("workId");
		if (StringUtils.isNotBlank(workId)) {
			emergencyLogic.activateEmergencyWorkFileDownloader(Long.parseLong(workId));
		}
		return "SUCCESS";
	}

	/**
	 * Same workId handling as activation.
	 */
	public String disableEmeregencyHandler() {
		String workId = getRequest().getParameter("workId");
		if (StringUtils.isNotBlank(workId)) {
			emergencyLogic.disableEmergencyWorkFileDownloader(Long.parseLong(workId));
		}
		return "SUCCESS";
	}
}
