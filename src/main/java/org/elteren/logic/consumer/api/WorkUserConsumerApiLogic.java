/*
 * Lists the user ids of collaborators on works linked to a city, filtered by security level and
 * domain through WorkUserLogic. Each collaboration row adds its user's id, so a user on several
 * such works appears several times. No match gives an empty list rather than null.
 */
package org.elteren.logic.consumer.api;

import java.util.ArrayList;
import java.util.List;

import org.elteren.logic.WorkUserLogic;
import org.elteren.service.entity.db.WorkUser;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class implements the business logic layer methods for the API REST services
 * to retrieve the work collaborators from the database
 *
 */
@Component
public class WorkUserConsumerApiLogic {
  @Autowired
  private WorkUserLogic workUserLogic;
  
  public List<Long> getCollaboratedWorkUsersByCityId(long cityId, SecurityLevel sequrityLevel,
      String domainId, Index index) {
    List<Long> workUserIdList = new ArrayList<Long>();
    List<WorkUser> workUserList = workUserLogic.getCollaboratedWorkUsersByCityId(cityId, sequrityLevel, 
        domainId, new Index());
    if(workUserList != null && workUserList.size() > 0) {
      for(WorkUser workUser: workUserList) {
        workUserIdList.add(workUser.getUser().getId());
      }
    }
    return workUserIdList;
  }
}
