package org.elteren.it;

import static org.elteren.it.Pages.json;
import static org.elteren.it.Pages.page;
import static org.elteren.it.Pages.publish;
import static org.elteren.it.SiteIT.rdf;
import static org.elteren.it.Pages.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.elteren.service.accessor.db.UserAccessor;
import org.elteren.service.accessor.db.UserOpenIdAccessor;
import org.elteren.service.entity.db.UserOpenId;
import org.elteren.service.util.ServiceProperties;
import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;

/**
 * Over HTTP: the downloads, API files, feeds and lists of a published work.
 */
public class PublishedWorkIT extends WithStandIns {

	@Test
	public void publishedWork() throws Exception {
		Browser user = signIn("slips-user");
		String work = publish(user, "IT published work", "population");

		// the N-Triples of the file, once the converter wrote them all, as the Turtle
		String base = ServiceProperties.get("linkdata.system.url") + "resource/" + work + "#";
		Model nt = null;
		for (int i = 0; i < 60 && (nt == null || !nt.containsResource(nt.createResource(base + "tokyo"))); i++) {
			Thread.sleep(500);
			nt = user.get("/download/" + work + "/html/population.html").status != 200 ? null
					: rdf(user.get("/api/" + work + "/population_nt.txt"), "N-TRIPLES");
		}
		assertNotNull("no N-Triples of " + work, nt);
		assertTrue(nt.containsResource(nt.createResource(base + "tokyo")));
		assertTrue(nt.isIsomorphicWith(rdf(user.get("/api/" + work + "/population_ttl.txt"), "TURTLE")));

		// the meta, N-Triples and N-Quads downloads of the work page
		page(user, "/work/" + work, "IT published work");
		for (String file : new String[] { "meta/population_meta.txt", "graph/population.txt", "nt/population_nt.txt", "nq/population_nq.txt" }) {
			Browser.Page download = user.get("/download/" + work + "/" + file);
			assertTrue(download.toString(), download.status == 200 && !download.contentType.startsWith("text/html"));
		}

		// the file's RSS has its item; the all-datatables RSS lists the latest file
		assertTrue(page(user, "/api/" + work + "/population_updateinfo.rss", "<item>").contains("/work/" + work + "/population.html</link>"));
		String datatables = page(new Browser(), "/api/getDatatables?numOfFile=1", "<channel>");
		assertEquals(datatables, 1, datatables.split("<item>", -1).length - 1);
		assertTrue(datatables, datatables.contains("/work/" + work + "</link>"));

		// a work without an image shows the placeholder (shipped with the resources)
		File placeholder = new File("src/main/webapp/img/no-work-image.png");
		Browser.Page image = user.get("/download/image/work/" + work);
		assertArrayEquals(image.toString(), Files.readAllBytes(placeholder.toPath()), image.bytes);
	}

	/** a social page's admin who signed in here with that service is listed for the community */
	@Test
	public void pageAdminWhoIsUser() throws Exception {
		Browser user = signIn("slips-admin");
		UserOpenId openId = new UserOpenId();
		openId.setProviderId(1);
		openId.setProviderUserId("9021");
		openId.setUserId(new UserAccessor().findByUserAccount("slips-admin").getId());
		new UserOpenIdAccessor().merge(openId);
		String graph = ServiceProperties.get("facebook.graph.url");
		long pageId = System.currentTimeMillis();
		user.post(graph + pageId, "link", "http://localhost/page", "admins", "9021,9022");
		String token = json(user.post(graph + "oauth/access_token", "user_id", "9021").text(), "access_token");
		String list = page(user, "/community/otherUserList?facebookPageId=" + pageId + "&accessToken=" + token, "<li>");
		assertTrue(list, list.contains("<li>" + openId.getUserId() + " "));
	}
}
