/*
 * Binds the shared API result converter to CommonApiEntityResult, so API results are converted
 * using that entity type.
 */
package org.elteren.util;

import org.elteren.common.result.entity.CommonApiEntityResult;
import org.elteren.common.util.LinkCommonApiResultConverter;

/**
 * APIの返値をJSONで返却するのに使用するクラス
 * 
 */
public class ApiResultConverter extends LinkCommonApiResultConverter<CommonApiEntityResult> {

    /**
     * コンストラクタ
     */
	public ApiResultConverter() {
	    super(CommonApiEntityResult.class);
	}
}
