package org.elteren.common.util;

import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.elteren.common.exception.LinkException;

/**
 * Result of an account request at the user system: the {@code user_result} parameter it sends back
 * after sign-in (Base64 of a JSON object) or the JSON body of a failed REST call. Its fields
 * {@code error_code} and {@code error_message} are blank or absent on success.
 */
public class LinkCommonSocialUserAccountUtil {

	private final String errorCode;

	private final String errorMessage;

	private LinkCommonSocialUserAccountUtil(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public static class LinkCommonSocialUserAccountUtilBuilder {

		/**
		 * @param payload JSON text, or Base64 of it
		 * @throws LinkException when the payload is blank or no JSON object
		 */
		public static LinkCommonSocialUserAccountUtil createInstanse(String payload) throws LinkException {
			String text = StringUtils.trimToEmpty(payload);
			if (!text.startsWith("{")) {
				text = new String(Base64.decodeBase64(text), StandardCharsets.UTF_8).trim();
			}
			if (!text.startsWith("{")) {
				throw new LinkException("not an account result: " + payload);
			}
			try {
				JSONObject json = JSONObject.fromObject(text);
				return new LinkCommonSocialUserAccountUtil(json.optString("error_code", null), json.optString("error_message", null));
			} catch (RuntimeException e) {
				throw new LinkException("not an account result: " + payload, e);
			}
		}
	}
}
