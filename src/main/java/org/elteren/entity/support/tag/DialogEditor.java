/*
 * Renders an edit icon, a prompt and a hidden input carrying this tag's id attribute, followed by
 * the tag's buffered body in a hidden div whose id is that same id. Everything is written only in
 * page edit mode; otherwise the body is discarded. The shared id is what ties the icon to the
 * hidden dialog markup on the page.
 */
package org.elteren.entity.support.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.elteren.util.CommonUtilAccessor;
import org.elteren.util.ServletUtil;

public class DialogEditor extends BodyTagSupport{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8836204430418373755L;

    private static final Logger LOGGER = Logger.getLogger(DialogEditor.class);

    /**
     * Output happens only at end tag, once the body is fully buffered; an IOException while
     * printing is logged and not rethrown.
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
        // The context path is prefixed to the image URL so the icon resolves under the
        // application's deployment path.
        String ctxPath = ServletUtil.getContextPath();
        BodyContent bodycontent = getBodyContent();

        StringBuilder sb = new StringBuilder();
        sb.append("<div class='dialogEditContainer'>");
        sb.append("<img class='dialogEditImage' src='" + ctxPath + "/img/edit-dialog.png'/>");
        sb.append("<span>Please click the icon to edit dialog</span>");
        // The id comes from the inherited id tag attribute; when it is unset the text null is
        // written here and in the div below.
        sb.append("<input type='hidden' class='dialogEditContainerId' value='" + id + "'/>");

        // The content starts hidden through display:none and sits in the same outer container as
        // the icon.
        sb.append("<div id=" + id + " class='dialog-edit-container' style='display:none'>");
        if(bodycontent != null){
            sb.append(bodycontent.getString());
        }
        sb.append("</div>");
        sb.append("</div>");
        return sb.toString();
    }

}
