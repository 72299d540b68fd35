package org.elteren.action.portal;

import org.elteren.action.AbstractAction;

/**
 * Both pages load no data and only return the SUCCESS result.
 */
public class PortalAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	@Override
	public void prepare() {
		super.prepare();
	}

	/**
	 * Show the portal top page
	 */
	public String show() {
		return "SUCCESS";
	}

	/**
	 * Show about us page
	 */
	public String aboutUs() {
		return "SUCCESS";
	}

}
