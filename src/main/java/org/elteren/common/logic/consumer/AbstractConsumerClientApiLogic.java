package org.elteren.common.logic.consumer;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.elteren.common.api.service.LinkCommonApiJson;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.util.HttpRestClient;
import org.elteren.common.util.HttpRestClient.HttpRestClientBuilder;
import org.elteren.common.util.HttpRestClientResponse;
import org.elteren.service.entity.type.SortOrder;

/**
 * Base of the clients of another system's consumer API: POST calls under the system's base URL
 * with its HTTP credentials, answers read as JSON lists of common.api.entity classes.
 */
public abstract class AbstractConsumerClientApiLogic {

	private static final Logger LOGGER = Logger.getLogger(AbstractConsumerClientApiLogic.class);

	private final String baseUrl;

	private final String httpUser;

	private final String httpPwd;

	/**
	 * @param baseUrl base URL of the system, ending with "/"
	 * @param httpUser HTTP basic user name
	 * @param httpPwd HTTP basic password
	 */
	protected AbstractConsumerClientApiLogic(String baseUrl, String httpUser, String httpPwd) {
		this.baseUrl = baseUrl;
		this.httpUser = httpUser;
		this.httpPwd = httpPwd;
	}

	/**
	 * @param path path below the base URL, e.g. "consumer/user/getUserListByIds"
	 * @return a POST builder for it
	 */
	protected HttpRestClientBuilder post(String path) {
		return HttpRestClientBuilder.create().baseUrl(baseUrl + path).method(HttpRestClientBuilder.MethodType.POST)
				.credentials(httpUser, httpPwd);
	}

	/**
	 * Adds the parameters of a list call: consumerRequestEntityParts (repeated, constant names),
	 * sortField, sortOrder (ASCENDING/DESCENDING), start and size.
	 */
	protected HttpRestClientBuilder listParams(HttpRestClientBuilder builder, List<ConsumerRequestEntityPart> requestEntityParts,
			String sortField, SortOrder sortOrder, int start, int size) {
		return builder.params("consumerRequestEntityParts", requestEntityParts).param("sortField", sortField).param("sortOrder", sortOrder)
				.param("start", start).param("size", size);
	}

	/**
	 * Sends the call and fails on any answer but 2xx.
	 */
	protected HttpRestClientResponse send(HttpRestClientBuilder builder) throws IOException {
		HttpRestClient client = builder.build();
		HttpRestClientResponse response = client.getHttpResponse();
		if (response.getResponseStatus() != HttpRestClientResponse.ResponseStatus.OK) {
			throw new IOException("consumer call answered " + response.getStatusCode() + ": " + response.getResponseBody());
		}
		return response;
	}

	/**
	 * @return the list the call answers, or null when the call fails (logged)
	 */
	protected <E> List<E> getList(HttpRestClientBuilder builder, Class<E> elementClass) {
		try {
			return LinkCommonApiJson.fromJsonList(send(builder).getResponseBody(), elementClass);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} catch (RuntimeException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return null;
	}
}
