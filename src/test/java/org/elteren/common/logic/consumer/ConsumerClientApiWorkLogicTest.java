/*
 * Checks the consumer client against a local HTTP server that records each request and sends back
 * whatever the test sets. The start and stop methods create and remove that server for every test.
 * The round-trip test builds its answer by running a real consumer action's list writer on a mock
 * response. It then checks the path, the headers and the form body the client sent, and the work
 * list the client parsed. The second test checks that a refused call gives null.
 */
package org.elteren.common.logic.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.elteren.common.api.entity.ApiCityTag;
import org.elteren.common.api.entity.ApiLangValue;
import org.elteren.common.api.entity.ApiLicense;
import org.elteren.common.api.entity.ApiTag;
import org.elteren.common.api.entity.ApiUser;
import org.elteren.common.api.entity.ApiWork;
import org.elteren.common.api.entity.ApiWorkFile;
import org.elteren.ation.consumer.AbstractConsumerAction;
import org.elteren.common.consumer.api.helper.ConsumerRequestEntityPart;
import org.elteren.common.logic.login.LoginProviderLogic;
import org.elteren.service.entity.type.SortOrder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A work list written by a consumer action, fetched over HTTP by the client.
 */
public class ConsumerClientApiWorkLogicTest {

	/**
	 * A fresh server is created in start and stopped in stop, so no test sees another's requests.
	 */
	private HttpServer server;

	/**
	 * The handler reads answer and status on the server thread when a request comes in, so each
	 * test must set both before calling the client.
	 */
	private String answer;

	private int status;

	/**
	 * path, token, authorization and body hold the last request the handler saw and are checked
	 * after the client returns.
	 */
	private String path;

	private String token;

	private String authorization;

	private String body;

	@Before
	public void start() throws Exception {
		// The test expects the client to send this property's value as the request_token header.
		// stop clears it so it does not leak into other tests.
		System.setProperty("consumer.request.token", "tok");
		// Port 0 lets the system choose a free port; the tests build the base URL from
		// server.getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				path = exchange.getRequestURI().getPath();
				token = exchange.getRequestHeaders().getFirst("request_token");
				authorization = exchange.getRequestHeaders().getFirst("Authorization");
				// The body is URL-decoded so the assertion can compare readable form text such as
				// workIds=42&workIds=43.
				body = URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8");
				// Encoding as UTF-8 keeps the Japanese values intact, and the byte length is sent
				// as the exact content length.
				byte[] bytes = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				// Closing the response body ends the exchange, so the client's read can finish.
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("consumer.request.token");
	}

	@Test
	public void workListRoundTrip() throws Exception {
		ApiWork work = new ApiWork();
		work.setId(42);
		work.setFormalId("rdf1s42i");
		// A fixed millisecond time lets the round trip be checked to the millisecond.
		work.setCreatedDate(new Date(1234567890123L));
		work.setSecurityLevel("public");
		work.setLikeCount(7);
		work.setNames(Arrays.asList(lang("ja", "データ"), lang("en", "Data")));
		ApiUser creator = new ApiUser();
		creator.setId(5);
		creator.setNames(Arrays.asList(lang("en", "Alice")));
		work.setCreatedUser(creator);
		// The null collaborator checks that a null list element comes back as null.
		work.setCollaborators(Arrays.asList(creator, null));
		ApiTag tag = new ApiTag();
		tag.setTagId(3);
		tag.setNames(Arrays.asList(lang("en", "bus")));
		work.setTags(Arrays.asList(tag));
		ApiCityTag city = new ApiCityTag();
		city.setMicCode("13101");
		city.setDisplayNamePrefectures(Arrays.asList(lang("ja", "東京都")));
		work.setCityTags(Arrays.asList(city));
		ApiWorkFile file = new ApiWorkFile();
		file.setFileName("a.csv");
		file.setDownloadCount(9);
		ApiLicense license = new ApiLicense();
		license.setUrl("http://license.example/by");
		file.setLicense(license);
		work.setWorkFiles(Arrays.asList(file));
		List<ApiWork> works = new ArrayList<ApiWork>();
		works.add(work);
		// The answer is JSON from a real consumer action, so the test proves the writer and the
		// client agree on the format.
		answer = produce(works);
		status = 200;

		// Ids 42 and 43 are asked for, but the server sends the same answer whatever is asked. So
		// a result of size 1 comes from the answer, not from any filter.
		List<ApiWork> read = new ConsumerClientApiWorkLogic("http://localhost:" + server.getAddress().getPort() + "/", "user", "pwd")
				.getApiWorkListByWorkIds(Arrays.asList(42L, 43L), Arrays.asList(ConsumerRequestEntityPart.WORK_NAME,
						ConsumerRequestEntityPart.WORK_COLLABORATORS), "id", SortOrder.DESCENDING, 0, 2);

		assertEquals("/consumer/userlinkdata/searchWorkListByItsIds", path);
		assertEquals("tok", token);
		assertEquals("Basic " + Base64.encodeBase64String("user:pwd".getBytes()), authorization);
		// Each list value becomes its own repeated parameter in the given order, followed by the
		// sort and paging fields.
		assertEquals("workIds=42&workIds=43&consumerRequestEntityParts=WORK_NAME&consumerRequestEntityParts=WORK_COLLABORATORS"
				+ "&sortField=id&sortOrder=DESCENDING&start=0&size=2", body);
		assertEquals(1, read.size());
		ApiWork back = read.get(0);
		assertEquals(42, back.getId());
		assertEquals("rdf1s42i", back.getFormalId());
		assertEquals(1234567890123L, back.getCreatedDate().getTime());
		// The updated date was never set, so it must stay null after the round trip.
		assertNull(back.getUpdatedDate());
		assertEquals("public", back.getSecurityLevel());
		assertEquals(7, back.getLikeCount());
		assertEquals("データ", back.getNames().get(0).getValue());
		assertEquals("en", back.getNames().get(1).getLangCode());
		assertEquals("Alice", back.getCreatedUser().getNames().get(0).getValue());
		assertEquals(5, back.getCollaborators().get(0).getId());
		assertNull(back.getCollaborators().get(1));
		assertEquals(3, back.getTags().get(0).getTagId());
		assertEquals("東京都", back.getCityTags().get(0).getDisplayNamePrefectures().get(0).getValue());
		assertEquals(9, back.getWorkFiles().get(0).getDownloadCount());
		assertEquals("http://license.example/by", back.getWorkFiles().get(0).getLicense().getUrl());
	}

	@Test
	public void refusedCallGivesNull() {
		answer = "Forbidden";
		status = 403;
		// A 403 with a plain-text body must give null instead of a parsed list.
		assertNull(new ConsumerClientApiWorkLogic("http://localhost:" + server.getAddress().getPort() + "/", "user", "pwd")
				.getApiWorkListByAppIds(Arrays.asList(1L), new ArrayList<ConsumerRequestEntityPart>(), "id", SortOrder.ASCENDING, 0, 10));
		// The path shows the request still went to the application-ids endpoint.
		assertEquals("/consumer/work/getWorkListByAppIds", path);
	}

	/** the answer a consumer action writes for the list */
	private static String produce(List<?> list) throws Exception {
		LoginProviderLogic.addOAuthProvider(1, "facebook", null, null, null, null, "1", null);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The anonymous subclass's execute only writes the list, so the writer runs without any
		// request handling.
		AbstractConsumerAction action = new AbstractConsumerAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public String execute() {
				outputWorkListForStream(list);
				return null;
			}
		};
		action.setServletResponse(response);
		action.execute();
		assertEquals("application/json; charset=UTF-8", response.getContentType());
		return new String(response.getContentAsByteArray(), "UTF-8");
	}

	private static ApiLangValue lang(String langCode, String value) {
		ApiLangValue langValue = new ApiLangValue();
		langValue.setLangCode(langCode);
		langValue.setValue(value);
		return langValue;
	}

	/**
	 * Reads the whole stream in 1024-byte chunks until read returns -1, then decodes all bytes at
	 * once. A multibyte character split across two chunks is still decoded correctly.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toString("UTF-8");
	}
}
