package org.elteren.it;

import static org.elteren.it.Pages.formFields;
import static org.elteren.it.Pages.mail;
import static org.elteren.it.Pages.page;
import static org.elteren.it.Pages.publish;
import static org.elteren.it.Pages.set;
import static org.elteren.it.Pages.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs on a published work over HTTP, with the stand-in program in this process: its tabs and
 * pages, likes, tags, access, property descriptions and mappings, invitations, tweets, deletion.
 */
public class WorkJobsIT extends WithStandIns {

	private static final String WORK_NAME = "IT work jobs";

	private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

	private static Browser owner;

	private static String workId;

	@BeforeClass
	public static void publishWork() throws Exception {
		owner = signIn("it-owner");
		workId = publish(owner, WORK_NAME, "wards", "tag", "ittagged");
	}

	/** the list by tag holds the tagged work only */
	@Test
	public void listByTag() throws Exception {
		assertTrue(page(owner, "/work/list?tag=ittagged", "ittagged").contains(WORK_NAME));
		assertFalse(page(owner, "/work/list?tag=itother", "itother").contains(WORK_NAME));
	}

	/** a like lists the user among the likers and the work among the user's liked ones; taking it back removes both */
	@Test
	public void likes() throws Exception {
		Browser liker = signIn("it-liker");
		assertTrue(page(liker, "/work/prefer?workId=" + workId + "&method=increase&type=like", "status").contains("success"));
		assertTrue(page(liker, "/work/preferUserList?workId=" + workId, "users").contains("it-liker"));
		assertTrue(page(liker, "/user/it-liker?userWorkType=PREFERRED", "<ul>").contains(WORK_NAME));
		page(liker, "/work/prefer?workId=" + workId + "&method=decrease&type=like", "success");
		assertFalse(page(liker, "/work/preferUserList?workId=" + workId, "users").contains("it-liker"));
		assertTrue(page(new Browser(), "/work/prefer?workId=" + workId + "&method=increase&type=like", "status").contains("error"));
		assertEquals("http://localhost:9090/user-system/user/it-liker/work", liker.get("/work/user?userAccount=it-liker").location);
	}

	/** the API page names the URLs of the file's formats and its R code */
	@Test
	public void apiPage() throws Exception {
		String api = page(owner, "/work/" + workId + "/wards_api.html", "/api/" + workId + "/wards_tsv.txt");
		assertTrue(api, api.contains("/api/" + workId + "/wards.csv") && api.contains("/api/" + workId + "/datapackage.json")
				&& api.contains("read.delim(\"http://localhost:8080/api/" + workId + "/wards_R.txt\""));
	}

	/** the download fragment and the simple view list the work's file */
	@Test
	public void fileListings() throws Exception {
		page(owner, "/ajax/refreshFileDownload?workId=" + workId, "/download/" + workId + "/ttl/");
		assertTrue(page(owner, "/work/showWorkDetailSimpleView?workId=" + workId, WORK_NAME).contains("fileNameToShow=wards"));
	}

	/** the ideas tab lists 10 of the idea system's public ideas on the work, its "More" page the 11th */
	@Test
	public void ideasTab() throws Exception {
		long number = Long.parseLong(workId.replaceAll("[^0-9]", "").substring(1));
		for (int i = 1; i <= 11; i++) {
			Pages.postJson("http://localhost:9090/idea-system/consumer/idea/addIdea", "{\"names\":[{\"langCode\":\"en\",\"value\":\"IT idea\"}],"
					+ "\"securityLevel\":\"public\",\"entityUrl\":\"http://localhost:9090/idea/" + i + "\",\"workIds\":[" + number + "]}");
		}
		String tab = page(owner, "/work/ideas?workId=" + workId, WORK_NAME);
		assertEquals(10, tab.split(">IT idea</a>").length - 1);
		Matcher more = Pattern.compile("href=\"(/work/ideasmore[^\"]*)\"").matcher(tab);
		assertTrue(tab, more.find());
		assertEquals(1, page(owner, more.group(1).replace("&amp;", "&"), "IT idea").split(">IT idea</a>").length - 1);
	}

	/** the tweets near the given place, from the Twitter stand-in */
	@Test
	public void tweetsNearTheWork() throws Exception {
		owner.post("http://localhost:9090/twitter/1.1/statuses/update.json", "status", "IT tweet at Shinjuku", "lat", "35.6938", "long", "139.7034",
				"screen_name", "itbird");
		assertTrue(page(owner, "/social/showWorkRelatedTweets?workId=" + workId + "&latitude=35.69&longitude=139.70", "<ul>").contains("IT tweet at Shinjuku"));
		assertFalse(page(owner, "/social/showWorkRelatedTweets?workId=" + workId + "&latitude=34.69&longitude=135.50", "<").contains("IT tweet"));
	}

	/** a property description is saved; a suggested mapping is listed, and its acceptance mails the suggester */
	@Test
	public void propertyDescriptionAndMapping() throws Exception {
		String file = "/work/" + workId + "/wards.html";
		List<String> tooltip = formFields(page(owner, file, "savePropertyDescription"), "/work/savePropertyDescription");
		set(tooltip, "linkPropertyDescriptionList[1].descriptionValueList[0].value", "People living there");
		Browser.Page saved = owner.post("/work/savePropertyDescription", tooltip.toArray(new String[0]));
		assertEquals(saved.toString(), Browser.APP + file, saved.location);
		assertTrue(page(owner, file, "savePropertyDescription").contains("value=\"People living there\""));

		Browser suggester = signIn("it-suggester");
		String html = page(suggester, file, "savePropertyDescription");
		List<String> mapping = formFields(html.substring(html.indexOf("id=\"propertyMapping\"")), "/work/savePropertyDescription");
		set(mapping, "linkPropertyDescriptionList[1].mappingList[0].mapping", "http://schema.org/population");
		assertEquals(302, suggester.post("/work/savePropertyDescription", mapping.toArray(new String[0])).status);
		Matcher accept = Pattern.compile("/ajax/acceptPropertyMapping\\?[^\"]+").matcher(page(owner, file, "http://schema.org/population"));
		assertTrue(accept.find());
		assertTrue(page(owner, accept.group().replace("&amp;", "&"), "status").contains("success"));
		assertTrue(page(owner, file, "http://schema.org/population").contains("ACCEPT)"));
		mail("it-suggester@localhost", "http://schema.org/population");
	}

	/** an invitation mails its link; the invitee who follows it signed in becomes a collaborator */
	@Test
	public void invitationJoinsTheWork() throws Exception {
		owner.post("/invitation/sendInvitation", "workId", workId, "contactList[0].name", "Invitee", "contactList[0].email", "invitee@example.org",
				"subject", "Join us", "mailContent", "Dear ${receivername}, join ${workname}: ${url}");
		String text = mail("invitee@example.org", "Dear Invitee, join " + WORK_NAME);
		Matcher link = Pattern.compile("http://localhost:8080/join/[0-9a-f-]+").matcher(text);
		assertTrue(text, link.find());
		String key = link.group().substring(link.group().lastIndexOf('/') + 1);
		page(new Browser(), "/invitation/join?key=" + key, WORK_NAME);
		Browser invitee = signIn("it-invitee");
		page(invitee, link.group(), WORK_NAME);
		page(owner, "/work/" + workId, "/user/it-invitee");
	}

	/** an unknown collaborator sends the form back marked, and the work is left as it was */
	@Test
	public void unknownCollaboratorIsRefused() throws Exception {
		List<String> edit = formFields(page(owner, "/work/form?workId=" + workId, "/work/update"), "/work/update");
		set(edit, "workCollaboratorList[1].collaborator", "it-nobody");
		set(edit, "work.nameList[0].value", "IT renamed work");
		Browser.Page refused = owner.post("/work/update", edit.toArray(new String[0]));
		assertEquals(refused.toString(), 200, refused.status);
		assertTrue(refused.text(), refused.text().contains("value=\"it-nobody\" /> No such user"));
		assertFalse(page(owner, "/work/" + workId, WORK_NAME).contains("IT renamed work"));
	}

	/** a private work shows to its members only; a limited one to those who have its key, which members are sent to */
	@Test
	public void accessGate() throws Exception {
		Browser stranger = signIn("it-stranger");
		String hidden = publish(owner, "IT private work", "secret", "work.domainList[0].securityLevel", "private");
		assertFalse(page(stranger, "/work/" + hidden, "<").contains("IT private work"));
		String limited = publish(owner, "IT limited work", "keyed", "work.domainList[0].securityLevel", "limited");
		Browser.Page member = owner.get("/work/" + limited);
		assertTrue(member.toString(), member.status == 302 && member.location.contains("/work/" + limited + "?key="));
		assertFalse(page(stranger, "/work/" + limited + "?key=wrong", "<").contains("IT limited work"));
		page(stranger, member.location, "IT limited work");
	}

	/** the domain's moderator (domain config) rejects a work: others no longer see it; accepted, they see it again */
	@Test
	public void moderatorRejectsAndAccepts() throws Exception {
		Browser moderator = signIn("admin");
		Browser stranger = signIn("it-onlooker");
		String work = publish(owner, "IT moderated work", "moderated");
		for (int i = 0; i < 3; i++) {
			assertEquals(200, moderator.get("/work/reject?workId=" + work).status);
			assertFalse(page(stranger, "/work/" + work, "<").contains("IT moderated work"));
			assertEquals(302, moderator.get("/work/accept?workId=" + work).status);
			page(stranger, "/work/" + work, "IT moderated work");
		}
	}

	/** a phone is sent to the simple view of the work */
	@Test
	public void phoneGetsSimpleView() throws Exception {
		Browser.Page phone = new Browser().get("/work/" + workId, "User-Agent",
				"Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 Mobile/15E148");
		assertEquals(302, phone.status);
		assertTrue(phone.location, phone.location.endsWith("/work/showWorkDetailSimpleView?workId=" + workId));
	}

	/** the apps tab links a map of each file whose KML has placemarks */
	@Test
	public void appsTabMapsPlacedFiles() throws Exception {
		assertFalse(page(owner, "/work/apps?workId=" + workId, WORK_NAME).contains("localhost:9090/citydata/"));
		String geo = String.format(Pages.TABLE, "spots").replace("http://purl.org/dc/elements/1.1/title\tex:population", GEO + "lat\t" + GEO + "long")
				.replace("string\tint", "double\tdouble").replace("東京\t13960000", "35.69\t139.70").replace("大阪\t8839000", "34.69\t135.50");
		String placed = publish(owner, owner.upload("/file/doUpload", "uploadWorkFile", "spots.txt", geo.getBytes(StandardCharsets.UTF_8)), "IT placed work",
				"spots", null);
		Matcher map = Pattern.compile("href=\"(http://localhost:9090/citydata/[^\"]+)\">spots<").matcher(page(owner, "/work/apps?workId=" + placed, "IT placed work"));
		assertTrue(map.find());
	}

	/** the creator deletes the work: its page is gone; another user's delete leaves a work */
	@Test
	public void deleteWork() throws Exception {
		Browser creator = signIn("it-deleter");
		String doomed = publish(creator, "IT doomed work", "doomed");
		Browser other = signIn("it-not-creator");
		other.get("/work/delete?workId=" + doomed);
		page(creator, "/work/" + doomed, "IT doomed work");
		assertEquals(302, creator.get("/work/delete?workId=" + doomed).status);
		assertFalse(page(creator, "/work/" + doomed, "<").contains("IT doomed work"));
	}
}
