package org.elteren.entity.support.domain;

/**
 * Each constant carries a key string. addTitle receives that key and maps it back here to the
 * constant.
 */
public enum LinkDomainTitleType {
    /**
     * Common title.
     */
    COMMON("common.title"),

    /**
     * Title of content pages (work, application, paper..)
     */
    CONTENT("content.title"),

    /**
     * Title of file upload.
     */
    FILE_CONTENT("file.content.title"),

    /**
     * Title of homepage.
     */
    HOME("home"),

    /**
     * Title of tutorial.
     */
    TUTORIAL("tutorial"),

    /**
     * Title of page belongs to template.
     */
    TEMPLATE("template"),

    /**
     * Title of form belongs to template.
     */
    TEMPLATE_FORM("template.form"),

    /**
     * Title of link belongs to template.
     */
    TEMPLATE_LINK("template.link"),

    /**
     * Title of upload page.
     */
    UPLOAD("upload"),

    /**
     * Title of work form.
     */
    WORK_FORM("work.form"),

    /**
     * Title of work list.
     */
    WORK_LIST("work.list");


    private String name;

    /**
     * Constructor.
     */
    LinkDomainTitleType(final String title) {
        this.name = title;
    }

    /**
     * Get Name of Sub Title Type
     *
     * @return name of Sub Title Type
     */
    public String getValue() {
        return name;
    }

    /**
     * Linear lookup by key. An unknown or null name returns null rather than throwing, so callers
     * must handle null.
     */
    public static LinkDomainTitleType getValue(final String name) {
        for (LinkDomainTitleType subTitle : values()) {
            // Matching is exact and case-sensitive, e.g. "Home" does not match "home".
            if (subTitle.getValue().equals(name)) {
                return subTitle;
            }
        }
        return null;
    }
}
