/*
 * Restricts the inherited work search indexing to one domain: isValid accepts an entity id only
 * when workAccessor finds that work at SecurityLevel.PUBLIC for the domainId fixed at
 * construction.
 */
package org.elteren.util;

import org.elteren.entity.search.logic.indexer.WorkSearchIndexCreatorLogic;
import org.elteren.service.entity.db.Work;
import org.elteren.service.entity.type.SecurityLevel;

public class CustomWorkIndexCreatorLogic extends WorkSearchIndexCreatorLogic {

    private String domainId;

    /**
     * コンストラクター
     */
    public CustomWorkIndexCreatorLogic(String domainId){
        this.domainId = domainId;
    }

    @Override
    protected boolean isValid(long entityId) {
        // valid only when the work is found as public in this domain.
       final Work work = workAccessor.findById(entityId, SecurityLevel.PUBLIC, domainId);
       if (work != null){
           return true;
       }
        return false;
    }
}
