/*
 * Serves public work and collaborator lists for one city. Each handler passes the cityId field,
 * the PUBLIC security level, the requested entity parts, the link domain id and paging values from
 * inherited getters to a consumer logic bean. It then hands the returned list to the inherited
 * stream writer. cityId must be set before a handler runs; if it is never set, it keeps the Java
 * default of 0.
 */
package org.elteren.ation.consumer;

import java.util.List;

import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.api.entity.ApiWork;
import org.elteren.logic.consumer.WorkConsumerApi;
import org.elteren.logic.consumer.WorkUserConsumerApi;
import org.elteren.service.entity.type.SecurityLevel;
import org.springframework.beans.factory.annotation.Autowired;

public class CityDataConsumerAction extends AbstractConsumerAction {

	
	private static final long serialVersionUID = 4569703760681178685L;

	@Autowired
    private WorkConsumerApi workConsumerApiLogic;
	
	@Autowired
	private WorkUserConsumerApi userConsumerApiLogic;
	
	/**
	 * City whose works or users are requested; all three handlers read it, and it stays 0 until
	 * setCityId is called.
	 */
	private long cityId;

	
	public void getWorkListByCityId() {
		List<ApiWork> workList = workConsumerApiLogic.getLinkWorkListByCityId(cityId, 
				                                                              SecurityLevel.PUBLIC, 
				                                                              getConsumerRequestEntityParts(), 
				                                                              getSortField(), 
				                                                              getEnumSortOrder(), 
				                                                              getLinkDomain().getId(),
				                                                              getStart(), 
				                                                              getSize());
		super.outputWorkListForStream(workList);
	}
	
	
	/**
	 * Issues the same logic call with the same arguments as getWorkListByCityId, so whether files
	 * appear depends on the requested entity parts, not on anything in this method.
	 */
	public void getWorkListWithFilesByCityId() {
		List<ApiWork> workList = workConsumerApiLogic.getLinkWorkListByCityId(cityId,
				SecurityLevel.PUBLIC,
				getConsumerRequestEntityParts(),
				getSortField(),
				getEnumSortOrder(),
				getLinkDomain().getId(),
				getStart(),
				getSize());
		super.outputWorkListForStream(workList);

	}
	
	
	
	
	/**
	 * Only entity parts, domain and paging are passed here, with no sort field or order. The user
	 * list goes through the same stream writer used for work lists.
	 */
	public void getCollaboratedUserListByCityId() {
		List<ApiUser> userList = userConsumerApiLogic.getCollaboratedWorkUsersByCityId(cityId, 
				                                                                       SecurityLevel.PUBLIC, 
				                                                                       getConsumerRequestEntityParts(), 
				                                                                       getLinkDomain().getId(),
				                                                                       getStart(), 
				                                                                       getSize());
		super.outputWorkListForStream(userList);
		
	}

	
	public long getCityId() {
		return cityId;
	}

	
	public void setCityId(long cityId) {
		this.cityId = cityId;
	}
	
}
