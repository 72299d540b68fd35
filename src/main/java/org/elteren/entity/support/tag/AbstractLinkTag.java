package org.elteren.entity.support.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.LocalizedTextUtil;

import java.util.Locale;

import javax.servlet.jsp.tagext.TagSupport;

import org.elteren.entity.support.LinkActionContext;
import org.elteren.service.entity.type.Language;
import org.elteren.util.LinkLocalizedTextUtil;
import org.elteren.util.SystemProperties;

public abstract class AbstractLinkTag extends TagSupport {

    private static final long serialVersionUID = 6325475500354104036L;
    protected String name;

    /**
     * Get text from language properties file.
     * <br/>
     * @param name language properties key
     * @return replaced string
     */
    protected String getValueByName(final String name){
        Language language = LinkActionContext.getPreferedLanguage();
        Locale locale = new Locale(language.getCode());
        return getValueByName(name, locale);
    }

    /**
     * Get text from language properties file.
     * <br/>
     * @param name language properties key
     * @param locale locale of the text
     * @return replaced string
     */
    protected String getValueByName(final String name, final Locale locale){

        if(name != null){
            Class<? extends Object> clazz = ActionContext.getContext().getActionInvocation().getAction().getClass();

            if(clazz == null) return name;

            if(SystemProperties.getInstance().isUseLocalProperty()){
                return LocalizedTextUtil.findText(clazz, name, locale);
            }else{
                return LinkLocalizedTextUtil.findText(clazz.getName(), name, locale);
            }
        }

        return name;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
