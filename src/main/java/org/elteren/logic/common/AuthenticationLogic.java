/*
 * Decides whether a user may access a work. Public works are always allowed; otherwise access goes
 * to the creator, the work's collaborators and moderators of the domain held in LinkActionContext.
 * The two overloads apply the same rule: one reads the fields from a LinkWork and resolves its id
 * through WorkId, the other takes them as raw arguments.
 */
package org.elteren.logic.common;

import java.util.ArrayList;
import java.util.List;

import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.WorkCollaboratorLogic;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.util.DomainUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationLogic {

	@Autowired
	private WorkCollaboratorLogic workCollaboratorLogic;

	public boolean hasWorkAccessAuthForUser(long userId, String userAccount, LinkWork linkWork) {
		// Returning here skips both the collaborator lookup and the moderator check.
		if (linkWork.isPublic()) {
			return true;
		}
		List<Long> userIdList = new ArrayList<Long>();
		LinkUser creator = linkWork.getCreator();
		userIdList.add(creator.getUserId());
		// The collaborator lookup needs the numeric id, which WorkId parses out of the LinkWork's
		// id.
		WorkId workId = WorkId.createWorkId(linkWork.getWorkId());
		List<LinkCollaborator> collaboratorList = workCollaboratorLogic.getCollaboratorListByWorkId(workId.getId());
		for (LinkCollaborator collaborator : collaboratorList) {
			userIdList.add(collaborator.getId());
		}
		// The domain is taken from LinkActionContext, not from the work itself.
		boolean isModertor = DomainUtils.isModerator(LinkActionContext.getDomainId(), userAccount);
		return userIdList.contains(userId) || isModertor;

	}

	public boolean hasWorkAccessAuthForUser(long userId, String userAccount, long workId, long workCreatorId,
			SecurityLevel secuirtyLevel) {

		if (secuirtyLevel == SecurityLevel.PUBLIC) {
			return true;
		}
		List<Long> userIdList = new ArrayList<Long>();
		userIdList.add(workCreatorId);
		List<LinkCollaborator> collaboratorList = workCollaboratorLogic.getCollaboratorListByWorkId(workId);
		for (LinkCollaborator collaborator : collaboratorList) {
			userIdList.add(collaborator.getId());
		}
		// A moderator of that domain passes even when not the creator or a collaborator.
		boolean isModertor = DomainUtils.isModerator(LinkActionContext.getDomainId(), userAccount);
		return userIdList.contains(userId) || isModertor;
	}

}
