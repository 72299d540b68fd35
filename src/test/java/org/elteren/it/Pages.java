package org.elteren.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.elteren.service.util.ServiceProperties;
import org.elteren.standin.StandIn;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * The steps the job tests (*JobsIT) share, as a user takes them in the browser: open a page, sign
 * in at the user-system stand-in, read and fill a form, publish a table as a work.
 */
final class Pages {

	/** A valid table in the layout of the text template: two subjects, a title and a population. */
	static final String TABLE = "#file_name\t%s\n#lang\tja\n#attribution_name\tCity\n"
			+ "#namespace\tex\thttp://example.org/ns#\n"
			+ "#property\thttp://purl.org/dc/elements/1.1/title\tex:population\n#object_type_xsd\tstring\tint\n"
			+ "#property_context\tassertion\tassertion\n"
			+ "tokyo\t東京\t13960000\nosaka\t大阪\t8839000\n";

	private Pages() {
	}

	/** @return the page, after checking it answers 200 with the given content */
	static String page(Browser browser, String url, String content) throws Exception {
		Browser.Page page = browser.get(url);
		assertEquals(page.toString(), 200, page.status);
		assertTrue(url + " lacks " + content + ": " + page, page.text().contains(content));
		return page.text();
	}

	/** Signs in at the user-system stand-in as a user of this system's database, with more fields of its sign-in form (name, value, ...). */
	static Browser signIn(String account, String... extra) throws Exception {
		Browser browser = new Browser();
		Browser.Page login = browser.get("/login?r=" + Browser.APP + "/");
		assertTrue(login.toString(), login.status == 302 && login.location.contains("user_login"));
		List<String> fields = formFields(browser.get(login.location).text(), "user_login");
		set(fields, "account", account);
		for (int i = 0; i < extra.length; i += 2) {
			set(fields, extra[i], extra[i + 1]);
		}
		Browser.Page back = browser.post(login.location.replaceFirst("[;?].*", ""), fields.toArray(new String[0]));
		assertTrue(back.toString(), back.status == 302 && back.location.startsWith(Browser.APP));
		page(browser, back.location, "/account/logout");
		return browser;
	}

	/**
	 * Uploads the table (file name, then the name the table gives itself), makes a new public work of
	 * the given name with it (and the given form fields: name, value, ...) and waits until the
	 * converter wrote its Turtle file.
	 *
	 * @return the work id
	 */
	static String publish(Browser user, String workName, String fileName, String... fieldsOfForm) throws Exception {
		Browser.Page upload = user.upload("/file/doUpload", "uploadWorkFile", fileName + ".txt",
				String.format(TABLE, fileName).getBytes(StandardCharsets.UTF_8));
		return publish(user, upload, workName, fileName, null, fieldsOfForm);
	}

	/**
	 * Makes a new public work of the staged file that the upload answer names, as
	 * {@link #publish(Browser, String, String, String...)}.
	 *
	 * @param extFileUrl the URL the file was taken from, or null
	 */
	static String publish(Browser user, Browser.Page upload, String workName, String fileName, String extFileUrl, String... fieldsOfForm)
			throws Exception {
		assertFalse(upload.toString(), upload.text().contains("errorMessage"));
		String staged = json(upload.text(), "fileName");
		List<String> fields = formFields(page(user, "/work/form?fileName=" + staged + "&fileNameToShow=" + fileName, "/work/update"), "/work/update");
		set(fields, "work.nameList[0].value", workName);
		set(fields, "work.domainList[0].securityLevel", "public");
		for (int i = 0; i < fieldsOfForm.length; i += 2) {
			set(fields, fieldsOfForm[i], fieldsOfForm[i + 1]);
		}
		Browser.Page saved = user.post("/work/update", fields.toArray(new String[0]));
		Matcher id = Pattern.compile("workId=(rdf1s[0-9]+i)").matcher(String.valueOf(saved.location));
		assertTrue(saved.toString(), id.find());
		String show = page(user, saved.location, "/file/addFileToWork");
		List<String> add = formFields(show, "/file/addFileToWork");
		if (extFileUrl != null) {
			set(add, "uploadInfoList[0].extFileUrl", extFileUrl);
		}
		Browser.Page added = user.post("/file/addFileToWork", add.toArray(new String[0]));
		assertFalse(added.toString(), added.text().contains("error"));
		Pattern ttl = Pattern.compile("href=\"(/download/" + id.group(1) + "/ttl/[^\"]+)\"");
		boolean converted = false;
		for (int i = 0; i < 60 && !converted; i++) {
			Thread.sleep(500);
			Matcher link = ttl.matcher(user.follow(user.get("/work/" + id.group(1))).text());
			converted = link.find() && user.get(link.group(1)).status == 200;
		}
		assertTrue("no Turtle file of " + id.group(1), converted);
		return id.group(1);
	}

	/** @return name, value, ... of the inputs, selects (selected or first option) and text areas of the form posting to action */
	static List<String> formFields(String html, String action) {
		Matcher form = Pattern.compile("<form[^>]*action=\"[^\"]*" + Pattern.quote(action) + "[^\"]*\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(html);
		assertTrue("no form to " + action + ": " + html, form.find());
		List<String> fields = new ArrayList<String>();
		Matcher field = Pattern.compile("<input([^>]*)>|<(select|textarea)([^>]*)>(.*?)</\\2>", Pattern.DOTALL).matcher(form.group(1));
		while (field.find()) {
			String tag = field.group(1) != null ? field.group(1) : field.group(3);
			String name = attribute(tag, "name");
			String type = attribute(tag, "type");
			if (name == null || "submit".equals(type) || "file".equals(type) || ("checkbox".equals(type) && !tag.contains("checked"))) {
				continue;
			}
			String value = attribute(tag, "value");
			if ("select".equals(field.group(2))) {
				Matcher option = Pattern.compile("<option([^>]*selected[^>]*)>([^<]*)").matcher(field.group(4));
				if (!option.find()) {
					option = Pattern.compile("<option([^>]*)>([^<]*)").matcher(field.group(4));
					option.find();
				}
				value = attribute(option.group(1), "value") != null ? attribute(option.group(1), "value") : option.group(2).trim();
			} else if ("textarea".equals(field.group(2))) {
				value = field.group(4);
			}
			fields.add(name);
			fields.add(value == null ? "" : value.replace("&amp;", "&").replace("&#39;", "'").replace("&quot;", "\""));
		}
		return fields;
	}

	private static String attribute(String tag, String name) {
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	static void set(List<String> fields, String name, String value) {
		int i = fields.indexOf(name);
		if (i < 0) {
			fields.add(name);
			fields.add(value);
		} else {
			fields.set(i + 1, value);
		}
	}

	/** @return the text of the first mail to the address that holds the content, waiting up to 10 s for it */
	static String mail(String address, String content) throws Exception {
		for (int i = 0; i < 40; i++) {
			for (MimeMessage message : StandIn.getMail().getReceivedMessages()) {
				String text = message.getSubject() + "\n" + GreenMailUtil.getBody(message);
				if (Arrays.toString(message.getAllRecipients()).contains(address) && text.contains(content)) {
					return text;
				}
			}
			Thread.sleep(250);
		}
		throw new AssertionError("no mail to " + address + " with " + content);
	}

	/** Posts JSON to a sibling-system stand-in, with the shared request token. @return the answer */
	static String postJson(String url, String json) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setHeader("request_token", ServiceProperties.get("consumer.request.token"));
		post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		CloseableHttpClient client = HttpClients.createDefault();
		try {
			HttpResponse response = client.execute(post);
			assertEquals(200, response.getStatusLine().getStatusCode());
			return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		} finally {
			client.close();
		}
	}

	/** @return the string value of the first JSON member of that name */
	static String json(String text, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(text);
		assertTrue(name + " not in " + text, m.find());
		return m.group(1);
	}
}
