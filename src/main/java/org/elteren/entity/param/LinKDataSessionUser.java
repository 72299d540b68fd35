/*
 * A session user that adds a moderator flag to the fields kept by SessionUser. The seven-argument
 * constructor leaves the flag false, the eight-argument one sets it, and setModerator can change
 * it later.
 */
package org.elteren.entity.param;

import java.io.Serializable;

import org.elteren.common.entity.param.SessionUser;

public class LinKDataSessionUser extends SessionUser implements Serializable {

    private static final long serialVersionUID = -3365338922355136598L;

    private boolean moderator;

    public LinKDataSessionUser(long id, String account, boolean admin, String name, String mail, String provider, String instanceId) {
        super(id, account, admin, name, mail, provider, instanceId);
    }

    public LinKDataSessionUser(long id, String account, boolean admin, String name, String mail, String provider, String instanceId, boolean isModerator) {
        super(id, account, admin, name, mail, provider, instanceId);
        this.moderator = isModerator;
    }

    public boolean isNotModerator() {
        return !isModerator();
    }

    public boolean isModerator() {
        return moderator;
    }

    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }
}
