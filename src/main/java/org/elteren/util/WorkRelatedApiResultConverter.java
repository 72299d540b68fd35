/*
 * Binds the shared API result converter to WorkRelatedIdeaEntityApiResult, so converted results
 * are created as that type.
 */
package org.elteren.util;

import org.elteren.common.util.LinkCommonApiResultConverter;
import org.elteren.entity.result.WorkRelatedIdeaEntityApiResult;

public class WorkRelatedApiResultConverter extends LinkCommonApiResultConverter<WorkRelatedIdeaEntityApiResult> {

    public WorkRelatedApiResultConverter() {
        super(WorkRelatedIdeaEntityApiResult.class);
    }
}
