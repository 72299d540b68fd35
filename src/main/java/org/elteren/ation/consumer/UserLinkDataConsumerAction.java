/*
 * Answers user-centred work queries: works by id, a user's created, collaborated, preferred or
 * combined works, works of followed users, and work counts. Each handler reads the target user
 * account, the logged-in account, entity parts, sort, link domain id and paging from inherited
 * getters. It then calls WorkConsumerApi and streams the resulting list. Count handlers wrap a
 * single ApiCount in a one-element list so they can use the same list-based writer.
 */
package org.elteren.ation.consumer;

import java.util.ArrayList;
import java.util.List;

import org.elteren.common.api.entity.ApiCount;
import org.elteren.common.api.entity.ApiWork;
import org.elteren.logic.consumer.WorkConsumerApi;
import org.elteren.logic.consumer.WorkUserConsumerApi;
import org.elteren.service.entity.type.SecurityLevel;
import org.springframework.beans.factory.annotation.Autowired;

public class UserLinkDataConsumerAction extends AbstractConsumerAction{
	
	private static final long serialVersionUID = 567603470281154969L;

	@Autowired
    private WorkConsumerApi workConsumerApiLogic;
    
	@Autowired
    private WorkUserConsumerApi userConsumerApiLogic;
	
//	 =============================== Work ======================================
	
	  
    public void searchWorkListByItsIds() {
        // No security level is passed in this variant, unlike
        // searchWorkListByItsIdsAndSecurityLevel below.
        List<ApiWork> workList = workConsumerApiLogic.getWorksListByItsIds(getWorkIds(), getConsumerRequestEntityParts(), getSortField(), getEnumSortOrder(), 
        		                                                           getLinkDomain().getId(), getStart(), getSize());
        super.outputWorkListForStream(workList);
    }
    
    
    public void searchWorkListByItsIdsAndSecurityLevel() {
	   	// The inherited security level value is converted through SecurityLevel.getLevel before it
	   	// reaches the logic call.
	   	List<ApiWork> workList = workConsumerApiLogic.getWorksListByItsIds(getWorkIds(), SecurityLevel.getLevel(getSecurityLevel()), getConsumerRequestEntityParts(), 
	   			                                                             getSortField(), getEnumSortOrder(), getLinkDomain().getId(), getStart(), getSize());
    	super.outputWorkListForStream(workList);
    }
    
    
    // Created works
    public void getUserWorkList() {
        // Passes the viewed user's account and the logged-in account as separate arguments.
        List<ApiWork> workList = workConsumerApiLogic.getUserCreatedWorks(getUserAccount(), getLoginUserAccount(), getConsumerRequestEntityParts(), getSortField(), 
        		                                                           getEnumSortOrder(), getLinkDomain().getId(), getStart(), getSize());
        super.outputWorkListForStream(workList);
    }


    
    // Collaborated works
    public void getUserCollaboratedWorkList() {
        // Unlike the other list handlers, no sort field or sort order is passed here.
        List<ApiWork> workList = workConsumerApiLogic.getUserCollaboratedWorks(getUserAccount(), getLoginUserAccount(), getConsumerRequestEntityParts(), 
    		                                                                    getLinkDomain().getId(), getStart(), getSize());
        super.outputWorkListForStream(workList);
    }

    
    
    // Preferred works
    public void getUserPreferableWorkList() {
        // Preferred works are limited to SecurityLevel.PUBLIC in this call.
        List<ApiWork> workList = workConsumerApiLogic.getUserPreferableWorks(getUserAccount(), getLoginUserAccount(), SecurityLevel.PUBLIC, getConsumerRequestEntityParts(), 
        		                                                              getSortField(), getEnumSortOrder(), getLinkDomain().getId(), getStart(), getSize());
        super.outputWorkListForStream(workList);
    }

    
    
    // Created and collaborated works
    public void getUserCreatedAndCollaboratedWorkList() {
        List<ApiWork> workList = workConsumerApiLogic.getCreatedAndCollaboratedWorks(getUserAccount(), getLoginUserAccount(), getConsumerRequestEntityParts(), getSortField(), 
        		                                                               getEnumSortOrder(), getLinkDomain().getId(), getStart(), getSize());
        super.outputWorkListForStream(workList);
    }
    
    
    
    public void getFollowingUsersWorkList() {
    	// Argument order differs from the other calls: start and size come before the link domain
    	// id, and no logged-in account is passed.
    	List<ApiWork> workList = workConsumerApiLogic.getFollowingUsersWorkList(getUserAccount(), getConsumerRequestEntityParts(), getSortField(), 
                getEnumSortOrder(), getStart(), getSize(), getLinkDomain().getId());
    	super.outputWorkListForStream(workList);
    }
   
    

	
//	Only the main count is set; preferred counts are not required here
	public void getUserWorkMainCount() {
		// Only mainCount is set; the other ApiCount fields keep whatever defaults that class gives
		// them.
		List<ApiCount> list = new ArrayList<>();
		ApiCount count = new ApiCount();
		int createdCollaboratedCount = workConsumerApiLogic.getCreatedAndCollaboratedWorksCount(getUserAccount(), getLoginUserAccount(), getLinkDomain().getId());
		count.setMainCount(createdCollaboratedCount);
		list.add(count);
		super.outputWorkListForStream(list);
	}

//	Main, created/collaborated and preferred counts
	public void getUserWorkAllCounts() {
		List<ApiCount> list = new ArrayList<>();
		ApiCount count = new ApiCount();
		// The combined created-and-collaborated count fills both mainCount and
		// createdCollaboratedCount; for example, 7 combined works yield 7 in each.
		int createdCollaboratedCount = workConsumerApiLogic.getCreatedAndCollaboratedWorksCount(getUserAccount(), getLoginUserAccount(), getLinkDomain().getId());
		// The preferred count is restricted to PUBLIC works and also receives the requested entity
		// parts.
		int preferredCount = workConsumerApiLogic.getUserPreferredWorksCount(getUserAccount(), getLoginUserAccount(), SecurityLevel.PUBLIC, getConsumerRequestEntityParts(), getLinkDomain().getId());
		count.setMainCount(createdCollaboratedCount);
		count.setCreatedCollaboratedCount(createdCollaboratedCount);
		count.setPreferredCount(preferredCount);
		list.add(count);
		super.outputWorkListForStream(list);
	}
		
}
