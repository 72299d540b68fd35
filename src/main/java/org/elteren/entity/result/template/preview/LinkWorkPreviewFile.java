package org.elteren.entity.result.template.preview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.elteren.util.template.TemplateMessage;

/**
 * Link テンプレートファイル のプレビュー用データ
 */
public class LinkWorkPreviewFile {
    /** Link JSONのLink識別子 */
    private String linkIdentifier;
    /** Link JSONのファイル名のKEY名 */
    private String fileNameHeader;
    /** Link JSONのLANG名のKEY名 */
    private String langHeader;
    /** Link JSONのattribution名のKEY名 */
    private String attributionNameHeader;
    /** Link JSONのattribution url名のKEY名 */
    private String attributionUrlHeader;
    /** Link JSONのtemplate名のKEY名 */
    private String templateGeneratedFromHeader;
    
    /** TSVのnamespace名のKEY名 */
    private String namespaceHeader;
    /** TSVのproperty名のKEY名 */
    private String propertyHeader;
    /** TSVのobject type名のKEY名 */
    private String objectTypeHeader;
    /** TSVのcontext名のKEY名 */
    private String contextHeader;
    
    /** Link JSONのファイル名 */
    private String fileName;
    /** Link JSONのLANG */
    private String lang;
    /** Link JSONのattribution */
    private List<String> attributionNameList;
    /** Link JSONのattribution URL */
    private List<String> attributionUrlList;
    /** Link JSONのライセンスタイトル */
    private String license;
    /** Link JSONのTemplateFileName */
    private String templateGeneratedFrom;
    
    /** TSVの各ヘッダ情報<Key ,value> */
    private Map<String, String> nsMap;
    /** プロパティリスト */
    private List<String> propertyList;
    /** objectTypeからproperty値を取り外した情報を格納 */
    private List<String> objectTypeList;
    /** TSVの言語リスト */
    private List<String> langList;
    /** TSV行目のメタデータ（Object or Label）を格納 */
    private List<String> objectCommentList;
    /** TSV行目のメタデータ（Subject）を格納 */
    private String subjectComment;
    /** TSVのContext */
    private List<String> contextList;
    /** TSVのSubject */
    private List<String> subjectList;
    /** TSVのObject */
    private List<List<String>> objectListsList;
    /** TSVのtemplateより取得したメッセージ */
    private TemplateMessage templateMessage;
    /** Meadowの外部用プレビューデータ */
    private JSONArray externalUrlJsonArray;

    /** Meadowの外部URL経由の起動か */
    private boolean isExternalUrlMode;
    /** 外部URLモードの最初のプロパティURL */
    private String gadgetInitialPropertyUrl;
    
    /** Subjects対象外のカラムをJSONObjectで持つ */
    private JSONObject reserveSubjectColumnJsonObject;
    
    /** subjectsとobjectsの情報をJSONArrayにして格納 */
    private JSONArray subjectObjectListJsonArray;

    
    /**
     * @return linkIdentifier
     */
    public String getLinkIdentifier() {
        // The fields ending in Header hold key names used to look entries up. The matching
        // unsuffixed fields hold the values read for them. Plain fields like this one return null
        // until set.
        return linkIdentifier;
    }
    /**
     * @param linkIdentifier the linkIdentifier to set
     */
    public void setLinkIdentifier(String linkIdentifier) {
        this.linkIdentifier = linkIdentifier;
    }
    /**
     * @return fileNameHeader
     */
    public String getFileNameHeader() {
        return fileNameHeader;
    }
    /**
     * @param fileNameHeader the fileNameHeader to set
     */
    public void setFileNameHeader(String fileNameHeader) {
        this.fileNameHeader = fileNameHeader;
    }
    /**
     * @return langHeader
     */
    public String getLangHeader() {
        return langHeader;
    }
    /**
     * @param langHeader the langHeader to set
     */
    public void setLangHeader(String langHeader) {
        this.langHeader = langHeader;
    }
    /**
     * @return attributionNameHeader
     */
    public String getAttributionNameHeader() {
        return attributionNameHeader;
    }
    /**
     * @param attributionNameHeader the attributionNameHeader to set
     */
    public void setAttributionNameHeader(String attributionNameHeader) {
        this.attributionNameHeader = attributionNameHeader;
    }
    /**
     * @return attributionUrlHeader
     */
    public String getAttributionUrlHeader() {
        return attributionUrlHeader;
    }
    /**
     * @param attributionUrlHeader the attributionUrlHeader to set
     */
    public void setAttributionUrlHeader(String attributionUrlHeader) {
        this.attributionUrlHeader = attributionUrlHeader;
    }
    /**
     * @return templateGeneratedFromHeader
     */
    public String getTemplateGeneratedFromHeader() {
        return templateGeneratedFromHeader;
    }
    /**
     * @param templateGeneratedFromHeader the templateGeneratedFromHeader to set
     */
    public void setTemplateGeneratedFromHeader(String templateGeneratedFromHeader) {
        this.templateGeneratedFromHeader = templateGeneratedFromHeader;
    }
    /**
     * @return namespaceHeader
     */
    public String getNamespaceHeader() {
        return namespaceHeader;
    }
    /**
     * @param namespaceHeader the namespaceHeader to set
     */
    public void setNamespaceHeader(String namespaceHeader) {
        this.namespaceHeader = namespaceHeader;
    }
    /**
     * @return propertyHeader
     */
    public String getPropertyHeader() {
        return propertyHeader;
    }
    /**
     * @param propertyHeader the propertyHeader to set
     */
    public void setPropertyHeader(String propertyHeader) {
        this.propertyHeader = propertyHeader;
    }
    /**
     * @return objectTypeHeader
     */
    public String getObjectTypeHeader() {
        return objectTypeHeader;
    }
    /**
     * @param objectTypeHeader the objectTypeHeader to set
     */
    public void setObjectTypeHeader(String objectTypeHeader) {
        this.objectTypeHeader = objectTypeHeader;
    }
    /**
     * @return contextHeader
     */
    public String getContextHeader() {
        return contextHeader;
    }
    /**
     * @param contextHeader the contextHeader to set
     */
    public void setContextHeader(String contextHeader) {
        this.contextHeader = contextHeader;
    }
    /**
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }
    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /**
     * @return lang
     */
    public String getLang() {
        return lang;
    }
    /**
     * @param lang the lang to set
     */
    public void setLang(String lang) {
        this.lang = lang;
    }
    /**
     * @return attributionNameList
     */
    public List<String> getAttributionNameList() {
        // Created lazily, so this never returns null. Callers add straight to the returned live
        // list.
        if (this.attributionNameList == null) {
            this.attributionNameList = new ArrayList<String>();
        }
        return attributionNameList;
    }
    /**
     * @param attributionNameList the attributionNameList to set
     */
    public void setAttributionNameList(List<String> attributionNameList) {
        // Passing null is allowed; the next get then replaces it with a new empty list, and the
        // caller's reference is no longer held.
        this.attributionNameList = attributionNameList;
    }
    /**
     * @return attributionUrlList
     */
    public List<String> getAttributionUrlList() {
        // Lazily created like the attribution names. Nothing here keeps the two lists the same
        // length.
        if (this.attributionUrlList == null) {
            this.attributionUrlList = new ArrayList<String>();
        }
        return attributionUrlList;
    }
    /**
     * @param attributionUrlList the attributionUrlList to set
     */
    public void setAttributionUrlList(List<String> attributionUrlList) {
        this.attributionUrlList = attributionUrlList;
    }
    /**
     * @return license
     */
    public String getLicense() {
        return license;
    }
    /**
     * @param license the license to set
     */
    public void setLicense(String license) {
        this.license = license;
    }
    /**
     * @return templateGeneratedFrom
     */
    public String getTemplateGeneratedFrom() {
        return templateGeneratedFrom;
    }
    /**
     * @param templateGeneratedFrom the templateGeneratedFrom to set
     */
    public void setTemplateGeneratedFrom(String templateGeneratedFrom) {
        this.templateGeneratedFrom = templateGeneratedFrom;
    }
    /**
     * @return nsMap
     */
    public Map<String, String> getNsMap() {
        // A HashMap, so entries come back in no fixed order, and a repeated key keeps only the
        // last value.
        if (this.nsMap == null) {
            this.nsMap = new HashMap<String, String>();
        }
        return nsMap;
    }
    /**
     * @param nsMap the nsMap to set
     */
    public void setNsMap(Map<String, String> nsMap) {
        this.nsMap = nsMap;
    }
    /**
     * @return propertyList
     */
    public List<String> getPropertyList() {
        // Never null. The field keeps whatever list the setter was given, so changes made through
        // the caller's reference show up here.
        if (this.propertyList == null) {
            this.propertyList = new ArrayList<String>();
        }
        return propertyList;
    }
    /**
     * @param propertyList the propertyList to set
     */
    public void setPropertyList(List<String> propertyList) {
        this.propertyList = propertyList;
    }
    /**
     * @return objectTypeList
     */
    public List<String> getObjectTypeList() {
        // Lazily created. It is filled separately from propertyList, so matching indexes are up to
        // the code that fills them.
        if (this.objectTypeList == null) {
            this.objectTypeList = new ArrayList<String>();
        }
        return objectTypeList;
    }
    /**
     * @param objectTypeList the objectTypeList to set
     */
    public void setObjectTypeList(List<String> objectTypeList) {
        this.objectTypeList = objectTypeList;
    }
    /**
     * @return langList
     */
    public List<String> getLangList() {
        // Never null; an unset list reads as empty rather than missing.
        if (this.langList == null) {
            this.langList = new ArrayList<String>();
        }
        return langList;
    }
    /**
     * @param langList the langList to set
     */
    public void setLangList(List<String> langList) {
        this.langList = langList;
    }
    /**
     * @return objectCommentList
     */
    public List<String> getObjectCommentList() {
        // Never null. By contrast, subjectComment below is a plain String and stays null until
        // set.
        if (this.objectCommentList == null) {
            this.objectCommentList = new ArrayList<String>();
        }
        return objectCommentList;
    }
    /**
     * @param objectCommentList the objectCommentList to set
     */
    public void setObjectCommentList(List<String> objectCommentList) {
        this.objectCommentList = objectCommentList;
    }

    /**
     * @return subjectComment
     */
    public String getSubjectComment() {
        return subjectComment;
    }
    /**
     * @param subjectComment the subjectComment to set
     */
    public void setSubjectComment(String subjectComment) {
        this.subjectComment = subjectComment;
    }
    /**
     * @return contextList
     */
    public List<String> getContextList() {
        // Lazily created and returned live, so edits by any caller are seen by all.
        if (this.contextList == null) {
            this.contextList = new ArrayList<String>();
        }
        return contextList;
    }
    /**
     * @param contextList the contextList to set
     */
    public void setContextList(List<String> contextList) {
        this.contextList = contextList;
    }
    /**
     * @return subjectList
     */
    public List<String> getSubjectList() {
        // Never null. Each subject is expected to pair with an entry in objectListsList by index,
        // but nothing here enforces it.
        if (this.subjectList == null) {
            this.subjectList = new ArrayList<String>();
        }
        return subjectList;
    }
    /**
     * @param subjectList the subjectList to set
     */
    public void setSubjectList(List<String> subjectList) {
        this.subjectList = subjectList;
    }
    /**
     * @return objectListsList
     */
    public List<List<String>> getObjectListsList() {
        // Only the outer list is created here; the inner lists are added by callers and may hold
        // any length.
        if (this.objectListsList == null) {
            this.objectListsList = new ArrayList<List<String>>();
        }
        return objectListsList;
    }
    /**
     * @param objectListsList the objectListsList to set
     */
    public void setObjectListsList(List<List<String>> objectListsList) {
        this.objectListsList = objectListsList;
    }
    /**
     * @return templateMessage
     */
    public TemplateMessage getTemplateMessage() {
        // Not lazily created; returns null until a message is set.
        return templateMessage;
    }
    /**
     * @param templateMessage the templateMessage to set
     */
    public void setTemplateMessage(TemplateMessage templateMessage) {
        this.templateMessage = templateMessage;
    }
    /**
     * @return externalUrlJsonArray
     */
    public JSONArray getExternalUrlJsonArray() {
        // A new empty JSONArray is created on first access, so an unset value serializes as []
        // rather than null.
        if (this.externalUrlJsonArray == null) {
            this.externalUrlJsonArray = new JSONArray();
        }
        return externalUrlJsonArray;
    }
    /**
     * @param externalUrlJsonArray the externalUrlJsonArray to set
     */
    public void setExternalUrlJsonArray(JSONArray externalUrlJsonArray) {
        this.externalUrlJsonArray = externalUrlJsonArray;
    }
    /**
     * @return isExternalUrlMode
     */
    public boolean isExternalUrlMode() {
        // False by default. The setter is named setExternalUrlMode, not setIsExternalUrlMode.
        return isExternalUrlMode;
    }
    /**
     * @param isExternalUrlMode the isExternalUrlMode to set
     */
    public void setExternalUrlMode(boolean isExternalUrlMode) {
        this.isExternalUrlMode = isExternalUrlMode;
    }
    /**
     * @return gadgetInitialPropertyUrl
     */
    public String getGadgetInitialPropertyUrl() {
        return gadgetInitialPropertyUrl;
    }
    /**
     * @param gadgetInitialPropertyUrl the gadgetInitialPropertyUrl to set
     */
    public void setGadgetInitialPropertyUrl(final String gadgetInitialPropertyUrl) {
        this.gadgetInitialPropertyUrl = gadgetInitialPropertyUrl;
    }
    /**
     * @return reserveSubjectColumnJsonObject
     */
    public JSONObject getReserveSubjectColumnJsonObject() {
        // Never null; an unset value reads as an empty JSON object.
        if (this.reserveSubjectColumnJsonObject == null) {
            this.reserveSubjectColumnJsonObject = new JSONObject();
        }
        return reserveSubjectColumnJsonObject;
    }
    /**
     * @param reserveSubjectColumnJsonObject the reserveSubjectColumnJsonObject to set
     */
    public void setReserveSubjectColumnJsonObject(
                    JSONObject reserveSubjectColumnJsonObject) {
            this.reserveSubjectColumnJsonObject = reserveSubjectColumnJsonObject;
    }
    /**
     * @return subjectObjectListJsonArray
     */
    public JSONArray getSubjectObjectListJsonArray() {
        // Never null. A null passed to the setter is replaced with a fresh empty array on the next
        // get.
        if (this.subjectObjectListJsonArray == null) {
            this.subjectObjectListJsonArray = new JSONArray();
        }
        return subjectObjectListJsonArray;
    }
    /**
     * @param subjectObjectListJsonArray the subjectObjectListJsonArray to set
     */
    public void setSubjectObjectListJsonArray(JSONArray subjectObjectListJsonArray) {
        this.subjectObjectListJsonArray = subjectObjectListJsonArray;
    }
}
