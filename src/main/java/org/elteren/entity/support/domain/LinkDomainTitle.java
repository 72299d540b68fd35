package org.elteren.entity.support.domain;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.param.AbstractMultiLanguage;
import org.elteren.service.entity.type.Language;

/**
 * Title text for one LinkDomainTitleType, held per language through AbstractMultiLanguage.
 */
public class LinkDomainTitle extends AbstractMultiLanguage<String> {
    private LinkDomainTitleType type;

    public LinkDomainTitle(LinkDomainTitleType type, String content, Language lang) {
        super.set(content, lang);
        this.type = type;
    }

    /**
     * Retrieve title type.
     *
     * @return title type.
     */
    public LinkDomainTitleType getType() {
        return type;
    }

    /**
     * Is there any content to get input value?
     *
     * @param content
     * @return true if there is any content.
     */
    @Override
    public boolean hasContent(String content) {
        // An empty string counts as no content, but whitespace-only text counts as content.
        return StringUtils.isNotEmpty(content);
    }

    @Override
    public String getDefault() {
        // The fallback is an empty string, never null.
        return StringUtils.EMPTY;
    }
}
