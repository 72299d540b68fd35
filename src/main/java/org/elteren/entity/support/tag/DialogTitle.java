/*
 * Renders the tag's buffered body as a dialog title inside a jQuery UI title bar div and span,
 * only in page edit mode. Outside edit mode the buffered body is dropped, so no title appears.
 */
package org.elteren.entity.support.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.elteren.util.CommonUtilAccessor;

public class DialogTitle extends BodyTagSupport{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7504099314501397871L;

    private static final Logger LOGGER = Logger.getLogger(DialogTitle.class);

    /**
     * Built at end tag, after the body has been buffered; IOExceptions from printing are logged
     * and swallowed.
     */
    public int doEndTag () {
        try {

            JspWriter out = pageContext.getOut();
            if(CommonUtilAccessor.getSessionUtil().isPageEditMode()){
                out.print(getHtml());
            }

        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return SKIP_BODY;
    }

    private String getHtml(){

        BodyContent bodycontent = getBodyContent();

        StringBuilder sb = new StringBuilder();
        sb.append("<div class='ui-dialog-titlebar ui-widget-header ui-corner-all ui-helper-clearfix'>");
        sb.append("<span class='ui-dialog-title'>");
        // Null for an empty tag body, producing an empty title span.
        if(bodycontent != null){
            sb.append(bodycontent.getString());
        }
        sb.append("</span>");
        sb.append("</div>");
        return sb.toString();
    }

}
