/*
 * Drives the company and sponsorship pages through one signed-in Browser. A one-time setup posts a
 * company form with a generated PNG logo and reads the new company's numeric id from the list
 * page, and both tests then use that shared static id. company() checks the detail page, the name
 * autocomplete and that the served logo decodes at the uploaded width. companySponsorship() posts
 * one sponsorship that expires in a year and one that expired two days ago, then checks that the
 * listing shows the first and not the second. JUnit runs the base class's @BeforeClass before
 * registerCompany, so the setup sees a started server.
 */
package org.elteren.it;

import static org.elteren.it.Pages.page;
import static org.elteren.it.Pages.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Company and sponsorship jobs over HTTP, with the stand-in program in this process: a company
 * registered with its logo, and its sponsorships listed while they run.
 */
public class SponsorJobsIT extends WithStandIns {

	/**
	 * The one session used by the setup and by both tests; it is set once, in registerCompany.
	 */
	private static Browser user;

	/**
	 * The digits taken from the company's list link; sponsor() posts them as sponsorId.
	 */
	private static String companyId;

	@BeforeClass
	public static void registerCompany() throws Exception {
		user = signIn("it-sponsor");
		ByteArrayOutputStream logo = new ByteArrayOutputStream();
		// A blank 40x20 RGB image encoded as PNG; company() checks the width of 40 after the image
		// comes back from the server.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", logo);
		Browser.Page saved = user.upload("/company/saveCompany", "linkCompany.image", "logo.png", logo.toByteArray(), "linkCompany.name",
				"IT Sponsor Works", "linkCompany.url", "http://example.org/company", "linkCompany.description", "Makes tables");
		// A good save redirects to the company list, and the page's toString becomes the failure
		// message.
		assertEquals(saved.toString(), Browser.APP + "/company/list", saved.location);
		// The id comes from the link whose text is the company name; for example,
		// getCompany?companyId=7 gives group 1 = "7".
		Matcher id = Pattern.compile("/company/getCompany\\?companyId=([0-9]+)\">IT Sponsor Works<").matcher(page(user, saved.location, "IT Sponsor Works"));
		assertTrue(id.find());
		companyId = id.group(1);
	}

	/** the registered company is found by its name, shown, and its logo served */
	@Test
	public void company() throws Exception {
		assertTrue(page(user, "/company/getCompany?companyId=" + companyId, "IT Sponsor Works").contains("Makes tables"));
		assertTrue(page(user, "/company/autoComplitorCompanyNames?companyName=IT+Spon", "[").contains("IT Sponsor Works"));
		BufferedImage logo = ImageIO.read(new ByteArrayInputStream(user.get("/company/image?companyId=" + companyId).bytes));
		assertEquals(40, logo.getWidth());
	}

	/** a running sponsorship of the company is listed with its title, amount and city; an expired one is not */
	@Test
	public void companySponsorship() throws Exception {
		// The sponsor-name autocomplete must already offer the registered company before any
		// sponsorship exists.
		assertTrue(page(user, "/sponsor/autoComplitorNames?sponsorName=IT+Spon", "[").contains("IT Sponsor Works"));
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		Browser.Page saved = sponsor("Open data for Chiyoda", next);
		assertEquals(saved.toString(), Browser.APP + "/sponsoring/details/company", saved.location);
		String list = page(user, saved.location, "Open data for Chiyoda");
		assertTrue(list, list.contains("IT Sponsor Works") && list.contains("5000") && list.contains("Chiyoda"));

		Calendar past = Calendar.getInstance();
		// This date is two days in the past, so the listing must leave this sponsorship out.
		past.add(Calendar.DAY_OF_MONTH, -2);
		sponsor("Expired support", past);
		assertFalse(page(user, saved.location, "Open data for Chiyoda").contains("Expired support"));
		// The detail link comes from the first listing; &amp; is turned back into & so that the
		// query parameters split when it is fetched.
		Matcher detail = Pattern.compile("/sponsor/getSponsoringDetials\\?[^\"]+").matcher(list);
		assertTrue(detail.find());
		page(user, detail.group().replace("&amp;", "&"), "Open data for Chiyoda");
	}

	private static Browser.Page sponsor(String title, Calendar expiry) throws Exception {
		// The same title is posted in two languages, the amount is fixed at 5000, and the expiry
		// is formatted yyyy/MM/dd.
		return user.post("/sponsor/saveSponsoringDetail", "linkSponsoringDetail.sponsorTypeAsString", "company", "linkSponsoringDetail.sponsorId",
				companyId, "linkSponsoringDetail.sponsorName", "IT Sponsor Works", "linkSponsoringDetail.title[0].langCode", "ja",
				"linkSponsoringDetail.title[0].value", title, "linkSponsoringDetail.title[1].langCode", "en", "linkSponsoringDetail.title[1].value", title,
				"linkSponsoringDetail.amount", "5000", "linkSponsoringDetail.expireDateAsString", new SimpleDateFormat("yyyy/MM/dd").format(expiry.getTime()),
				"linkSponsoringDetail.cityIds[0]", "13101");
	}
}
