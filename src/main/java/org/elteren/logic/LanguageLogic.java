/*
 * Resolves display text for records stored once per language code: application and work names and
 * descriptions, user names, idea titles, and JSON maps keyed by language code. Each public method
 * loads rows through a data accessor or receives them from the caller. It converts them to
 * LangValuePair lists, mostly dropping codes that Language.hasLanguage rejects, and hands the list
 * to getValue, which picks the best text for the preferred language held by LinkActionContext. The
 * work name and description lookups that take a non-blank old value also store a row when none
 * exists, so those reads can change stored data.
 */
package org.elteren.logic;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.param.WorkId;
import org.elteren.entity.result.common.LangValuePair;
import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.accessor.db.ApplicationDescriptionAccessor;
import org.elteren.service.accessor.db.ApplicationNameAccessor;
import org.elteren.service.accessor.db.CommunityCategoryAccessor;
import org.elteren.service.accessor.db.UserNameAccessor;
import org.elteren.service.accessor.db.WorkDescriptionAccessor;
import org.elteren.service.accessor.db.WorkNameAccessor;
import org.elteren.service.entity.db.ApplicationDescription;
import org.elteren.service.entity.db.ApplicationName;
import org.elteren.service.entity.db.CommunityCategory;
import org.elteren.service.entity.db.UserName;
import org.elteren.service.entity.db.WorkDescription;
import org.elteren.service.entity.db.WorkName;
import org.elteren.service.entity.db.idea.IdeaTitle;
import org.elteren.service.entity.type.Language;
import org.springframework.stereotype.Component;

@Component
public class LanguageLogic {
    /**
     * Picks one name from rows the caller has already loaded; rows with unrecognised language
     * codes are dropped before the fallback in getValue runs.
     */
    public String getApplicationName(List<ApplicationName> appNames) {
        List<LangValuePair> nameList = getLangValuePairListByApplicationNameList(appNames);
        String appName = this.getValue(nameList);
        return appName;
    }
    
    public String getWorkName(List<WorkName> workNames) {
        List<LangValuePair> nameList = getLangValuePairListByWorkNameList(workNames);
        String workName = this.getValue(nameList);
        return workName;
    }
    
    /**
     * Reads no per-language rows, because the category holds a single name; an unknown id yields
     * the empty string rather than null.
     */
    public String getCommunityCategoryNameByCategoryId(long categoryId) {
        CommunityCategoryAccessor communityCategoryAccessor = new CommunityCategoryAccessor();
        CommunityCategory communityCategory = communityCategoryAccessor.findById(categoryId);
        if(communityCategory != null) {
            return communityCategory.getCategoryName();
        }
        return "";
    }
    
    /**
     * Passes an empty old name, so this lookup never writes a work name row.
     */
    public String getWorkNameByWorkId(long workId) {
        return getWorkNameByWorkId(workId, "");
    }
    
    public String getWorkNameByWorkId(long workId, String oldName) {
        List<LangValuePair> workNamePairList = getWorkNameListByWorkId(workId, oldName);
        return this.getValue(workNamePairList);
    }

    /**
     * When no name is stored for the work and the caller supplies a non-blank old name, that name
     * is persisted under the current preferred language and added to the loaded list. The row
     * created on this first read is therefore returned at once, and later reads find it in
     * storage. A blank old name leaves the list untouched, so the result is empty.
     */
    public List<LangValuePair> getWorkNameListByWorkId(long workId, String oldName) {
        WorkNameAccessor workNameAccessor = new WorkNameAccessor();
        List<WorkName> workNameList = workNameAccessor.findByWorkId(workId);
        if(workNameList.isEmpty() && StringUtils.isNotBlank(oldName)) {
            Language language = LinkActionContext.getPreferedLanguage();
            if(StringUtils.isBlank(oldName)) {
                WorkId oWorkId = new WorkId(workId);
                oldName = oWorkId.getFormalId();
            }
            WorkName workName = saveWorkName(workId, oldName, language.getCode());
            workNameList.add(workName);
        }
        return getLangValuePairListByWorkNameList(workNameList);
    }
    

    /**
     * Unlike the other lookups this one has no fallback: if the given language has no row, or only
     * rows with unrecognised codes exist, it returns the empty string.
     */
    public String getWorkNameByWorkId(long workId, Language language) {
        WorkNameAccessor workNameAccessor = new WorkNameAccessor();
        List<WorkName> workNameList = workNameAccessor.findByWorkId(workId);
        List<LangValuePair> workNamePairList = this.getLangValuePairListByWorkNameList(workNameList);
        return this.getValueByLanguage(workNamePairList, language);
    }
    
    /**
     * Passes an empty old description, so this path never writes a description row.
     */
    public String getWorkDescriptionByWorkId(long workId) {
        return getWorkDescriptionByWorkId(workId, "");
    }
    public String getWorkDescriptionByWorkId(long workId, String oldDescription) {
        List<LangValuePair> workDescriptionPairList = getWorkDescriptionListByWorkId(workId, oldDescription);
        return this.getValue(workDescriptionPairList);
    }
    
    /**
     * Works like the work name lookup: a missing description is backfilled from a non-blank old
     * description, stored under the preferred language, and then converted with the rest.
     */
    public List<LangValuePair> getWorkDescriptionListByWorkId(long workId, String oldDescription) {
        WorkDescriptionAccessor workDescriptionAccessor = new WorkDescriptionAccessor();
        List<WorkDescription> workDescriptionList = workDescriptionAccessor.findByWorkId(workId);
        if(workDescriptionList.isEmpty() && StringUtils.isNotBlank(oldDescription)) {
            Language language = LinkActionContext.getPreferedLanguage();
            WorkDescription workDescription = saveWorkDescription(workId, oldDescription, language.getCode());
            workDescriptionList.add(workDescription);
        }
        return getLangValuePairListByWorkDescriptionList(workDescriptionList);
    }

    
    public String getApplicationNameByAppId(long appId) {
        ApplicationNameAccessor applicationNameAccessor = new ApplicationNameAccessor();
        List<ApplicationName> applicationNameList = applicationNameAccessor.findByApplicationId(appId);
        List<LangValuePair> applicationNamePairList = this.getLangValuePairListByApplicationNameList(applicationNameList);
        return this.getValue(applicationNamePairList);
    }
    
    /**
     * Returns every stored name as it is, without the language-code filter or the fallback used
     * elsewhere, so callers get all rows, including those with codes Language does not recognise.
     */
    public List<LangValuePair> getApplicationNameList(long appId) {
        List<LangValuePair> result = new ArrayList<LangValuePair>();
        ApplicationNameAccessor accessor = new ApplicationNameAccessor();
        List<ApplicationName> applicationNames = accessor.findByApplicationId(appId);
        for (ApplicationName name : applicationNames) {
            LangValuePair pair = new LangValuePair();
            pair.setLangCode(name.getLangCode());
            pair.setValue(name.getName());
            result.add(pair);
        }
        return result;
    }
    
    public String getApplicationDescriptionByAppId(long appId) {
        ApplicationDescriptionAccessor applicationDescriptionAccessor = new ApplicationDescriptionAccessor();
        List<ApplicationDescription> applicationDescriptionList = applicationDescriptionAccessor.findByApplicationId(appId);
        List<LangValuePair> applicationDescriptionPairList = this.getLangValuePairListByapplicationDescriptionList(applicationDescriptionList);
        return this.getValue(applicationDescriptionPairList);
    }
    
    public String getUserNameByUserId(long userId) {
        UserNameAccessor userNameAccessor = new UserNameAccessor();
        List<UserName> userNameList = userNameAccessor.findByUserId(userId);
        List<LangValuePair> userNamePairList = this.getLangValuePairListByUserNameList(userNameList);
        return this.getValue(userNamePairList);
    }
    
    /**
     * Parses a JSON object whose keys are language codes. Each key accepted by
     * Language.hasLanguage becomes a pair with its string value, and other keys are skipped; for
     * example, with keys A and B where only A is accepted, the result is the single pair (A, value
     * of A).
     */
    public List<LangValuePair> getLangValuePairByJsonString(String jsonString) {
        JSONObject json = JSONObject.fromObject(jsonString);
        List<LangValuePair> langValuePairList = new ArrayList<LangValuePair>();
        
        @SuppressWarnings("unchecked")
        Iterator<Object> i = json.keys();
        while(i.hasNext())
        {
            String langCode = i.next().toString();
            if(Language.hasLanguage(langCode)) {
                String value = json.getString(langCode);
                LangValuePair pair = this.getLangValuePair(value, langCode);
                langValuePairList.add(pair);
            }
        }
        return langValuePairList;
    }
    
    /**
     * Applies the same preferred, then default, then first-entry fallback to the parsed pairs as
     * the stored-row lookups do.
     */
    public String getNameByJsonString(String jsonString) {
        List<LangValuePair> langValuePairList = getLangValuePairByJsonString(jsonString);
        return this.getValue(langValuePairList);
    }
    
    /**
     * A null set yields the empty string; otherwise every title becomes a pair, in the set's
     * insertion order, without the language-code check the other converters apply.
     */
    public String getIdeaName(LinkedHashSet<IdeaTitle> ideaTitles) {
        if(ideaTitles != null) {
            List<LangValuePair> langPairs = new ArrayList<LangValuePair>();
            for (IdeaTitle ideaTitle : ideaTitles) {
                LangValuePair pair = new LangValuePair();
                pair.setLangCode(ideaTitle.getLangCode());
                pair.setValue(ideaTitle.getTitle());
                langPairs.add(pair);
            }
            return this.getValue(langPairs);
        }
        return "";
    }
    
    /**
     * Chooses text in three steps: the pair matching the preferred language, then the pair
     * matching Language.getDefault(), then the first pair in the list whatever its code. A blank
     * value counts as missing in the first two steps. Example: pairs (A,""), (B,"y"), (C,"z") with
     * preferred A and default C return "z"; with a default that has no pair, the third step
     * returns the first pair's blank value "". An empty list gives "".
     */
    private String getValue(List<LangValuePair> pairList) {
        Language language = LinkActionContext.getPreferedLanguage();
        String value = this.getValueByLanguage(pairList, language);
        if(StringUtils.isBlank(value)) {
            value = this.getValueByLanguage(pairList, Language.getDefault());
        }
        if(StringUtils.isBlank(value) && !pairList.isEmpty()) {
            value = pairList.get(0).getValue();
        }
        return value;
    }
    private LangValuePair getLangValuePair(String name, String langCode) {
        LangValuePair pair = new LangValuePair();
        pair.setLangCode(langCode);
        pair.setValue(name);
        return pair;
    }
    /**
     * Null or empty input yields an empty list; rows whose code Language.hasLanguage rejects are
     * skipped, and input order is kept.
     */
    private List<LangValuePair> getLangValuePairListByWorkNameList(List<WorkName> workNameList) {
        List<LangValuePair> result = new ArrayList<LangValuePair>();
        if(workNameList != null && workNameList.size() >0 ) {
            for (WorkName item : workNameList) {
                if(Language.hasLanguage(item.getLangCode())) {
                    LangValuePair pair = this.getLangValuePair(item.getName(), item.getLangCode());
                    result.add(pair);
                }
            }
        }
        return result;
    }
    
    private List<LangValuePair> getLangValuePairListByApplicationNameList(List<ApplicationName> applicationNameList) {
        List<LangValuePair> result = new ArrayList<LangValuePair>();
        if(applicationNameList != null && applicationNameList.size() >0 ) {
            for (ApplicationName item : applicationNameList) {
                if(Language.hasLanguage(item.getLangCode())) {
                    LangValuePair pair = this.getLangValuePair(item.getName(), item.getLangCode());
                    result.add(pair);
                }
            }
        }
        return result;
    }
    
    /**
     * Expects a non-null list, because the loop runs without a null check.
     */
    private List<LangValuePair> getLangValuePairListByUserNameList(List<UserName> userNameList) {
        List<LangValuePair> result = new ArrayList<LangValuePair>();
        for (UserName item : userNameList) {
            if(Language.hasLanguage(item.getLangCode())) {
                LangValuePair pair = this.getLangValuePair(item.getName(), item.getLangCode());
                result.add(pair);
            }
        }
        return result;
    }
    
    /**
     * Uses the same language filter as the name converters and takes the description text as the
     * value; the list must be non-null.
     */
    private List<LangValuePair> getLangValuePairListByWorkDescriptionList(List<WorkDescription> workDescriptionList) {
        List<LangValuePair> result = new ArrayList<LangValuePair>();
        for (WorkDescription item : workDescriptionList) {
            if(Language.hasLanguage(item.getLangCode())) {
                LangValuePair pair = this.getLangValuePair(item.getDescription(), item.getLangCode());
                result.add(pair);
            }
        }
        return result;
    }
    
    /**
     * Builds pairs from application descriptions with the same language-code filter; the list must
     * be non-null.
     */
    private List<LangValuePair> getLangValuePairListByapplicationDescriptionList(List<ApplicationDescription> applicationDescriptionList) {
        List<LangValuePair> result = new ArrayList<LangValuePair>();
        for (ApplicationDescription item : applicationDescriptionList) {
            if(Language.hasLanguage(item.getLangCode())) {
                LangValuePair pair = this.getLangValuePair(item.getDescription(), item.getLangCode());
                result.add(pair);
            }
        }
        return result;
    }
    
    /**
     * Returns the value of the first pair whose code equals the language's code, so with duplicate
     * codes the earlier pair wins; no match or an empty list gives the empty string.
     */
    private String getValueByLanguage(List<LangValuePair> pairList, Language language) {
        if(pairList.isEmpty()) {
            return "";
        }
        for (LangValuePair pair : pairList) {
            if(language.getCode().equals(pair.getLangCode())) {
                return pair.getValue();
            }
        }
        return "";
    }
    
    /**
     * Builds and stores a name row with both timestamps set to now and the delete flag set to the
     * empty string. The entity returned by merge, not the newly built object, is what callers add
     * to their lists.
     */
    private WorkName saveWorkName(long workId, String oldName, String langCode) {
        WorkNameAccessor workNameAccessor = new WorkNameAccessor();
        WorkName workName = new WorkName();
        workName.setWorkId(workId);
        workName.setLangCode(langCode);
        workName.setName(oldName);
        workName.setCreateDate(new Date());
        workName.setUpdateDate(new Date());
        workName.setDeleteFlag("");
        return workNameAccessor.merge(workName);
    }
    
    /**
     * Does the same as saveWorkName for descriptions and returns the merged entity.
     */
    private WorkDescription saveWorkDescription(long workId, String oldDescription, String langCode) {
        WorkDescriptionAccessor workDescriptionAccessor = new WorkDescriptionAccessor();
        WorkDescription workDescription = new WorkDescription();
        workDescription.setWorkId(workId);
        workDescription.setLangCode(langCode);
        workDescription.setDescription(oldDescription);
        workDescription.setCreateDate(new Date());
        workDescription.setUpdateDate(new Date());
        workDescription.setDeleteFlag("");
        return workDescriptionAccessor.merge(workDescription);
    }
}
