/*
 * Extends the shared login logic so that the session user also records whether the account
 * moderates the domain of the current request. The constructor is protected, so outside code gets
 * an instance through the nested builder's static factory.
 */
package org.elteren.logic.login;

import org.elteren.common.logic.login.LoginLogic;
import org.elteren.common.util.CookieUtil;
import org.elteren.common.util.SessionUtil;
import org.elteren.entity.param.LinKDataSessionUser;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.type.Admin;
import org.elteren.util.DomainUtils;

public class LinkDataLoginLogic extends LoginLogic {


    protected LinkDataLoginLogic(CookieUtil cookieUtil, SessionUtil sessionUtil) {
        super(cookieUtil, sessionUtil);
    }
    
    /**
     * Returns null when no user has the id. Otherwise admin is true only when the stored admin
     * value equals Admin.YES. Moderator stays false unless the domain looked up from the context's
     * domain id is available and DomainUtils reports the account as a moderator of it.
     */
    @Override
    /**
     * @param userId
     * @param provider
     * @param instanceId
     * @return LinKDataSessionUser
     */
    protected LinKDataSessionUser getSessionUserByUserId(final long userId, final String provider, final String instanceId) {
        LinKDataSessionUser result = null;
        User user = this.getUserAccessor().findByUserId(userId);
        if (user != null) {
            LinkDomain linkDomain = DomainUtils.getLinkDomainById(LinkActionContext.getDomainId());
            boolean isModerator = false;
            if (linkDomain.isAvailable()) {
                isModerator = DomainUtils.isModerator(linkDomain.getId(), user.getAccount());
            }
            result = new LinKDataSessionUser(userId, user.getAccount(), Admin.YES.equals(user.getAdmin()), user.getName(),
                    user.getMail(), provider, instanceId, isModerator);
        }
        return result;
    }

    public static class LinkDataLoginLogicBuilder {
        public static LinkDataLoginLogic createLinkDataLoginLogic(CookieUtil cookieUtil, SessionUtil sessionUtil) {
            LinkDataLoginLogic loginLogic = new LinkDataLoginLogic(cookieUtil, sessionUtil);
            return loginLogic;
        }
    }

}
