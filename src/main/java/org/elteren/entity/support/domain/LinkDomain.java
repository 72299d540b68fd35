package org.elteren.entity.support.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elteren.service.entity.type.Language;

/**
 * Service domain with a parent link, child IDs, titles per type and language, and asset URL lists.
 * It counts as available only when its id is not blank.
 */
public class LinkDomain {

    /** url of service domain */
    private String id;

    /** Service domain name */
    private String name;

    private boolean authorize;
    private List<LinkDomainModerator> moderatorList;
    private List<LinkDomainTitle> titleList;

    // Parent：base url parent, if root is null.
    private LinkDomain parent;

    // ID Of Children：if chain is bottom is null.
    private List<String> childrenIdList;

    //CSS link urls list
    private List<String> cssList;

    //java script urls list
    private List<String> jsList;

    //image urls list
    private List<String> imageList;

    //Tutorial
    private List<String> tutorialList;

    //Gadget Tutorial
    private List<String> gadgetTutorialList;

    //Priority
    private int priority;

    public LinkDomain() {
    }

    public LinkDomain(String id, String name, boolean authorize) {
        this.id = id;
        this.name = name;
        this.authorize = authorize;
    }

    /**
     * return unavailable domain when there is no ID.
     */
    public boolean isNotAvailable() {
        return !isAvailable();
    }

    /**
     * return available domain when there is ID.
     */
    public boolean isAvailable() {
        // A null, empty or whitespace-only id counts as unavailable.
        return StringUtils.isNotBlank(this.id);
    }

    /**
     * When this domain has a parent.
     */
    public boolean isParentAvailable() {
        // Always gives the same result as isNotRoot.
        if (parent == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * When the domain is the top of the domain tree.
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * When there is a parent of this domain.
     */
    public boolean isNotRoot() {
        return !isRoot();
    }

    /**
     * When there are no children.
     */
    public boolean isBottom() {
        // A null or empty children list both count as having no children.
        return childrenIdList == null || childrenIdList.isEmpty();
    }

    /**
     * When there are any children.
     */
    public boolean isNotBottom() {
        return !isBottom();
    }

    /**
     * Get URL of ID.
     *
     * @return url of service domain.
     */
    public String getId() {
        return id;
    }

    /**
     * Set URL of ID.
     *
     * @param id url of service domain.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get name of service domain.
     *
     * @return name of service domain.
     */
    public String getName() {
        return name;
    }

    /**
     * Set name of service domain.
     *
     * @param name of service domain.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike isNeedAcceptation.
     *
     * @return false to need acceptation for registered account enter this domain.
     */
    public boolean isNoNeedAcceptation() {
        return !isNeedAcceptation();
    }

    /**
     * Need for acceptation by moderator, when domain users enter into the domain.
     *
     * @return true to need acceptation for registered account enter this domain.
     */
    public boolean isNeedAcceptation() {
        // Needing acceptation is exactly the authorize flag.
        return isAuthorize();
    }


    /**
     * Need for acceptation by moderator, when domain users enter into the domain.
     *
     * @return true to need acceptation for registered account enter this domain.
     */
    public boolean isAuthorize() {
        return authorize;
    }

    /**
     * Set authorize.
     *
     * @param authorize true activate authorization.
     */
    public void setAuthorize(boolean authorize) {
        this.authorize = authorize;
    }

    /**
     * Retrieve List of moderator which control this domain.
     *
     * @return moderators which control this domain
     */
    public List<LinkDomainModerator> getModeratorList() {
        // Like the other list getters, this creates and keeps an empty list on first access.
        // Callers can add to the returned list and the change persists.
        if (moderatorList == null) {
            moderatorList = new ArrayList<LinkDomainModerator>();
        }
        return moderatorList;
    }

    /**
     * set moderator list.
     *
     * @param moderatorList List of moderator which control this domain.
     */
    public void setModeratorList(List<LinkDomainModerator> moderatorList) {
        // Stores the given reference. Passing null makes the next getter create a fresh empty
        // list.
        this.moderatorList = moderatorList;
    }

    /**
     * Retrieve multilingual title.
     *
     * @param type
     * @param lang
     * @return multilingual title
     */
    public String getTitle(final LinkDomainTitleType type, final Language lang) {
        // A missing title type gives an empty string, not null.
        LinkDomainTitle title = getTitle(type);
        if (title != null) {
            return title.get(lang);
        } else {
            return StringUtils.EMPTY;
        }
    }

    /**
     * Add multilingual title.
     *
     * @param type
     * @param content
     * @param lang
     */
    public void addTitle(final String type, final String content, final String lang) {
        LinkDomainTitle title = null;
        Language language = Language.getLanguage(lang);
        // An unrecognized type string gives null. The title is then stored under a null type, and
        // later unknown types share that same entry.
        LinkDomainTitleType titleType = LinkDomainTitleType.getValue(type);
        // Keeps at most one title object per type. Repeat calls for the same type update that
        // object for the given language instead of adding a list entry.
        for (LinkDomainTitle t : getTitleList()) {
            if (t.getType() == titleType) {
                title = t;
                break;
            }
        }
        if (title != null) {
            title.set(content, language);
        } else {
            getTitleList().add(new LinkDomainTitle(titleType, content, language));
        }
    }

    /**
     * Retrieve multilingual title object.
     *
     * @param type
     * @return multilingual title object
     */
    private LinkDomainTitle getTitle(final LinkDomainTitleType type) {
        // Linear search, first match wins. addTitle keeps types unique, so there is at most one
        // match.
        for (LinkDomainTitle title : getTitleList()) {
            if (title.getType() == type) {
                return title;
            }
        }
        return null;
    }

    /**
     * Retrieve title list.
     *
     * @return title list
     */
    private List<LinkDomainTitle> getTitleList() {
        if (titleList == null) {
            titleList = new ArrayList<LinkDomainTitle>();
        }
        return titleList;
    }

    /**
     * @return parent domain.
     */
    public LinkDomain getParent() {
        return parent;
    }

    /**
     * set parent domain.
     *
     * @param parent parent domain.
     */
    public void setParent(LinkDomain parent) {
        // Passing null makes this domain a root.
        this.parent = parent;
    }

    /**
     * Get ID list of children.
     *
     * @return ID list of children.
     */
    public List<String> getChildrenIdList() {
        if (childrenIdList == null) {
            childrenIdList = new ArrayList<String>();
        }
        return childrenIdList;
    }

    /**
     * Set ID list of children.
     *
     * @param childrenIdList ID list of children.
     */
    public void setChildrenIdList(List<String> childrenIdList) {
        this.childrenIdList = childrenIdList;
    }

    /**
     * @return css link urls list.
     */
    public List<String> getCssList() {
        if (this.cssList == null) {
            this.cssList = new ArrayList<String>();
        }
        return cssList;
    }

    /**
     * Set css link urls list.
     *
     * @param cssList css link urls list.
     */
    public void setCssList(List<String> cssList) {
        this.cssList = cssList;
    }

    /**
     * @return js link urls list.
     */
    public List<String> getJsList() {
        if (jsList == null) {
            jsList = new ArrayList<String>();
        }
        return jsList;
    }

    /**
     * Set js link urls list.
     *
     * @param jsList js link urls list.
     */
    public void setJsList(List<String> jsList) {
        this.jsList = jsList;
    }

    /**
     * @return image link urls list.
     */
    public List<String> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<String>();
        }
        return imageList;
    }

    /**
     * Set image link urls list.
     *
     * @param imageList image link urls list.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * @return tutorial list
     */
    public List<String> getTutorialList() {
        if (this.tutorialList == null) {
            this.tutorialList = new ArrayList<String>();
        }
        return this.tutorialList;
    }

    /**
     * set tutorial list
     *
     * @param tutorialList
     */
    public void setTutorialList(List<String> tutorialList) {
        this.tutorialList = tutorialList;
    }

    /**
     * @return gadget tutorial list
     */
    public List<String> getGadgetTutorialList() {
        if (this.gadgetTutorialList == null) {
            this.gadgetTutorialList = new ArrayList<String>();
        }
        return this.gadgetTutorialList;
    }

    /**
     * set gadget tutorial list
     *
     * @param gadgetTutorialList
     */
    public void setGadgetTutorialList(List<String> gadgetTutorialList) {
        this.gadgetTutorialList = gadgetTutorialList;
    }

    /**
     * Priority
     *
     * @return priority of the domain
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Priority
     *
     * @param priority of the domain
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
