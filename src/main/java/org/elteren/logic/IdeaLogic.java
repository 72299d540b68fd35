/*
 * Fetches the ideas linked to a work from a remote idea service and converts them into result
 * objects in the preferred language. It also pushes a work's city tags to that service when the
 * work's security level ends up PUBLIC. Both paths share one client, built on first use from
 * system properties and reused afterwards.
 */
package org.elteren.logic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elteren.common.api.entity.ApiIdea;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.entity.type.SortOption;
import org.elteren.common.logic.consumer.ConsumerClientApiIdeaLogic;
import org.elteren.entity.result.WorkRelatedIdeaEntityApiResult;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.user.UserLogic;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.util.SystemProperties;
import org.elteren.util.WorkRelatedApiResultConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IdeaLogic {
	
	private static final Logger LOGGER = Logger.getLogger(IdeaLogic.class);
	@Autowired
	private UserLogic userLogic;
	/**
	 * No annotation injects this field; getConsumerApiIdeaLogic creates it on first call and
	 * returns the same instance after that.
	 */
	private ConsumerClientApiIdeaLogic consumerApiIdeaLogic;
		
	public List<WorkRelatedIdeaEntityApiResult> getLinkIdeaListByWorkId(long workId, SortOption sort, 
			SortOrder order, Index index ){
		// Delegates with a null user account and passes sort, order and paging through unchanged.
		return getLinkIdeaListByWorkId(null,workId,sort, order, index);
	}
	
	public List<WorkRelatedIdeaEntityApiResult> getLinkIdeaListByWorkId(String userAccount, long workId, SortOption sort, 
			SortOrder order, Index index ) {
		// The preferred language code is read here and again for the conversion, so both steps use
		// the current context's language.
		List<ApiIdea> apiIdeas = getConsumerApiIdeaLogic().
				getApiIdeaListByWorkId(userAccount, workId, getEntityRequestingParts(), sort, order,
						index, LinkActionContext.getPreferedLanguage().getCode());
		WorkRelatedApiResultConverter converter = new WorkRelatedApiResultConverter();
		List<WorkRelatedIdeaEntityApiResult> ideaList = converter.getConvertedToCommonApiResults(apiIdeas, LinkActionContext.getPreferedLanguage().getCode());
		return ideaList; 
	}
	
	public void updateRelatedIdeaCityTags(long workId, String strCityTagNames, SecurityLevel prevLevel, SecurityLevel newLevel) {
		// A call is made only when the new level is PUBLIC and the previous level is PUBLIC,
		// PRIVATE or LIMITED. Any other pair, including a null level, does nothing.
		if( (prevLevel == SecurityLevel.PUBLIC && newLevel == SecurityLevel.PUBLIC) ||
			(prevLevel == SecurityLevel.PRIVATE && newLevel == SecurityLevel.PUBLIC) ||
			(prevLevel == SecurityLevel.LIMITED && newLevel == SecurityLevel.PUBLIC) )	{
			
			// Slash separators become commas, so "Tokyo/Osaka" is sent as "Tokyo,Osaka". A null
			// tag string throws NullPointerException here.
			strCityTagNames = strCityTagNames.replace("/", ",");
			try {
				getConsumerApiIdeaLogic().updateIdeaCityTags(workId, strCityTagNames);
	        } catch (IOException e) {
				// The IOException is logged but not rethrown, so the caller cannot tell that the
				// update failed.
				LOGGER.error("COULD NOT ABLE TO UPDATE CITY TAGS OF WORK ID '" +workId+ "'. CHECK FOR BELOW EXCEPTION" );
				LOGGER.error(e.getMessage());
			}
		}
	}
	
	private ConsumerClientApiIdeaLogic getConsumerApiIdeaLogic(){
		if(consumerApiIdeaLogic == null){
			consumerApiIdeaLogic = new ConsumerClientApiIdeaLogic(
					SystemProperties.getInstance().getIdeaLinkdataSystemUrl(),
					SystemProperties.getInstance().getHttpCredentialUsername(), 
					SystemProperties.getInstance().getHttpCredentialPassword() );
		}
			return consumerApiIdeaLogic;
	}
	
	private List<ConsumerRequestEntityPart> getEntityRequestingParts(){
		// A new list is built on each call, listing the five idea and user parts the service
		// should return.
		List<ConsumerRequestEntityPart> requestParts = new ArrayList<ConsumerRequestEntityPart>();
		requestParts.add(ConsumerRequestEntityPart.IDEA_DESCRIPTION);
		requestParts.add(ConsumerRequestEntityPart.IDEA_TAGS);
		requestParts.add(ConsumerRequestEntityPart.IDEA_CATEGORY_TAGS);
		requestParts.add(ConsumerRequestEntityPart.IDEA_NAME);
		requestParts.add(ConsumerRequestEntityPart.USER_NAME);
		return requestParts;
	}
}
