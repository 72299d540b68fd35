/*
 * Streams work lists selected either by application ids or by work ids. Both calls take entity
 * parts, sort, link domain id and paging from inherited getters.
 */
package org.elteren.ation.consumer;

import java.util.List;

import org.elteren.common.api.entity.ApiWork;
import org.elteren.logic.consumer.WorkConsumerApi;
import org.elteren.service.entity.type.SecurityLevel;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Entity : Work <br>
 */
public class WorkConsumerAction extends AbstractConsumerAction{

	
	private static final long serialVersionUID = 849875341036636621L;
	
    @Autowired
    private WorkConsumerApi workConsumerApi;
	
    public void getWorkListByAppIds() {
    	List<ApiWork> workList = workConsumerApi.getApiWorkListByAppIds(getAppIds(), getConsumerRequestEntityParts(), getSortField(), getEnumSortOrder(), getLinkDomain().getId()
    			                                        ,getStart(), getSize());
    	super.outputWorkListForStream(workList);
    }
    
    
    public void getWorkListWithFilesByWorkIds() {
    	// Here the security level follows the entity parts, converted from the inherited value by
    	// SecurityLevel.getLevel.
    	List<ApiWork> workList = workConsumerApi.getWorksListByItsIds(getWorkIds(), getConsumerRequestEntityParts(), SecurityLevel.getLevel(getSecurityLevel()), getSortField(), 
    			getEnumSortOrder(), getLinkDomain().getId(), getStart(), getSize());
    	super.outputWorkListForStream(workList);
    }
}
