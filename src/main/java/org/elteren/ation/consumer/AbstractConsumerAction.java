package org.elteren.ation.consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.action.AbstractAction;
import org.elteren.common.api.service.LinkCommonApiJson;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.service.entity.type.SortOrder;

/**
 * Base of the consumer API actions the platform's other systems call (behind
 * ExternalConsumerFilter). Holds the request parameters they share and writes the answer as a
 * JSON array (LinkCommonApiJson).
 */
public abstract class AbstractConsumerAction extends AbstractAction {

	private static final long serialVersionUID = -3915079012694415447L;

	private List<Long> workIds;

	private List<Long> appIds;

	private List<ConsumerRequestEntityPart> consumerRequestEntityParts;

	private String sortField;

	private String sortOrder;

	private int start;

	private int size;

	private String securityLevel;

	private String userAccount;

	private String loginUserAccount;

	/**
	 * Writes the list as a JSON array to the response (a null list as an empty array); it also
	 * stays readable through getInputStream().
	 */
	protected void outputWorkListForStream(List<?> list) {
		setInputStreamFromString(LinkCommonApiJson.toJson(list == null ? new ArrayList<Object>() : list));
		getResponse().setContentType("application/json; charset=UTF-8");
		writeToOutputStream(getInputStream());
	}

	/**
	 * @return the sortOrder parameter (ASCENDING/DESCENDING or ascending/descending), ASCENDING
	 *         when missing or unknown
	 */
	public SortOrder getEnumSortOrder() {
		for (SortOrder order : SortOrder.values()) {
			if (order.name().equalsIgnoreCase(StringUtils.trim(sortOrder))) {
				return order;
			}
		}
		return SortOrder.ASCENDING;
	}

	/**
	 * @return the account of the user the calling system shows the page to, else the one logged
	 *         in here
	 */
	@Override
	public String getLoginUserAccount() {
		return StringUtils.isNotBlank(loginUserAccount) ? loginUserAccount : super.getLoginUserAccount();
	}

	public void setLoginUserAccount(String loginUserAccount) {
		this.loginUserAccount = loginUserAccount;
	}

	public List<Long> getWorkIds() {
		return workIds;
	}

	public void setWorkIds(List<Long> workIds) {
		this.workIds = workIds;
	}

	public List<Long> getAppIds() {
		return appIds;
	}

	public void setAppIds(List<Long> appIds) {
		this.appIds = appIds;
	}

	/**
	 * @return the parts asked for, an empty list when none
	 */
	public List<ConsumerRequestEntityPart> getConsumerRequestEntityParts() {
		if (consumerRequestEntityParts == null) {
			consumerRequestEntityParts = new ArrayList<ConsumerRequestEntityPart>();
		}
		return consumerRequestEntityParts;
	}

	public void setConsumerRequestEntityParts(List<ConsumerRequestEntityPart> consumerRequestEntityParts) {
		this.consumerRequestEntityParts = consumerRequestEntityParts;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
}
