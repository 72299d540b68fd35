package org.elteren.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.Cookie;

import jp.riken.database.linkdata.validator.UploadValidator;
import jp.riken.database.linkdata.validator.logicalObject.UploadFileInformation;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.elteren.common.entity.param.SessionUser;
import org.elteren.common.logic.login.LoginLogic;
import org.elteren.common.logic.mail.MailLogic;
import org.elteren.common.util.CookieUtil;
import org.elteren.common.util.LinkCommonSocialUserAccountUtil;
import org.elteren.common.util.SessionUtil;
import org.elteren.service.accessor.file.FileAccessor;
import org.elteren.service.accessor.mq.MqSendAccessor;
import org.elteren.service.entity.file.WorkFile;
import org.elteren.service.entity.mq.EventType;
import org.elteren.service.entity.mq.Message;
import org.elteren.service.entity.param.mail.MailUser;
import org.elteren.service.entity.type.FileType;
import org.elteren.service.entity.type.MailContentType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

/**
 * The jobs that lean on the other systems, run against the stand-in program started in-process on
 * free ports: conversion after an upload, system mail, and sign-in at the user system.
 */
public class StandInTest {

	private static final String[] KEYS = { "linkdata.filesystem.path", "mq.broker.url", "mail.smtp.port", "standin.http.port" };

	private static File root;

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		root = Files.createTempDirectory("standin").toFile();
		System.setProperty(KEYS[0], root.getPath());
		System.setProperty(KEYS[1], "tcp://localhost:" + freePort());
		System.setProperty(KEYS[2], String.valueOf(freePort()));
		int port = freePort();
		System.setProperty(KEYS[3], String.valueOf(port));
		base = "http://localhost:" + port + "/";
		StandIn.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIn.stop();
		for (String key : KEYS) {
			System.clearProperty(key);
		}
		FileUtils.deleteDirectory(root);
	}

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** An uploaded table's CONVERT message makes Turtle, RDF/XML and KML of its USER file. */
	@Test
	public void convertAfterUpload() throws Exception {
		String table = "#file_name\tshops\n#namespace\tgeo\thttp://www.w3.org/2003/01/geo/wgs84_pos#\n#property\tname\tgeo:lat\tgeo:long\n"
				+ "#object_type_xsd\t\txsd:double\txsd:double\nshop1\tMaruya\t35.5\t139.25\nshop2\tKadoya\t\t\n";
		WorkFile user = FileAccessor.getWorkFile(42, "shops", FileType.USER);
		OutputStream out = user.create();
		UploadFileInformation info = new UploadFileInformation("shops.txt", new ByteArrayInputStream(table.getBytes(StandardCharsets.UTF_8)),
				out, new java.io.ByteArrayOutputStream(), new java.io.ByteArrayOutputStream(), new java.io.ByteArrayOutputStream(), "rdf1s42i");
		assertTrue(new UploadValidator().createFiles(info, true).isValid());
		out.close();
		List<Serializable> payload = new ArrayList<Serializable>();
		payload.add(user);
		MqSendAccessor.send(new Message("rdf1s42i", EventType.CONVERT, payload));

		WorkFile turtle = FileAccessor.getWorkFile(42, "shops", FileType.TURTLE);
		WorkFile xml = FileAccessor.getWorkFile(42, "shops", FileType.XML);
		WorkFile kml = FileAccessor.getWorkFile(42, "shops", FileType.KML);
		for (int i = 0; i < 100 && !kml.exists(); i++) {
			Thread.sleep(100);
		}
		Model fromTurtle = ModelFactory.createDefaultModel().read(turtle.open(), null, "TURTLE");
		Model fromXml = ModelFactory.createDefaultModel().read(xml.open(), null, "RDF/XML");
		assertEquals(4, fromTurtle.size());
		assertTrue(fromTurtle.isIsomorphicWith(fromXml));
		String shop1 = "http://localhost:8080/resource/rdf1s42i#shop1";
		assertEquals("Maruya", fromTurtle.getResource(shop1).getProperty(fromTurtle.createProperty("http://localhost:8080/property/rdf1s42i#name"))
				.getString());
		String placemarks = IOUtils.toString(kml.open(), StandardCharsets.UTF_8);
		assertEquals(1, StringUtils.countMatches(placemarks, "<Placemark>"));
		assertTrue(placemarks.contains("<name>" + shop1 + "</name><Point><coordinates>139.25,35.5</coordinates>"));
	}

	/** A system mail reaches the SMTP stand-in and shows on its mail page. */
	@Test
	public void systemMailIsReceived() throws Exception {
		new MailLogic().sendSystemMessage(Arrays.asList(new MailUser("Eve", "eve@example.org")), "Verify", "Open the link",
				MailContentType.TEXT_PLAIN);
		assertTrue(StandIn.getMail().waitForIncomingEmail(5000, 1));
		MimeMessage mail = StandIn.getMail().getReceivedMessages()[0];
		assertEquals("Verify", mail.getSubject());
		assertEquals("eve@example.org", ((javax.mail.internet.InternetAddress) mail.getAllRecipients()[0]).getAddress());
		assertTrue(IOUtils.toString(new URL(base + "mail").openStream(), StandardCharsets.UTF_8).contains("eve@example.org"));
	}

	/** The sign-in page sets the shared cookie the login logic reads, and sends back a clean user_result. */
	@Test
	public void signInAtUserSystem() throws Exception {
		HttpURLConnection form = post("user-system/login/user_login.action", "user_id=0&r=");
		assertEquals(200, form.getResponseCode());
		assertNull(form.getHeaderField("Set-Cookie"));

		HttpURLConnection signIn = post("user-system/login/user_login.action", "user_id=7&provider=facebook&r=http%3A%2F%2Flocalhost%3A8080%2Flogin%2Fclose");
		assertEquals(302, signIn.getResponseCode());
		String location = signIn.getHeaderField("Location");
		assertTrue(location.startsWith("http://localhost:8080/login/close?user_result="));
		LinkCommonSocialUserAccountUtil result = LinkCommonSocialUserAccountUtil.LinkCommonSocialUserAccountUtilBuilder
				.createInstanse(java.net.URLDecoder.decode(StringUtils.substringAfter(location, "user_result="), "UTF-8"));
		assertNull(result.getErrorCode());
		String cookie = StringUtils.substringBefore(signIn.getHeaderField("Set-Cookie"), ";");
		assertEquals(LoginLogic.LOGIN_COOKIE, StringUtils.substringBefore(cookie, "="));

		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		request.setCookies(new Cookie(LoginLogic.LOGIN_COOKIE, StringUtils.substringAfter(cookie, "=")));
		LoginLogic logic = new LoginLogic(CookieUtil.CookieUtilBuilder.createCookieUtilInstance("localhost", request, new MockHttpServletResponse()),
				SessionUtil.SessionUtilBuilder.createSessionUtil(session)) {
			@Override
			protected SessionUser getSessionUserByUserId(long userId, String provider, String instanceId) {
				SessionUser user = new SessionUser(userId, "user" + userId, false, "User", "u@example.org", provider, instanceId);
				user.setLanguage(org.elteren.service.entity.type.Language.getLanguage("en"));
				return user;
			}
		};
		SessionUser signedIn = logic.getLoginUser();
		assertNotNull(signedIn);
		assertEquals(7, signedIn.getId());
		assertEquals("facebook", signedIn.getProvider());
		assertFalse(StringUtils.isBlank(signedIn.getInstnaceId()));
	}

	private static HttpURLConnection post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in != null) {
			in.close();
		}
		return connection;
	}
}
