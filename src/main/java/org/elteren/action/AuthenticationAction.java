package org.elteren.action;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.result.LinkCollaborator;
import org.elteren.entity.result.LinkWork;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.WorkCollaboratorLogic;
import org.elteren.logic.common.AuthenticationLogic;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Authentication Action class.
 */
public class AuthenticationAction extends AbstractAction {

	/** serialVersionId. */
	private static final long serialVersionUID = 5487004223533723128L;

	/** logger. */
	private final static Logger LOGGER = Logger
			.getLogger(AuthenticationAction.class);

	/** key. */
	protected String key;

	/** WorkCollaboratorLogic. */
	@Autowired
	private WorkCollaboratorLogic workCollaboratorLogic;

	/** AuthenticationLogic. */
	@Autowired
	private AuthenticationLogic authenticationLogic;

	/**
	 * checking a user require authorization.
	 * @param work LinkWork.
	 * @return has work access auth false : true
	 */
	protected boolean hasNotWorkAccessAuth(final LinkWork work) {
		return !hasWorkAccessAuth(work);
	}

	/**
	 * @param work work
	 * @return access auth
	 */
	protected boolean hasWorkAccessAuth(LinkWork work) {
		if (work.isAvailable() && CommonUtilAccessor.getLinkDataLoginLogic().isUserLogin()) {

			LinKDataSessionUser userInfo = (LinKDataSessionUser)CommonUtilAccessor.getLinkDataLoginLogic().getLoginUser();
			// Moderator
			if (DomainUtils.isModerator(LinkActionContext.getDomainId(),userInfo.getAccount()))
				return true;

			long loginUserId = userInfo.getId();
			long workCreateUserId = work.getCreator().getUserId();
			// creator
			if (loginUserId == workCreateUserId)
				return true;

			for(LinkCollaborator collabo :work.getCollaboratorList()){
				if (loginUserId == collabo.getId())
					return true;
			}
			LOGGER.warn(String.format("invalid access to work. creator user id is %d login user id is %d",workCreateUserId,loginUserId));
		}
		return false;
	}

	/**
	 * get Work Validation Result.
	 * @param work work
	 * @return action result
	 */
	protected String getWorkValidationResult(final LinkWork work) {
		if (!work.isAvailable()) {
			LOGGER.info("Unavailable Work : " + work.getWorkId());
			return "failed";
		}

        Long userId = null;
		String userAccount = null;
		if (isLogin()) {
            userId = getLoginUserId();
            userAccount = getLoginUserAccount();
		}

        return getActionResult(work, userId, userAccount);
	}

    /**
     * Get action result.
     * @param work Work
     * @param userId User ID
     * @param userAccount User Account
     * @return Action Result
     */
    private String getActionResult(final LinkWork work, final Long userId, final String userAccount) {
        boolean isInvalidUserAccess = (userId == null) || isInvalidUserAccess(userId, userAccount, work);
        if (work.isPrivate() && isInvalidUserAccess) {
            LOGGER.info("Invalid Access to Private Work : " + work.getWorkId());
            return "failed";
        }
        if (work.isLimited()) {
            final String result = getLimitedResult(work, userId, userAccount);
            if (StringUtils.isNotEmpty(result)) {
                return result;
            }
        } else if (work.isPublic() && work.isNotDomainAccept() && isInvalidUserAccess) {
            LOGGER.info("Invalid Access to Unpublished Work : " + work.getWorkId());
            return "failed";
        }

        return "SUCCESS";
    }

    /**
     * Get Limited Action Result.
     * @param work Work
     * @param userId User ID
     * @param userAccount User Account
     * @return Action Result
     */
    private String getLimitedResult(final LinkWork work, final Long userId, final String userAccount) {
        final String encryptWorkId = CommonUtils.encrypt(work.getWorkId());
        if (!encryptWorkId.equals(key)) {
            if ((userId != null) && isValidUserAccess(userId, userAccount, work)) {
                LOGGER.info("Redirect to Valid Work URL");
                setKey(encryptWorkId);
                return "redirect";
            } else {
                LOGGER.info("Invalid Access to Limited Work : " + work.getWorkId()
                        + ", Secret Key : " + key);
                return "failed";
            }
        }

        // secret key matches
        return StringUtils.EMPTY;
    }

    /**
     * Invalid User Access?
     * @param userId
     * @param userAccount
     * @param linkWork
     * @return isInvalid
     */
	private boolean isInvalidUserAccess(final long userId,
			final String userAccount, final LinkWork linkWork) {
		return !isValidUserAccess(userId, userAccount, linkWork);
	}

    /**
     * Valid User Access?
     * @param userId
     * @param userAccount
     * @param linkWork
     * @return isValid
     */
	private boolean isValidUserAccess(final long userId,
			final String userAccount, final LinkWork linkWork) {
		return authenticationLogic.hasWorkAccessAuthForUser(userId, userAccount,
				linkWork);
	}

	/**
	 * get secret key.
	 * @return secret key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * set secret key.
	 * @param key
	 *            secret key.
	 */
	public void setKey(final String key) {
		this.key = key;
	}

	public String getKeyParam() {
		return getKey();
	}
}
