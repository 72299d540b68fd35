/*
 * Prints the localized text for the name attribute, looked up in the preferred language through
 * AbstractLinkTag, and skips any body.
 */
package org.elteren.entity.support.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

public class Text extends AbstractLinkTag {

    private static final long serialVersionUID = -6823727895643557306L;

    private static final Logger LOGGER = Logger.getLogger(Text.class);

    public int doStartTag() {
        try {

            // A null name is passed through unchanged, and JspWriter prints a null String as the
            // text null.
            String body = getValueByName(name);
            JspWriter out = pageContext.getOut();
            out.print(body);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return SKIP_BODY;
    }

}
