/*
 * Prints an img element from the src, alt and cssClass tag attributes. In page edit mode the same
 * img is wrapped in a container with a Change Image label; otherwise the bare img is printed. The
 * element always carries the changeImageSource class, in both modes, and the tag has no body
 * output.
 */
package org.elteren.entity.support.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.util.CommonUtilAccessor;

public class ImageChange extends AbstractLinkTag{

    private static final long serialVersionUID = 2821729529689224281L;

    private static final Logger LOGGER = Logger.getLogger(ImageChange.class);

    private String src;
    private String alt;
    private String cssClass;



    /**
     * The whole output is produced at start tag and any body is skipped; IOExceptions from the
     * writer are logged and not rethrown.
     */
    public int doStartTag() {
        try {

            JspWriter out = pageContext.getOut();
            if(CommonUtilAccessor.getSessionUtil().isPageEditMode()){
                out.print(getEditImageTag());
            }else{
                out.print(getImageTag());
            }

        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return SKIP_BODY;
    }

    /**
     * Blank or null src and alt are left out entirely instead of written as empty attributes.
     * cssClass is appended after the fixed class: cssClass "logo" gives class='changeImageSource
     * logo', while a blank cssClass gives class='changeImageSource'.
     */
    private String getImageTag(){
        StringBuilder sb = new StringBuilder();
        sb.append("<img ");
        if(StringUtils.isNotBlank(src)){
            sb.append("src='" + src + "' ");
        }
        if(StringUtils.isNotBlank(alt)){
            sb.append("alt='" + alt + "' ");
        }
        String className = "changeImageSource";
        if(StringUtils.isNotBlank(cssClass)){
            className = className + " " + cssClass;
        }
        sb.append("class='" + className + "' ");
        sb.append("/>");
        return sb.toString();
    }

    /**
     * Reuses getImageTag so the edit and normal outputs share the same img markup and differ only
     * by the surrounding label and divs.
     */
    private String getEditImageTag(){
        StringBuilder sb = new StringBuilder();
        sb.append("<div class='changeImageContainer'>");
        sb.append("<div class='changeImageText'>Change Image</div>");
        sb.append("<div>" + getImageTag() + "</div>");
        sb.append("</div>");
        return sb.toString();
    }

    public String getSrc() {
        return src;
    }
    public void setSrc(String src) {
        this.src = src;
    }
    public String getAlt() {
        return alt;
    }
    public void setAlt(String alt) {
        this.alt = alt;
    }
    public String getCssClass() {
        return cssClass;
    }
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }



}
