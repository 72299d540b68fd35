/*
 * Prints the localized text for the name attribute in the preferred language. In page edit mode
 * the text is wrapped in a span with an edit icon, an input name derived from the key and a hidden
 * input holding the same key's text in the default language; otherwise the plain text is printed.
 */
package org.elteren.entity.support.tag;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.service.entity.type.Language;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.ServletUtil;

public class TextEdit extends AbstractLinkTag{

    private static final long serialVersionUID = -4440647226476774247L;

    private static final Logger LOGGER = Logger.getLogger(TextEdit.class);

    /**
     * Fixed at class load, so every lookup for the hidden default text uses the default language,
     * whatever the visitor prefers.
     */
    private static final Locale DEFAULT_LOCALE = new Locale(Language.getDefault().getCode());

    private String className;

    /**
     * The text is looked up once and reused in both modes; IOExceptions are logged and swallowed,
     * and any body is skipped.
     */
    public int doStartTag() {
        try {

            String body = getValueByName(name);
            JspWriter out = pageContext.getOut();
            if(CommonUtilAccessor.getSessionUtil().isPageEditMode()){
                out.print(getTextHtml(body));
            }else{
                out.print(body);
            }

        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return SKIP_BODY;
    }

    /**
     * The visible value is inserted as it is, while the default-language text goes into a
     * single-quoted attribute and is therefore escaped first.
     */
    protected String getTextHtml(final String value){
        String ctxPath = ServletUtil.getContextPath();
        StringBuilder sb = new StringBuilder();
        sb.append("<span class='textEditContainer'>");
        sb.append("<img class='textEditImage' src='" + ctxPath + "/img/edit-text.png'/>");
        sb.append("<span class='textEditValue " + getClassName() + "'");
        sb.append("name='" + getInputName(name) + "' ");
        sb.append(">" + value + "</span>");
        sb.append("<input type='hidden' class='defaultTextCode' value='" + escapeAttribute(getValueByName(name, DEFAULT_LOCALE)) + "'/>");
        sb.append("</span>");
        return sb.toString();
    }

    /**
     * Dots become underscores, so the key page.title yields the name page_title.
     */
    private String getInputName(String name){
        return name.replace(".", "_");
    }

    /**
     * escapeHtml4 leaves apostrophes untouched, so they are replaced with &#39; to keep the
     * single-quoted value attribute intact; It's <b> becomes It&#39;s &lt;b&gt;.
     */
    private static String escapeAttribute(final String value){
        if(value == null) return null;
        return StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
    }

    /**
     * Returns an empty string for a blank value so the class attribute never contains the text
     * null.
     */
    public String getClassName() {
        if(StringUtils.isBlank(className)) return "";
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }


}
