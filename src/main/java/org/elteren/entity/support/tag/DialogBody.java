/*
 * Wraps the tag's buffered body in a dialog content div and writes it only in page edit mode.
 * Outside edit mode the buffered body is discarded, so the content never reaches the page.
 */
package org.elteren.entity.support.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.elteren.util.CommonUtilAccessor;

public class DialogBody extends BodyTagSupport{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8836204430418373755L;

    private static final Logger LOGGER = Logger.getLogger(DialogBody.class);

    /**
     * Runs after the body has been buffered; an IOException while printing is logged and not
     * rethrown, so page rendering continues.
     */
    public int doEndTag() {
        try {

            JspWriter out = pageContext.getOut();
            if(CommonUtilAccessor.getSessionUtil().isPageEditMode()){
                out.print(getDialogContent());
            }

        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }

        return SKIP_BODY;
    }

    private String getDialogContent(){

        BodyContent bodycontent = getBodyContent();

        StringBuilder sb = new StringBuilder();
        sb.append("<div class='ui-dialog-content ui-widget-content'>");
        // Null for an empty tag body, which yields just the opening and closing div.
        if(bodycontent != null){
            sb.append(bodycontent.getString());
        }
        sb.append("</div>");
        return sb.toString();
    }

}
