/*
 * Converts works and applications into LinkWorkRelatedThing results, recording each source's id
 * and whether it is data or an app. Users convert to LinkWorkApiUser. The superclass builds and
 * fills each instance, and these overrides add the id and type afterwards.
 */
package org.elteren.util;

import org.elteren.common.api.entity.ApiApplication;
import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.api.entity.ApiWork;
import org.elteren.common.result.entity.CommonUserResult;
import org.elteren.common.util.LinkCommonApiResultConverter;
import org.elteren.entity.result.LinkWorkApiUser;
import org.elteren.entity.result.LinkWorkRelatedThing;

public class WorkRelatedThingsApiResultConverter extends LinkCommonApiResultConverter<LinkWorkRelatedThing> {

    public WorkRelatedThingsApiResultConverter() {
        super(LinkWorkRelatedThing.class);
    }

    /**
     * Casts the superclass result to LinkWorkRelatedThing, then marks it DATA with the work's id;
     * a null result is passed through unchanged.
     */
    @Override
    protected LinkWorkRelatedThing getCommonEntityResultFilledInstance(ApiWork apiWork, String langCode) {
        LinkWorkRelatedThing workRelatedThing = null;
        workRelatedThing = (LinkWorkRelatedThing) super.getCommonEntityResultFilledInstance(apiWork, langCode);

        if (workRelatedThing != null) {
            workRelatedThing.setId(apiWork.getId());
            workRelatedThing.setType(LinkWorkRelatedThing.RelatedThingType.DATA);
        }
        return workRelatedThing;
    }
    /**
     * Same as the work override, but marks the result APP and takes the application's id.
     */
    @Override
    protected LinkWorkRelatedThing getCommonEntityResultFilledInstance(ApiApplication apiApp, String langCode) {
        LinkWorkRelatedThing workRelatedThing = null;
        workRelatedThing = (LinkWorkRelatedThing) super.getCommonEntityResultFilledInstance(apiApp, langCode);

        if (workRelatedThing != null) {
            workRelatedThing.setId(apiApp.getId());
            workRelatedThing.setType(LinkWorkRelatedThing.RelatedThingType.APP);
        }
        return workRelatedThing;
    }

    /**
     * Ignores T and always returns LinkWorkApiUser's class; the raw Class cast is what lets it be
     * returned as Class<T>.
     */
    public <T extends CommonUserResult> Class<T> getUserSubTypeClass() {
        return (Class<T>) (Class) LinkWorkApiUser.class;
    }

    /**
     * Returns null for a null user without calling the superclass; otherwise casts the superclass
     * user to LinkWorkApiUser.
     */
    public LinkWorkApiUser getConvertedToCommonUserResults(ApiUser apiUser, String langCode) {
        if (apiUser != null) {
            LinkWorkApiUser result = (LinkWorkApiUser) super.getUser(apiUser, langCode);
            return result;
        }
        return null;
    }
}
