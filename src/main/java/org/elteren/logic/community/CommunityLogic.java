/*
 * Serves community data to the rest of the program: it reads communities, their categories, their
 * admin users, and the work and application entries filed under them, and turns the stored
 * entities into Link* result objects with localized names and user details added. It also writes
 * changes back, including renames, category lists, admin lists, entry status and the per-language
 * wiki text. Each method creates its own accessors per call, so the only shared state is the
 * injected logic beans and the request-wide preferred language read from LinkActionContext.
 * Approved lists are read in full, sorted by popularity and sliced in memory. Pending lists are
 * paged by the accessor itself.
 */
package org.elteren.logic.community;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.action.community.CommunityAction;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.community.LinkAppCommunity;
import org.elteren.entity.result.community.LinkCommunity;
import org.elteren.entity.result.community.LinkCommunityCategory;
import org.elteren.entity.result.community.LinkCommunityUser;
import org.elteren.entity.result.community.LinkWorkCommunity;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.entity.support.domain.LinkDomain;
import org.elteren.logic.AbstractLogic;
import org.elteren.logic.LanguageLogic;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.accessor.db.ApplicationAccessor;
import org.elteren.service.accessor.db.ApplicationCommunityAccessor;
import org.elteren.service.accessor.db.CommunityAccessor;
import org.elteren.service.accessor.db.CommunityCategoryAccessor;
import org.elteren.service.accessor.db.CommunityUserAccessor;
import org.elteren.service.accessor.db.UserOpenIdAccessor;
import org.elteren.service.accessor.db.WorkAccessor;
import org.elteren.service.accessor.db.WorkCommunityAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.db.ApplicationCommunity;
import org.elteren.service.entity.db.Community;
import org.elteren.service.entity.db.CommunityCategory;
import org.elteren.service.entity.db.CommunityUser;
import org.elteren.service.entity.db.UserOpenId;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.db.WorkCommunity;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.param.mail.MailUser;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.MailContentType;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.WorkCommunityStatus;
import org.elteren.service.util.Utils;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.CommonUtils;
import org.elteren.util.DomainUtils;
import org.elteren.util.SystemProperties;
import org.elteren.util.VelocityUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed singleton with no mutable fields of its own, so all per-call data lives in locals
 * and in the accessors created inside each method.
 */
@Component
public class CommunityLogic extends AbstractLogic{
    
    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(CommunityLogic.class);
    
    /**
     * Supplies the localized names and descriptions of works, applications and community
     * categories.
     */
    @Autowired
    private LanguageLogic languageLogic;
    /**
     * Looks up users by id for creator, updater, admin and mail recipient details.
     */
    @Autowired
    private UserCommonLogic userCommonLogic;
    /**
     * Resolves a community's Facebook id to its page URL, which is needed to build the tab URL.
     */
    @Autowired
    private FacebookLogic facebookLogic;
    /**
     * Sends the plain-text notification mails built in sendMessageToCommunity.
     */
    @Autowired
    private MailLogic mailLogic;
    
    /**
     * Wraps the single domain id in a list because the accessor filters by a list of domains. The
     * paging Index is applied by the accessor, and communities without a Facebook page URL or not
     * available are dropped afterwards, so a page can hold fewer entries than the Index window.
     */
    public List<LinkCommunity> getCommunityList(String domainId, Index index){
        CommunityAccessor communityAccessor = new CommunityAccessor();
        List<String> domainIdList = new ArrayList<String>();
        domainIdList.add(domainId);
        List<Community> communityList = communityAccessor.getAllList(domainIdList, index);

        return getLinkCommunityListByCommunityList(communityList);
    }
    
    /**
     * Returns the community with its full admin list attached, read with a default Index. The
     * community is expected to exist, because its id is read before any null check.
     */
    public LinkCommunity getCommunityById(long communityId){
        CommunityAccessor communityAccessor = new CommunityAccessor();
        Community community = communityAccessor.findById(communityId);
        List<LinkCommunityUser> users = getCommunityUserListByCommunityId(community.getId(), new Index());
        LinkCommunity linkCommunity = getLinkCommunityByCommunity(community);
        linkCommunity.setCommunityUserList(users);
        
        return linkCommunity;
    }

    /**
     * Finds the community bound to a Facebook id. If none is bound, it returns an empty
     * LinkCommunity rather than null, so callers can test the id instead of the reference.
     */
    public LinkCommunity getCommunityByFacebook(long facebook){
        CommunityAccessor communityAccessor = new CommunityAccessor();
        Community community = communityAccessor.findByFacebook(facebook);
        if(community != null){
            List<LinkCommunityUser> users = getCommunityUserListByCommunityId(community.getId(), new Index());
            LinkCommunity linkCommunity = getLinkCommunityByCommunity(community);
            linkCommunity.setCommunityUserList(users);
            
            return linkCommunity;
        }else{
            return new LinkCommunity();
        }
    }
    
    /**
     * Lists the community entries of one work, but only if that work is found within the given
     * domain.
     */
    public List<LinkWorkCommunity> getWorkCommunityListByWorkId(long workId, String domainId, Index index){
        WorkCommunityAccessor workCommunityAccessor = new WorkCommunityAccessor();
        WorkAccessor workAccessor = new WorkAccessor();
        
        Work work = workAccessor.findById(workId, domainId);
        List<WorkCommunity> workCommunityList = null;
        
        // When the work is not in this domain the list stays null, and the converter turns null
        // into an empty result.
        if (work != null) {
            workCommunityList = workCommunityAccessor.getWorkCommunityListByWorkId(workId, index);
        }
        return getLinkWorkCommunityListByWorkCommunityList(workCommunityList);
    }

    /**
     * Convenience overload that lists entries across all categories; a null category selects the
     * distinct query below.
     */
    public List<LinkWorkCommunity> getApprovedWorkCommunityList(long communityId, Index index){
        return getApprovedWorkCommunityList(communityId, null, index);
    }

    /**
     * Reads every approved work entry, sorts it by popularity and cuts out the window requested by
     * index in memory, so the popularity ordering covers the whole community rather than one page.
     */
    public List<LinkWorkCommunity> getApprovedWorkCommunityList(long communityId, Long categoryId, Index index){
    	WorkCommunityAccessor workCommunityAccessor = new WorkCommunityAccessor();
        List<WorkCommunity> readWorkCommunityList = new ArrayList<WorkCommunity>();
        List<WorkCommunity> sortWorkCommunityList = new ArrayList<WorkCommunity>();
        List<WorkCommunity> sortedWorkCommunityList = new ArrayList<WorkCommunity>();
        // The accessor is given a fresh default Index while the caller's index is used only for
        // the in-memory slice further down.
        Index indexAll = new Index();
        
        // Without a category the accessor returns distinct entries, one per work. With a category
        // it returns only the entries of that category.
        if(categoryId == null){
            readWorkCommunityList = workCommunityAccessor.getDistinctApprovedWorkCommunityList(communityId, indexAll);
        }else{
            readWorkCommunityList = workCommunityAccessor.getApprovedWorkCommunityList(communityId, categoryId, indexAll);
        }
        sortWorkCommunityList.addAll(readWorkCommunityList);
        // Sorts by popularity in descending order. For example, popularities 3, 9 and 5 come out
        // as 9, 5, 3.
        Collections.sort(sortWorkCommunityList, new Comparator<WorkCommunity>() {
            @Override
            public int compare(WorkCommunity o1, WorkCommunity o2) {
                return o2.getPopularity() - o1.getPopularity();
            }
        });
        // Keeps positions in the half-open window start to end. With start 10 and end 20, sorted
        // positions 10 to 19 are kept, which is at most ten entries.
        int i = 0;
        for (WorkCommunity workCommunity: sortWorkCommunityList) {
            if(index.getStartIndex() <= i && index.getEndIndex() > i){
                sortedWorkCommunityList.add(workCommunity);
            }
            i++;
        }

        // Conversion drops entries whose isAvailable() is false after the slice has been taken, so
        // a page can be shorter than the window.
        List<LinkWorkCommunity> result = getLinkWorkCommunityListByWorkCommunityList(sortedWorkCommunityList);
        for (LinkWorkCommunity linkWorkCommunity : result) {
            // In the distinct case a work may belong to several categories, so every approved
            // entry of that work in this community is reloaded and each category name is added. A
            // work filed under two categories therefore shows two names. With a category filter
            // only that one name is added.
            if (categoryId == null) {
                List<WorkCommunity> list = workCommunityAccessor.getApprovedWorkCommunityListByWorkId(linkWorkCommunity.getCommunityId(), linkWorkCommunity.getWorkId(), new Index());
                for (WorkCommunity workCommunity : list) {
                    linkWorkCommunity.getCategoryNameList().add(languageLogic.getCommunityCategoryNameByCategoryId(workCommunity.getCommunityCategory().getId()));
                }
            } else {
                linkWorkCommunity.getCategoryNameList().add(languageLogic.getCommunityCategoryNameByCategoryId(linkWorkCommunity.getCommunityCategoryId()));
            }
        }
        return result;
    }
    
    /**
     * Convenience overload over all categories, matching the work variant.
     */
    public List<LinkAppCommunity> getApprovedAppCommunityList(long communityId, Index index){
        return getApprovedAppCommunityList(communityId, null, index);
    }

    /**
     * Same read, sort by popularity descending, in-memory slice and category naming as the
     * approved work list, applied to application entries.
     */
    public List<LinkAppCommunity> getApprovedAppCommunityList(long communityId, Long categoryId, Index index){
        ApplicationCommunityAccessor applicationCommunityAccessor = new ApplicationCommunityAccessor();

        List<ApplicationCommunity> readApplicationCommunityList = new ArrayList<ApplicationCommunity>();
        List<ApplicationCommunity> sortApplicationCommunityList = new ArrayList<ApplicationCommunity>();
        List<ApplicationCommunity> sortedApplicationCommunityList = new ArrayList<ApplicationCommunity>();
        Index indexAll = new Index();
        
        // A null category selects the distinct query, one row per application, and a set category
        // restricts the rows to it.
        if(categoryId == null){
            readApplicationCommunityList = applicationCommunityAccessor.getDistinctApprovedApplicationCommunityList(communityId, indexAll);
        }else{
            readApplicationCommunityList = applicationCommunityAccessor.getApprovedApplicationCommunityList(communityId, categoryId, indexAll);
        }
        sortApplicationCommunityList.addAll(readApplicationCommunityList);
        Collections.sort(sortApplicationCommunityList, new Comparator<ApplicationCommunity>() {
            @Override
            public int compare(ApplicationCommunity o1, ApplicationCommunity o2) {
                return o2.getPopularity() - o1.getPopularity();
            }
        });
        // Slices the sorted list to positions start inclusive to end exclusive of the caller's
        // index.
        int i = 0;
        for (ApplicationCommunity applicationCommunity : sortApplicationCommunityList) {
            if(index.getStartIndex() <= i && index.getEndIndex() > i){
                sortedApplicationCommunityList.add(applicationCommunity);
            }
            i++;
        }

        List<LinkAppCommunity> result = getLinkAppCommunityListByApplicationCommunityList(sortedApplicationCommunityList);
        // In the distinct case the names of every category the application is approved in are
        // collected. Otherwise only the filtered category's name is added.
        for (LinkAppCommunity linkAppCommunity : result) {
            if (categoryId == null) {
                List<ApplicationCommunity> list = applicationCommunityAccessor.getApprovedApplicationCommunityListByAppId(linkAppCommunity.getCommunityId(), linkAppCommunity.getAppId(), new Index());
                for (ApplicationCommunity applicationCommunity : list) {
                    linkAppCommunity.getCategoryNameList().add(languageLogic.getCommunityCategoryNameByCategoryId(applicationCommunity.getCommunityCategoryId()));
                }
            }else{
                linkAppCommunity.getCategoryNameList().add(languageLogic.getCommunityCategoryNameByCategoryId(linkAppCommunity.getCommunityCategoryId()));
            }
        }
        return result;
    }

    public List<LinkWorkCommunity> getPendingWorkCommunityList(long communityId, Index index){
        return getPendingWorkCommunityList(communityId, null, index);
    }

    /**
     * Here the caller's index goes straight to the accessor, so paging happens in the query and
     * the order is whatever the accessor returns, not popularity.
     */
    public List<LinkWorkCommunity> getPendingWorkCommunityList(long communityId, Long categoryId, Index index){
        WorkCommunityAccessor workCommunityAccessor = new WorkCommunityAccessor();
        List<WorkCommunity> workCommunityList = null;
        if(categoryId == null){
            // Each row is one work-category pair, so every result gets exactly its own category
            // name below.
            workCommunityList = workCommunityAccessor.getPendingWorkCommunityList(communityId, index);
        }else{
            workCommunityList = workCommunityAccessor.getPendingWorkCommunityList(communityId, categoryId, index);
        }

        List<LinkWorkCommunity> result = getLinkWorkCommunityListByWorkCommunityList(workCommunityList);
        for (LinkWorkCommunity linkWorkCommunity : result) {
            linkWorkCommunity.getCategoryNameList().add(languageLogic.getCommunityCategoryNameByCategoryId(linkWorkCommunity.getCommunityCategoryId()));
        }
        
        return result;
    }
    
    public List<LinkAppCommunity> getPendingAppCommunityList(long communityId, Index index){
        return getPendingAppCommunityList(communityId, null, index);
    }

    /**
     * Application counterpart of the pending work list: paged by the accessor, with one category
     * name added per entry.
     */
    public List<LinkAppCommunity> getPendingAppCommunityList(long communityId, Long categoryId, Index index){
        ApplicationCommunityAccessor applicationCommunityAccessor = new ApplicationCommunityAccessor();
        List<ApplicationCommunity> applicationCommunityList = null;
        
        if(categoryId == null){
            applicationCommunityList = applicationCommunityAccessor.getPendingApplicationCommunityList(communityId, index);
        }else{
            applicationCommunityList = applicationCommunityAccessor.getPendingApplicationCommunityList(communityId, categoryId, index);
        }

        List<LinkAppCommunity> result = getLinkAppCommunityListByApplicationCommunityList(applicationCommunityList);
        for (LinkAppCommunity linkAppCommunity : result) {
            linkAppCommunity.getCategoryNameList().add(languageLogic.getCommunityCategoryNameByCategoryId(linkAppCommunity.getCommunityCategoryId()));
        }

        return result;
    }

    /**
     * A category id that is not found yields an empty LinkCommunityCategory, because the converter
     * checks for null.
     */
    public LinkCommunityCategory getCommunityCategoryById(long categoryId){
        CommunityCategoryAccessor communityCategoryAccessor = new CommunityCategoryAccessor();
        CommunityCategory communityCategory = communityCategoryAccessor.findById(categoryId);
        return getLinkCommunityCategoryByCommunityCategory(communityCategory);
    }
    
    /**
     * Paging is applied by the accessor, and each category is converted with its community id and
     * default flag.
     */
    public List<LinkCommunityCategory> getCommunityCategoryByCommunityId(long communityId, Index index){
        CommunityCategoryAccessor communityCategoryAccessor = new CommunityCategoryAccessor();
        List<CommunityCategory> communityCategoryList = communityCategoryAccessor.getListByCommunityId(communityId, index);
        
        return getLinkCommunityCategoryListByCommunityCategoryList(communityCategoryList);
    }

    /**
     * Each admin row costs one user lookup during conversion to fill in the display name.
     */
    public List<LinkCommunityUser> getCommunityUserListByCommunityId(long communityId, Index index){
        CommunityUserAccessor communityUserAccessor = new CommunityUserAccessor();
        List<CommunityUser> communityUserList = communityUserAccessor.getUserListByCommunityId(communityId, index);
        
        return getLinkCommunityUserListByCommunityUserList(communityUserList);
    }
    
    /**
     * A name is available when no community uses it, or when the community using it is the one
     * being edited. For example, saving community 5 under its own current name returns true, while
     * passing a null communityId for a taken name returns false.
     */
    public boolean isAvailableCommunityName(Long communityId, String communityName){
        CommunityAccessor communityAccessor = new CommunityAccessor();
        Community community = communityAccessor.findByName(communityName);
        return community == null || (communityId != null && community.getId() == communityId);
    }
    
    /**
     * Replaces only the wiki text of the current preferred language and keeps the texts of other
     * languages stored in the same JSON object.
     */
    public LinkCommunity mergeCommunityWiki(long communityId, String wikiContent, long loginUserId){
        CommunityAccessor communityAccessor = new CommunityAccessor();
        Community community = communityAccessor.findById(communityId);
        
        if(community != null){
            Calendar cal = Calendar.getInstance();
            // Builds the new JSON from the stored string, so a wiki that held one language keeps
            // it and gains or overwrites the preferred language's key.
            String wikiJsonString = getUpdatedCommunityWikiJsonString(community.getWiki(), wikiContent);
            
            community.setWiki(wikiJsonString);
            community.setUpdaterId(loginUserId);
            community.setUpdateDate(cal.getTime());

            // The merged entity returned by the accessor is converted, so the result reflects what
            // was persisted.
            Community mCommunity = communityAccessor.merge(community);
            return getLinkCommunityByCommunity(mCommunity);
        }else{
            return getLinkCommunityByCommunity(community);
        }
    }

    /**
     * Copies one popularity value onto every community entry of the application, because the
     * approved application lists sort on this stored copy and not on the application itself.
     */
    public void updateApplicationCommunityPopularity(long appId, int popularity){
        ApplicationCommunityAccessor accessor = new ApplicationCommunityAccessor();
        List<ApplicationCommunity> applicationCommunityList = accessor.getApplicationCommunityListByAppId(appId, new Index());
        for(ApplicationCommunity applicationCommunity:applicationCommunityList){
            applicationCommunity.setPopularity(popularity);
            accessor.merge(applicationCommunity);
        }
    }
    
    /**
     * Inserts or updates a community. A missing or unknown id creates a new one, and in that case
     * only the Facebook id, creator and create date are set.
     */
    public LinkCommunity mergeCommunity(LinkCommunity linkCommunity, long loginUserId){
        Community community = null;
        CommunityAccessor communityAccessor = new CommunityAccessor();
        
        // A non-null id that matches no row also falls through to creating a new community.
        if(linkCommunity.getId()!= null){
            community = communityAccessor.findById(linkCommunity.getId());
        }
        Calendar cal = Calendar.getInstance();
        
        if(community == null){
            community = new Community();
            community.setFacebook(linkCommunity.getFacebook());
            community.setCreatorId(loginUserId);
            community.setCreateDate(cal.getTime());
        }
        
        // Name, domain and updater are overwritten on every call, whether the community is new or
        // existing.
        community.setName(linkCommunity.getName());
        community.setDomain(linkCommunity.getDomainId());
        community.setUpdaterId(loginUserId);
        community.setUpdateDate(cal.getTime());

        Community mCommunity = communityAccessor.merge(community);
        return getLinkCommunityByCommunity(mCommunity);
    }
    
    /**
     * Saves a work entry in a community category. The work must exist; otherwise nothing is stored
     * and an empty LinkWorkCommunity is returned.
     */
    public LinkWorkCommunity mergeLinkWorkCommunity(LinkWorkCommunity linkWorkCommunity, Long loginUserId){
        
        WorkCommunity workCommunity = null;
        
        WorkCommunityAccessor workCommunityAccessor = new WorkCommunityAccessor();
        WorkAccessor workAccessor = new WorkAccessor();
        CommunityCategoryAccessor communityCategoryAccessor = new CommunityCategoryAccessor();
        
        // The work is looked up without a domain filter, unlike getWorkCommunityListByWorkId.
        Work work = workAccessor.findById(linkWorkCommunity.getWorkId());
        if (work != null) {
            Calendar cal = Calendar.getInstance();
            
            if (linkWorkCommunity.getId() != null){
                workCommunity = workCommunityAccessor.findById(linkWorkCommunity.getId());
            }
            
            // Creator and create date are set only for a new entry. A null loginUserId leaves the
            // creator and updater unset.
            if (workCommunity == null) {
                workCommunity = new WorkCommunity();
                workCommunity.setCreateDate(cal.getTime());
                if (loginUserId != null) {
                    workCommunity.setCreatorId(loginUserId);
                }
            }
            
            workCommunity.setWork(work);
            // Popularity is copied from the work at save time, so later changes to the work are
            // not seen until the entry is saved again.
            workCommunity.setPopularity(work.getPopularity());
            CommunityCategory communityCategory = communityCategoryAccessor.findById(linkWorkCommunity.getCommunityCategoryId());
            workCommunity.setCommunityId(linkWorkCommunity.getCommunityId());
            workCommunity.setCommunityCategory(communityCategory);
            workCommunity.setStatus(linkWorkCommunity.getStatus());
            workCommunity.setUpdateDate(cal.getTime());
            if (loginUserId != null) {
                workCommunity.setUpdaterId(loginUserId);
            }
            
            // The entry is saved by attaching it to the work's collection and merging the work,
            // not through the entry accessor.
            work.getWorkCommunityList().add(workCommunity);
            workAccessor.merge(work);
            
            // Because only the Work was merged, the saved entry is looked up again by community,
            // category and work ids to return it with its persisted id.
            WorkCommunity mWorkCommunity = workCommunityAccessor.getWorkCommunity(linkWorkCommunity.getCommunityId(), linkWorkCommunity.getCommunityCategoryId(), linkWorkCommunity.getWorkId());
            
            return getLinkWorkCommunityByWorkCommunity(mWorkCommunity);
        }
        return new LinkWorkCommunity();
    }

    /**
     * Inserts or updates an application entry. Unlike the work variant it is saved even when the
     * application is not found.
     */
    public LinkAppCommunity mergeLinkAppCommunity(LinkAppCommunity linkAppCommunity, Long loginUserId){
        
        ApplicationCommunity applicationCommunity = null;
        
        ApplicationCommunityAccessor applicationCommunityAccessor = new ApplicationCommunityAccessor();
        ApplicationAccessor applicationAccessor = new ApplicationAccessor();
        
        if(linkAppCommunity.getId() != null){
            applicationCommunity = applicationCommunityAccessor.findById(linkAppCommunity.getId());
        }
        Calendar cal = Calendar.getInstance();
        
        if(applicationCommunity == null){
            applicationCommunity = new ApplicationCommunity();
            applicationCommunity.setCreateDate(cal.getTime());
            if(loginUserId != null){
                applicationCommunity.setCreatorId(loginUserId);
            }
        }
        
        // Security level and popularity are copied only when the application exists; otherwise a
        // new entry keeps its defaults and an existing one keeps its old values.
        Application application = applicationAccessor.findById(linkAppCommunity.getAppId());
        if(application != null){
            applicationCommunity.setSecurityLevel(SecurityLevel.getLevel(application.getSecurityLevel()));
            applicationCommunity.setPopularity(application.getPopularity());
        }
        applicationCommunity.setCommunityId(linkAppCommunity.getCommunityId());
        applicationCommunity.setCommunityCategoryId(linkAppCommunity.getCommunityCategoryId());
        applicationCommunity.setAppId(linkAppCommunity.getAppId());
        applicationCommunity.setStatus(linkAppCommunity.getStatus());
        applicationCommunity.setUpdateDate(cal.getTime());
        if(loginUserId != null){
            applicationCommunity.setUpdaterId(loginUserId);
        }
        
        // Converts the merged entity, so the result carries the id assigned on insert.
        ApplicationCommunity mApplicationCommunity = applicationCommunityAccessor.merge(applicationCommunity);
        
        return getLinkAppCommunityByApplicationCommunity(mApplicationCommunity);
    }
    
    /**
     * Files a work under a community category and always marks it PENDING.
     */
    public LinkWorkCommunity postWorkCommunity(long workId, long communityId, long communityCategoryId, long loginUserId){
        WorkCommunityAccessor workCommunityAccessor = new WorkCommunityAccessor();
        // Looks for an existing entry for the same community, category and work triple.
        WorkCommunity workCommunity =  workCommunityAccessor
                .getWorkCommunity(communityId, communityCategoryId, workId);
        LinkWorkCommunity linkWorkCommunity = new LinkWorkCommunity();
        
        // Reusing the found id turns a repeated post into an update, so the same triple does not
        // get a second row and its status goes back to PENDING.
        if(workCommunity != null){
            linkWorkCommunity.setId(workCommunity.getId());
            linkWorkCommunity.setPopularity(workCommunity.getPopularity());
        }
        linkWorkCommunity.setWorkId(workId);
        linkWorkCommunity.setCommunityId(communityId);
        linkWorkCommunity.setCommunityCategoryId(communityCategoryId);
        linkWorkCommunity.setStatus(WorkCommunityStatus.PENDING);
        
        return mergeLinkWorkCommunity(linkWorkCommunity, loginUserId);
    }
    
    /**
     * Maps Facebook admin ids to local users through their OpenID links for the Facebook provider
     * configured in SystemProperties. Ids with no linked local account are skipped, so the result
     * can be shorter than the input.
     */
    public List<LinkCommunityUser> getCommunityUserListByFacebookAdminIdList(List<Long> fbAdminIdList){
        UserOpenIdAccessor userOpenIdAccessor = new UserOpenIdAccessor();
        List<LinkCommunityUser> result = new ArrayList<LinkCommunityUser>();
        for(Long fbAdminId:fbAdminIdList){
            // The Facebook id is passed as its decimal string because provider user ids are stored
            // as strings.
            UserOpenId userOpenId = userOpenIdAccessor.findByProviderIdAndProviderUserId(SystemProperties.getInstance().getFacebookServiceProviderId(), String.valueOf(fbAdminId));
            if(userOpenId != null){
                LinkCommunityUser communityUser = new LinkCommunityUser();
                communityUser.setUserId(userOpenId.getUserId());
                // The user found through the OpenID link is expected to exist, since its name is
                // read directly.
                communityUser.setName(userCommonLogic.getUserByUserId(userOpenId.getUserId()).getName());
                result.add(communityUser);
            }
        }
        return result;
    }
    
    /**
     * Replaces a community's category set with categoryList. Existing categories are matched by
     * name, ignoring case and surrounding spaces, and keep their ids. Categories no longer listed
     * are deleted together with their work and application entries. communityCategoryDefaultName
     * marks which category becomes the default.
     */
    public void mergeCommunityCategory(LinkCommunity linkCommunity, String communityCategoryDefaultName, List<LinkCommunityCategory> categoryList, long loginUserId){
        
        // Null entries are removed from the caller's own list, which is changed in place.
        categoryList.removeAll(Collections.singletonList(null));
        CommunityCategoryAccessor communityCategoryAccessor = new CommunityCategoryAccessor();
        List<CommunityCategory> oldCommunityCategoryList = communityCategoryAccessor.getListByCommunityId(linkCommunity.getId(), new Index());
        Map<String, LinkCommunityCategory> linkCommunityCategoryMap = getLinkCommunityCategoryMap(categoryList);
        List<CommunityCategory> deletedCategoryList = new ArrayList<CommunityCategory>();
        
        // For example, with old categories Music and Art and a new list of " music " and Film,
        // Music keeps its id, Art is queued for deletion and Film has no id, so it will be
        // created.
        for(CommunityCategory oldCommunityCategory:oldCommunityCategoryList){
            String key = getLinkCommunityCategoryMapKey(oldCommunityCategory.getCategoryName());
            LinkCommunityCategory linkCommunityCategory = linkCommunityCategoryMap.get(key);
            if(linkCommunityCategory != null){
                linkCommunityCategory.setId(oldCommunityCategory.getId());
            }else{
                deletedCategoryList.add(oldCommunityCategory);
            }
        }
        
        // Entries are deleted before the categories are merged, so none are left pointing at a
        // category that is about to be removed.
        deleteWorkCommunityAndApplicationCommunityByCategoryList(deletedCategoryList);
        
        // Matched items now carry their old ids, which is how margeCommunityCategory tells an
        // update from an insert.
        margeCommunityCategory(categoryList, loginUserId, communityCategoryDefaultName, linkCommunity.getId());
    }
    
    /**
     * Indexes a community's categories by id, leaving out ids that are zero or negative.
     */
    private Map<Long, CommunityCategory> getCommunityCategoryMap(Set<CommunityCategory> communityCategoryList){
        Map<Long, CommunityCategory> result = new HashMap<Long, CommunityCategory>();
        if(communityCategoryList != null){
            for(CommunityCategory communityCategory : communityCategoryList){
                if(communityCategory.getId() >0){
                    result.put(communityCategory.getId(), communityCategory);
                }
            }
        }
        return result;
    }
    
    /**
     * Keys the requested categories by normalized name and skips blank names. If two names
     * normalize the same, the later one wins the key, so only it receives an existing id.
     */
    private Map<String, LinkCommunityCategory> getLinkCommunityCategoryMap(List<LinkCommunityCategory> communityCategoryList){
        Map<String, LinkCommunityCategory> result = new HashMap<String, LinkCommunityCategory>();
        if(communityCategoryList != null){
            for(LinkCommunityCategory communityCategory : communityCategoryList){
                if(StringUtils.isNotBlank(communityCategory.getName())){
                    result.put(getLinkCommunityCategoryMapKey(communityCategory.getName()), communityCategory);
                }
            }
        }
        return result;
    }
    
    /**
     * Normalizes a name by trimming and upper-casing it, so " music " and "MUSIC" match. The name
     * must not be null.
     */
    private String getLinkCommunityCategoryMapKey(String name){
        return name.trim().toUpperCase();
    }
    
    /**
     * Applies the requested categories to the community's own category set and saves them all with
     * one merge of the community. Items whose id matches an existing category update it; all
     * others become new categories added to the set.
     */
    private void margeCommunityCategory(List<LinkCommunityCategory> categoryList, long loginUserId, String categoryName, Long communityId){
        CommunityAccessor communityAccessor = new CommunityAccessor();
        Calendar cal = Calendar.getInstance();
        
        Community community = communityAccessor.findById(communityId);
        Set<CommunityCategory> communityCategoryList = community.getCommunityCategoryList();
        // Only persisted categories with positive ids are keyed, so items without an id never
        // match and are created.
        Map<Long, CommunityCategory> communityCategoryMap = getCommunityCategoryMap(communityCategoryList);

        for(LinkCommunityCategory linkCommunityCategory : categoryList){
            CommunityCategory communityCategory = communityCategoryMap.get(linkCommunityCategory.getId());
            // A new category is added to the community's set before its fields are filled; it is
            // stored through the community merge below.
            if(communityCategory == null){
                communityCategory = new CommunityCategory();
                communityCategoryList.add(communityCategory);
                communityCategory.setCreateDate(cal.getTime());
                communityCategory.setCreatorId(loginUserId);
            }
            communityCategory.setCommunity(community);
            communityCategory.setCategoryName(linkCommunityCategory.getName());
            // The default flag uses an exact, case-sensitive comparison with the default name,
            // unlike the normalized matching used for ids. For example, "music" is not the default
            // if the default name is "Music".
            communityCategory.setDefault(categoryName.equals(linkCommunityCategory.getName()));
            communityCategory.setUpdateDate(cal.getTime());
            communityCategory.setUpdaterId(loginUserId);
        }
        
        // One merge stores every updated and new category through the community's collection.
        communityAccessor.merge(community);
    }
    
    /**
     * For each removed category, deletes its work entries, then its application entries, then the
     * category itself.
     */
    private void deleteWorkCommunityAndApplicationCommunityByCategoryList(List<CommunityCategory> deletedCategoryList){
        CommunityCategoryAccessor communityCategoryAccessor = new CommunityCategoryAccessor();
        WorkCommunityAccessor workCommunityAccessor = new WorkCommunityAccessor();
        ApplicationCommunityAccessor applicationCommunityAccessor = new ApplicationCommunityAccessor();
        for(CommunityCategory deletedCategory: deletedCategoryList){
            // Entries are found by the category's own community id and category id.
            List<WorkCommunity> deleteWorkCommunityList = workCommunityAccessor.getWorkCommunityListByCommunityCategoryId(deletedCategory.getCommunity().getId(), deletedCategory.getId(), new Index());
            for(WorkCommunity workCommunity: deleteWorkCommunityList){
                workCommunityAccessor.delete(workCommunity);
            }
            List<ApplicationCommunity> deleteApplicationCommunityList = applicationCommunityAccessor.getApplicationCommunityListByCommunityCategoryId(deletedCategory.getCommunity().getId(), deletedCategory.getId(), new Index());
            for(ApplicationCommunity applicationCommunity: deleteApplicationCommunityList){
                applicationCommunityAccessor.delete(applicationCommunity);
            }
            // The category is deleted last, after every entry that refers to it.
            communityCategoryAccessor.delete(deletedCategory);
        }
    }
    
    /**
     * Synchronizes the community's admin rows with the requested user ids by deleting rows for
     * users no longer listed and inserting rows for new users. Users present in both are left
     * untouched. Null entries in userList are skipped.
     */
    public void mergeCommunityUser(LinkCommunity linkCommunity, List<LinkCommunityUser> userList, long loginUserId){
        CommunityUserAccessor communityUserAccessor = new CommunityUserAccessor();
        List<CommunityUser> communityUserList = communityUserAccessor.getUserListByCommunityId(linkCommunity.getId(), new Index());
        List<Long> adminIdList = new ArrayList<Long>();
        for(LinkCommunityUser  communityUser:userList){
            if(communityUser != null){
                adminIdList.add(communityUser.getUserId());
            }
        }
      
        // The current admin ids are collected so both directions of the difference can be
        // computed.
        List<Long> communityAdminIdList = new ArrayList<Long>();
        for(CommunityUser communityUser:communityUserList){
            communityAdminIdList.add(communityUser.getUserId());
        }
        
        List<Long> appendIdList = new ArrayList<Long>();
        List<Long> removeIdList = new ArrayList<Long>();
        
        // For example, with current ids {1, 2} and requested ids {2, 3}, id 1 is removed and id 3
        // is appended.
        for(Long communityAdminId:communityAdminIdList){
            if(!adminIdList.contains(communityAdminId)){
                removeIdList.add(communityAdminId);
            }
        }
        for(Long adminId:adminIdList){
            if(!communityAdminIdList.contains(adminId)){
                appendIdList.add(adminId);
            }
        }
        
        // Rows are deleted through the loaded entities, matched by user id.
        for(CommunityUser communityUser:communityUserList){
            if(removeIdList.contains(communityUser.getUserId())){
                communityUserAccessor.delete(communityUser);
            }
        }
        
        Calendar cal = Calendar.getInstance();

        // Every new admin row gets the same timestamp and the calling user as creator.
        for(Long appendAdminId:appendIdList){
            CommunityUser communityUser = new CommunityUser();
            communityUser.setCommunityId(linkCommunity.getId());
            communityUser.setUserId(appendAdminId);
            communityUser.setCreateDate(cal.getTime());
            communityUser.setCreatorId(loginUserId);
            communityUserAccessor.merge(communityUser);
        }
    }
    
    /**
     * Mails every admin of the community a plain-text message naming the sending user, the
     * community and its Facebook tab URL. Admins without a mail address are logged and skipped.
     */
    public void sendMessageToCommunity(Long communityId){
        LinkCommunity community = getCommunityById(communityId);
        List<LinkCommunityUser> communityUserList = getCommunityUserListByCommunityId(communityId, new Index());
        
        // The tab URL is built once from the page URL and the configured consumer key, and shared
        // by every mail.
        String facebookPageUrl = facebookLogic.getPageUrlById(community.getFacebook());
        String facebookTabUrl = CommonUtils.facebookTabUrl(facebookPageUrl, SystemProperties.getInstance().getFacebookCommunityConsumerKey());
        // The subject is resolved once through this class's text lookup, and the sender's name is
        // taken in the preferred language.
        String messageSubject = this.getLinkText("linkdata.system.message.to.community.subject");
        String loginUserName = CommonUtilAccessor.getLinkDataLoginLogic().getLoginUserName(LinkActionContext.getPreferedLanguage().getCode());
        for(LinkCommunityUser communityUser: communityUserList) {
            LinkUser linkUser = userCommonLogic.getUserByUserId(communityUser.getUserId());
            // Each admin gets a separate mail with a one-entry receiver list, so no recipient sees
            // the other addresses.
            if (StringUtils.isNotEmpty(linkUser.getMail())) {
                MailUser receiver = new MailUser(linkUser.getName(), linkUser.getMail());
                String messageContent = VelocityUtil.getMessageToCommunityContext(
                        receiver.getName(),
                        loginUserName,
                        community.getName(),
                        facebookTabUrl);
                // The body is rendered per receiver because it includes the receiver's name.
                List<MailUser> receiverList = MailLogic.getReceiverList(receiver.getName(), receiver.getEmail());
                mailLogic.sendSystemMessage(receiverList, messageSubject, messageContent, MailContentType.TEXT_PLAIN);
            } else {
                LOGGER.warn("Mail not send. [" + linkUser.getAccount() + "] user's mail address is null.");
            }
        }
    }
    
    /**
     * Converts communities for listing. Each one costs a Facebook page URL lookup, and those with
     * a blank URL or that are not available are dropped.
     */
    private List<LinkCommunity> getLinkCommunityListByCommunityList(List<Community> communityList){
        List<LinkCommunity> result = new ArrayList<LinkCommunity>();
        
        for(Community community:communityList){
            String facebookPageUrl = facebookLogic.getPageUrlById(community.getFacebook());
            // A community without a resolvable page cannot have a tab URL, so it is left out
            // entirely.
            if(StringUtils.isNotBlank(facebookPageUrl)){
                LinkCommunity linkCommunity = getLinkCommunityByCommunity(community);
                linkCommunity.setFacebookTabUrl(CommonUtils.facebookTabUrl(facebookPageUrl,  SystemProperties.getInstance().getFacebookCommunityConsumerKey()));
                // Availability is checked only after the tab URL is set.
                if(linkCommunity.isAvailable()){
                    result.add(linkCommunity);
                }
            }
        }
        return result;
    }
    
    /**
     * Builds the full result: domain, wiki text in the preferred language, and creator and updater
     * users. A null community yields an empty object.
     */
    private LinkCommunity getLinkCommunityByCommunity(Community community){
        LinkCommunity result = new LinkCommunity();
        
        if(community != null){
            result.setId(community.getId());
            result.setName(community.getName());
            result.setFacebook(community.getFacebook());
            result.setDomainId(community.getDomain());
            
            // The domain id is resolved to its LinkDomain through DomainUtils.
            LinkDomain linkDomain = DomainUtils.getLinkDomainById(community.getDomain());
            result.setDomain(linkDomain);
            
            String wikiContent = this.getCommunityWikiContent(community.getWiki());
            result.setWiki(wikiContent);
            
            LinkUser linkUser = userCommonLogic.getUserByUserId(community.getCreatorId());
            result.setCreator(linkUser);
            result.setCreateDate(community.getCreateDate());
            // When creator and updater compare equal, the creator already loaded is reused and the
            // second user lookup is skipped.
            if(community.getCreatorId() == community.getUpdaterId()) {
                result.setUpdater(linkUser);
            } else {
                result.setUpdater(userCommonLogic.getUserByUserId(community.getUpdaterId()));
            }
            result.setUpdateDate(community.getUpdateDate());
        }

        return result;
    }
    
    /**
     * Accepts null and returns an empty list. Entries whose isAvailable() is false are dropped.
     */
    private List<LinkWorkCommunity> getLinkWorkCommunityListByWorkCommunityList(List<WorkCommunity> workCommunityList){
        List<LinkWorkCommunity> result = new ArrayList<LinkWorkCommunity>();
        if(workCommunityList != null){
            for(WorkCommunity workCommunity:workCommunityList){
                LinkWorkCommunity linkWorkCommunity = getLinkWorkCommunityByWorkCommunity(workCommunity);
                if(linkWorkCommunity.isAvailable()){
                    result.add(linkWorkCommunity);
                }
            }
        }
        return result;
    }
    
    /**
     * Expects a non-null list, unlike the work variant. Entries whose isAvailable() is false are
     * dropped.
     */
    private List<LinkAppCommunity> getLinkAppCommunityListByApplicationCommunityList(List<ApplicationCommunity> applicationCommunityList){
        List<LinkAppCommunity> result = new ArrayList<LinkAppCommunity>();

        for(ApplicationCommunity applicationCommunity:applicationCommunityList){
            LinkAppCommunity linkAppCommunity = getLinkAppCommunityByApplicationCommunity(applicationCommunity);
            if(linkAppCommunity.isAvailable()){
                result.add(linkAppCommunity);
            }
        }
        return result;
    }
    
    /**
     * Starts from the work's own details and overlays the entry fields, so the popularity returned
     * is the copy stored on the entry, not the work's current value.
     */
    private LinkWorkCommunity getLinkWorkCommunityByWorkCommunity(WorkCommunity workCommunity){
        LinkWorkCommunity result = new LinkWorkCommunity();
        
        if(workCommunity != null){
            // If the work no longer exists, the base is an empty object that still receives the
            // entry fields below.
            result = getLinkWorkCommunityByWorkId(workCommunity.getWork().getId());
            result.setId(workCommunity.getId());
            result.setCommunityId(workCommunity.getCommunityId());
            result.setCommunityCategoryId(workCommunity.getCommunityCategory().getId());
            result.setStatus(workCommunity.getStatus());
            result.setPopularity(workCommunity.getPopularity());
        }
        return result;
    }
    
    /**
     * Builds the application details first, then overlays the entry's id, community, category,
     * status and stored popularity.
     */
    private LinkAppCommunity getLinkAppCommunityByApplicationCommunity(ApplicationCommunity applicationCommunity){
        LinkAppCommunity result = new LinkAppCommunity();
        if(applicationCommunity != null){
            result = getLinkAppCommunityByAppId(applicationCommunity.getAppId());
            result.setId(applicationCommunity.getId());
            result.setCommunityId(applicationCommunity.getCommunityId());
            result.setCommunityCategoryId(applicationCommunity.getCommunityCategoryId());
            result.setStatus(applicationCommunity.getStatus());
            result.setPopularity(applicationCommunity.getPopularity());
        }
        return result;
    }
    
    /**
     * Loads the work by id with no domain filter; a missing work gives an empty object.
     */
    private LinkWorkCommunity getLinkWorkCommunityByWorkId(long workId){
        WorkAccessor workAccessor = new WorkAccessor();
        Work work = workAccessor.findById(workId);
        
        LinkWorkCommunity result = new LinkWorkCommunity();
        if(work!= null){
            result = getLinkWorkCommunityByWork(work);
        }
        return result;
    }
    
    /**
     * Fills in the localized name and description, the formal id, counters, popularity and
     * creator. Each of the name, description and creator costs one lookup.
     */
    private LinkWorkCommunity getLinkWorkCommunityByWork(Work work){
        LinkWorkCommunity result = new LinkWorkCommunity();
        if (work != null) {
            result.setName(languageLogic.getWorkNameByWorkId(work.getId()));
            result.setDescription(languageLogic.getWorkDescriptionByWorkId(work.getId()));
            // Keeps both the raw numeric id and the formal id produced by Utils.getWorkId.
            result.setWorkFormalId(Utils.getWorkId(work.getId()));
            result.setWorkId(work.getId());
            result.setAppCount(work.getAppCount());
            result.setDownloadCount(work.getDownloadCount());
            result.setLikeCount(work.getLikeCount());
            result.setUnlikeCount(work.getUnlikeCount());
            result.setPopularity(work.getPopularity());
            
            result.setWorkCreator(userCommonLogic.getUserByUserId(work.getCreatorId()));
            result.setWorkUpdateDate(work.getUpdateDate());
        }
        return result;
    }
    
    /**
     * Application counterpart of the work detail builder; an unknown id leaves the result empty.
     */
    private LinkAppCommunity getLinkAppCommunityByAppId(long appId){
        LinkAppCommunity result = new LinkAppCommunity();
        ApplicationAccessor applicationAccessor = new ApplicationAccessor();
        Application application = applicationAccessor.findById(appId);
        
        if(application!= null){
            result.setName(languageLogic.getApplicationNameByAppId(application.getId()));
            result.setDescription(languageLogic.getApplicationDescriptionByAppId(application.getId()));
            result.setAppFormalId(Utils.getAppId(application.getId()));
            result.setAppId(application.getId());
            result.setRunCount(application.getRunCount());
            result.setForkedCount(application.getForkedCount());
            result.setLikeCount(application.getLikeCount());
            result.setUnlikeCount(application.getUnlikeCount());
            result.setPopularity(application.getPopularity());
            result.setAppCreator(userCommonLogic.getUserByUserId(application.getCreatorId()));
            result.setAppUpdateDate(application.getUpdateDate());
        }
        return result;
    }
    
    /**
     * Expects a non-null list and converts each item one to one, with no filtering.
     */
    private List<LinkCommunityCategory> getLinkCommunityCategoryListByCommunityCategoryList(List<CommunityCategory> communityCategoryList){
        List<LinkCommunityCategory> result = new ArrayList<LinkCommunityCategory>();
       
        for(CommunityCategory communityCategory : communityCategoryList){
            result.add(getLinkCommunityCategoryByCommunityCategory(communityCategory));
        }
        return result;
    }
    
    /**
     * Converts each admin row one to one; every row costs one user lookup.
     */
    private List<LinkCommunityUser> getLinkCommunityUserListByCommunityUserList(List<CommunityUser> communityUserList){
        List<LinkCommunityUser> result = new ArrayList<LinkCommunityUser>();
       
        for(CommunityUser communityUser : communityUserList){
            result.add(getLinkCommunityUserByCommunityUser(communityUser));
        }
        return result;
    }
    
    /**
     * The user must exist, because its name is read without a check.
     */
    private LinkCommunityUser getLinkCommunityUserByCommunityUser(CommunityUser communityUser){
        LinkCommunityUser result = new LinkCommunityUser();
        LinkUser linkUser = userCommonLogic.getUserByUserId(communityUser.getUserId());

        
        result.setUserId(communityUser.getUserId());
        result.setCommunityId(communityUser.getCommunityId());
        result.setName(linkUser.getName());
        
        return result;
    }
    
    /**
     * Needs a loaded owning community, since the community id is read through it.
     */
    private LinkCommunityCategory getLinkCommunityCategoryByCommunityCategory(CommunityCategory communityCategory){
        LinkCommunityCategory result = new LinkCommunityCategory();
        if(communityCategory != null){
            result.setId(communityCategory.getId());
            result.setName(communityCategory.getCategoryName());
            result.setCommunityId(communityCategory.getCommunity().getId());
            result.setDefault(communityCategory.isDefault());
        }
        return result;
    }

    /**
     * Reads the wiki as a JSON object keyed by language code and returns the preferred language's
     * text. A JSON wiki with no key for that language gives an empty string.
     */
    private String getCommunityWikiContent(String wikiJsonString){
        Language language = LinkActionContext.getPreferedLanguage();
        String result = "";
        
        try{
            JSONObject json = JSONObject.fromObject(wikiJsonString);
            // For example, the stored string {"A":"x"} with preferred code B returns "", while
            // preferred code A returns "x".
            if(json.has(language.getCode())){
                result = json.getString(language.getCode());
            }
        }catch(JSONException e){
            // Text that is not valid JSON is returned unchanged, so plain wiki text is still
            // shown.
            result = wikiJsonString;
        }
        return result;
    }
    
    /**
     * Returns the stored wiki JSON with the preferred language's entry set to wikiContent and all
     * other languages kept.
     */
    private String getUpdatedCommunityWikiJsonString(String wikiJsonString, String wikiContent){
        Language language = LinkActionContext.getPreferedLanguage();
        JSONObject json = null;
        
        try{
            // Blank stored text skips parsing and starts a new object.
            if (StringUtils.isNotBlank(wikiJsonString)) {
                json = JSONObject.fromObject(wikiJsonString);
            }
        }catch(JSONException e){
            // content that is not valid JSON is replaced by a new object below
        }
        if(json == null){
            json = new JSONObject();
        }
        // put replaces any earlier text for this language. For example, {"A":"old"} with preferred
        // code B becomes an object holding both A and B.
        json.put(language.getCode(), wikiContent);

        return json.toString();
    }
    
    /**
     * Resolves message keys against CommunityAction, so this logic shares that action's texts.
     */
    @Override
    protected String getLinkText(String key){
        return getLinkText(CommunityAction.class, key);
    }
    
    /**
     * Language-specific variant of the same lookup, also keyed on CommunityAction.
     */
    @Override
    protected String getLinkText(String key, Language language){
        return getLinkText(CommunityAction.class, key, language);
    }
}
