/*
 * Finds public works whose stored file resource URL starts with a phrase pulled out of an external
 * URL. getWorkListByExternalUrl gets the phrase from getUrlPhrase, asks a FileResourceAccessor for
 * matching work ids, loads each id through the injected WorkLogic, and keeps only the public
 * works.
 */
package org.elteren.logic.gadget;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.entity.result.LinkWork;
import org.elteren.logic.WorkLogic;
import org.elteren.service.accessor.db.FileResourceAccessor;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SecurityLevel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GadgetLogic {
    private static final Logger LOGGER = Logger.getLogger(GadgetLogic.class);
    
    @Autowired
    private WorkLogic workLogic;
    
    /**
     * @param externalUrl
     * @param index
     * @return List<LinkWork>
     */
    public List<LinkWork> getWorkListByExternalUrl(String externalUrl, Index index) {
        List<LinkWork> list = new ArrayList<LinkWork>();
        
        // A blank input, or a URL without the expected path segment, gives null here, so an empty
        // list is returned before any query runs.
        String phrase = getUrlPhrase(externalUrl);
        if (StringUtils.isBlank(phrase)) {
            return list;
        }
        LOGGER.info("External url phrase : " + phrase);
        
        FileResourceAccessor fileResourceAccessor= new FileResourceAccessor();
        // The caller's index is passed here, so only the requested page of matching work ids
        // is fetched, and the caller's index also caps how many works are returned.
        List<Object> workIdList = fileResourceAccessor.getWorkIdListByUrlStartWith(phrase, index);
        for (Object object : workIdList) {
            // The accessor returns plain objects, and each one is cast to Long before its work is
            // loaded.
            Long workId = (Long)object;
            
            LinkWork linkWork = workLogic.getLinkWorkById(workId.longValue());
            
            // Works whose security level is not the public value are skipped, so they do not count
            // toward the limit checked below.
            if(!SecurityLevel.PUBLIC.getValue().equals(linkWork.getSecurityLevel())) {
                continue;
            }
            
            list.add(linkWork);
            
            // The loop stops as soon as the number of kept works equals the index's end index.
            if (list.size() == index.getEndIndex()) {
                break;
            }
        }
        
        return list;
    }
    
    /**
     * @param externalUrl
     * @return String
     */
    private String getUrlPhrase(String externalUrl) {
        if(StringUtils.isBlank(externalUrl)) {
            return null;
        }
        
        String exp = "^http[s]?://.*(/class/c[a-z]+[0-9]{1,5}[s|u][0-9]{1,6}i/).*";
        Pattern p = Pattern.compile(exp);
        Matcher m = p.matcher(externalUrl);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }
}
