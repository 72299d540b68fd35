/*
 * Builds LinkApplication summaries for applications reached by work id, by work file names, by
 * name search, by id, or through a user's preferences. Each path collects application ids from an
 * accessor and loads Application rows. It keeps rows whose security level equals
 * SecurityLevel.PUBLIC's value, and most paths also require an empty delete flag. Each kept row
 * goes through getLinkApplicationByApplication, which adds names and the creator and updater users
 * from UserCommonLogic. Several methods return null instead of an empty list when nothing is
 * found, so callers must handle both.
 */
package org.elteren.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.elteren.common.entity.type.SortOption;
import org.elteren.entity.result.LinkApplication;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.logic.user.UserCommonLogic;
import org.elteren.service.accessor.db.ApplicationAccessor;
import org.elteren.service.accessor.db.ApplicationNameAccessor;
import org.elteren.service.accessor.db.ApplicationPreferenceAccessor;
import org.elteren.service.accessor.db.ApplicationWorkFileAccessor;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.entity.db.Application;
import org.elteren.service.entity.db.ApplicationName;
import org.elteren.service.entity.db.ApplicationPreference;
import org.elteren.service.entity.db.ApplicationWorkFile;
import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.Language;
import org.elteren.service.entity.type.SecurityLevel;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.util.Utils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LinkApplicationLogic {
    /**
     * Injected by Spring and used only to resolve creator and updater users, so the class must be
     * obtained as a bean; a directly constructed instance would leave this field null.
     */
    @Autowired
    private UserCommonLogic userCommonLogic;

    /**
     * Returns null when the file lookup returns null or when no work file matches any extracted
     * name. Returns an empty list when matches exist but none of the applications is public with
     * an empty delete flag.
     */
    public List<LinkApplication> findApplicationOriginalWork(List<String> workFileNames) {

        FileResourceAccessor fileResourceAccessor = new FileResourceAccessor();
        List<FileResource> fileResources = fileResourceAccessor
                .findByFileNames(workFileNames);

        if (fileResources != null) {
            // Accepts URLs with a /work/ segment of rdf1s, one to nine digits and i, then captures
            // the rest up to .html; for example, .../work/rdf1s42i/abc/page.html yields abc/page.
            String exp = "^.*/work/rdf1s[0-9]{1,9}i/(.*)\\.html";
            Pattern pattern = Pattern.compile(exp);
            Matcher matcher = null;
            List<String> sourceFileNames = new ArrayList<String>();

            // Empty URLs are skipped, as are URLs that do not fit the pattern as a whole, since
            // matches() requires the entire string to match.
            for (FileResource fileResource : fileResources) {
                String url = fileResource.getUrl();
                if (StringUtils.isNotEmpty(url)) {
                    matcher = pattern.matcher(url);

                    if (matcher.matches()) {
                        sourceFileNames.add(matcher.group(1));
                    }
                }
            }

            List<ApplicationWorkFile> applicationWorkFiles = this
                    .getApplicationWorkFiles(sourceFileNames);
            // getApplicationWorkFiles returns null for an empty name list, and this check treats
            // that the same as no matches.
            if (applicationWorkFiles != null && applicationWorkFiles.size() > 0) {
                List<Long> appIds = new ArrayList<Long>();
                for (ApplicationWorkFile appWorkFile : applicationWorkFiles) {
                    appIds.add(Long.valueOf(appWorkFile.getAppId()));
                }

                // Applications come back sorted by ascending id, and the filter keeps that order.
                List<Application> apps = this.getApplications(appIds);
                List<LinkApplication> linkApps = this
                        .getLinkApplicationsObjs(apps);
                return linkApps;
            }
        }
        return null;
    }

    public List<LinkApplication> getApplicationList(Long workId,
            SortOption sortOption, SortOrder sortOrder, Index index) {
        ApplicationWorkFileAccessor appWorkFileAccessor = new ApplicationWorkFileAccessor();
        ApplicationAccessor applicationAccessor = new ApplicationAccessor();
        List<Long> appIdList = appWorkFileAccessor
                .getApplicationIdListByWorkId(workId, new Index());

        List<LinkApplication> list = new ArrayList<LinkApplication>();
        // With no linked ids, the application query is skipped and an empty list is returned;
        // sorting and paging by index apply to the application query, not to the id lookup.
        if (appIdList.size() > 0) {

            List<Application> applicationList = applicationAccessor
                    .getPublicApplicationsByIds(appIdList,
                            sortOption.getOption(), sortOrder, index);

            for (Application application : applicationList) {
                list.add(this.getLinkApplicationByApplication(application));
            }
        }

        return list;
    }

    /**
     * Uses the sort option mapped from an empty parameter value, descending order, and an Index
     * built with 10.
     */
    public List<LinkApplication> getApplicationListByWorkId(Long workId) {
        return this.getApplicationList(workId,
                SortOption.getOptionByParamValue(""), SortOrder.DESCENDING,
                new Index(10));
    }

    /**
     * Keeps only applications whose security level equals the public value and whose delete flag
     * is exactly the empty string; a null level or null flag excludes the row.
     */
    private List<LinkApplication> getLinkApplicationsObjs(List<Application> apps) {
        List<LinkApplication> linkApps = new ArrayList<LinkApplication>();
        if (apps != null) {
            for (Application app : apps) {
                if (app.getSecurityLevel() != null
                        && app.getSecurityLevel().equals(
                                SecurityLevel.PUBLIC.getValue())
                        && app.getDeleteFlag() != null
                        && app.getDeleteFlag().equals("")) {
                    LinkApplication linkApp = getLinkApplicationByApplication(app);

                    linkApps.add(linkApp);
                }
            }
        }
        return linkApps;
    }

    /**
     * Each call makes one name query and two user lookups, so converting a list costs three extra
     * lookups per application. Names come from this class's getApplicationNameList, so an
     * application without names gets the placeholder entry.
     */
    private LinkApplication getLinkApplicationByApplication(Application application) {
        LinkApplication linkApplication = new LinkApplication();

        linkApplication.setAppId(Utils.getAppId(application.getId()));
        linkApplication.setNameList(this.getApplicationNameList(application.getId()));
        linkApplication.setCreator(userCommonLogic.getUserByUserId(application.getCreatorId()));
        linkApplication.setCreateDate(application.getCreateDate());

        linkApplication.setUpdater(userCommonLogic.getUserByUserId(application.getUpdaterId()));
        linkApplication.setUpdateDate(application.getUpdateDate());

        linkApplication.setAppRunCount(application.getRunCount());
        linkApplication.setForkedCount(application.getForkedCount());

        linkApplication.setLikeCount(application.getLikeCount());
        linkApplication.setUnlikeCount(application.getUnlikeCount());
        linkApplication.setPopularity(application.getPopularity());

        return linkApplication;
    }

    /**
     * Returns null for an empty name list so that no query runs; callers treat null as no matches.
     */
    private List<ApplicationWorkFile> getApplicationWorkFiles(
            List<String> fileNames) {
        if (fileNames.size() > 0) {
            ApplicationWorkFileAccessor applicationWorkFileAccessor = new ApplicationWorkFileAccessor();
            List<ApplicationWorkFile> files = applicationWorkFileAccessor
                    .findByFilesNames(fileNames, new Index());
            return files;
        }
        return null;
    }

    private List<Application> getApplications(List<Long> appIds) {
        ApplicationAccessor applicationAccessor = new ApplicationAccessor();
        List<Application> applications = applicationAccessor
                .getApplicationsByIds(appIds, "id", SortOrder.ASCENDING);
        return applications;
    }

    /**
     * String.valueOf turns a null argument into the text "null", which is then searched for. The
     * surrounding .* makes this a substring match, so "ab" finds "xAbY". Returns null only if the
     * accessor returns null.
     */
    public List<ApplicationName> findApplicationsByName(String appName) {
        ApplicationNameAccessor appNameAccessor = new ApplicationNameAccessor();

        // the search term is matched literally inside a case-insensitive regex
        String appNameRegx = "(?i).*" + Pattern.quote(String.valueOf(appName)) + ".*";
        List<ApplicationName> applicationNameList = appNameAccessor
                .findByApplicationName(appNameRegx, SortOrder.ASCENDING, "name");
        if (applicationNameList != null) {
            return getFilterSet(applicationNameList);
        }
        return null;
    }

    /**
     * Keeps one name per public application with an empty delete flag. For each such application,
     * in ascending id order, the first name in the input with that app id is taken, and later
     * names for the same application are dropped. Example: names (app 2,"b1"), (app 1,"a"), (app
     * 2,"b2"), with both apps public, give [a, b1].
     */
    private List<ApplicationName> getFilterSet(List<ApplicationName> appNames) {
        List<ApplicationName> filterdSet = new ArrayList<ApplicationName>();
        List<Long> appIds = new ArrayList<Long>();
        for (ApplicationName foundAppName : appNames) {
            appIds.add(Long.valueOf(foundAppName.getAppId()));
        }
        if (appIds.size() > 0) {
            List<Application> applicationList = this.getApplications(appIds);
            for (Application application : applicationList) {
                if (application.getSecurityLevel() != null
                        && application.getSecurityLevel().equals(
                                SecurityLevel.PUBLIC.getValue())
                        && application.getDeleteFlag() != null
                        && application.getDeleteFlag().equals("")) {
                    for (ApplicationName newAppName : appNames) {
                        if (newAppName.getAppId() == application.getId()) {
                            filterdSet.add(newAppName);
                            break;
                        }
                    }

                }
            }
        }

        return filterdSet;
    }

    /**
     * get application information by application ID
     * 
     * @param appId
     * @return application object
     */
    public LinkApplication findAppById(long appId) {
        // Returns null when the id is unknown or the application is not public; this check looks
        // only at the security level.
        ApplicationAccessor appAccessor = new ApplicationAccessor();
        Application app = appAccessor.findById(appId);
        if (app != null && app.getSecurityLevel() != null
                && app.getSecurityLevel().equals(SecurityLevel.PUBLIC.getValue())) {
            LinkApplication linkApp = getLinkApplicationByApplication(app);
            return linkApp;
        }

        return null;
    }

    /**
     * Never returns an empty list: without stored names it returns one pair with the literal text
     * "no name" under the current preferred language. Unlike the lookup in LanguageLogic, codes
     * are not filtered here.
     */
    public List<LangValuePair> getApplicationNameList(long appId) {
        List<LangValuePair> result = new ArrayList<LangValuePair>();
        ApplicationNameAccessor accessor = new ApplicationNameAccessor();
        List<ApplicationName> applicationNames = accessor
                .findByApplicationId(appId);
        if (applicationNames.isEmpty()) {
            LangValuePair pair = new LangValuePair();
            Language language = LinkActionContext.getPreferedLanguage();
            pair.setLangCode(language.getCode());
            pair.setValue("no name");
            result.add(pair);
        } else {
            for (ApplicationName name : applicationNames) {
                LangValuePair pair = new LangValuePair();
                pair.setLangCode(name.getLangCode());
                pair.setValue(name.getName());
                result.add(pair);
            }
        }

        return result;
    }

    /**
     * Paging and sorting apply to the preference rows, and non-public applications or those with a
     * non-empty delete flag are skipped afterwards, so a page can hold fewer entries than the
     * index requests.
     */
    public List<LinkApplication> getPreferApplicationList(long userId,
            SortOption sortOption, SortOrder sortOrder, Index index) {
        List<LinkApplication> list = new ArrayList<LinkApplication>();
        ApplicationPreferenceAccessor preferenceAccessor = new ApplicationPreferenceAccessor();
        List<ApplicationPreference> applicationPreferenceList = preferenceAccessor
                .findListByUserId(userId, sortOption.getOption(), sortOrder, index);
        ApplicationAccessor appAccessor = new ApplicationAccessor();
        for (ApplicationPreference preference : applicationPreferenceList) {
            // Each preference reloads its application by id, one query per row.
            Application app = appAccessor.findById(preference.getApp().getId());
            if (app == null || app.getSecurityLevel() == null
                    || !app.getSecurityLevel().equals(SecurityLevel.PUBLIC.getValue())
                    || !"".equals(app.getDeleteFlag())) {
                continue;
            }
            LinkApplication linkApplication = this
                    .getLinkApplicationByApplication(app);
            if (linkApplication != null) {
                list.add(linkApplication);
            }
        }
        return list;
    }
}
