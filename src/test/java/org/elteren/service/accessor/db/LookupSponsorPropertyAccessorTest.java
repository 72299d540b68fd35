/*
 * Runs the city, prefecture, region, application name and company lookups, the company and
 * individual sponsoring detail queries, and the property mapping and description merges against an
 * in-memory H2 database named through the JDO connection URL property. Each test saves rows
 * through small static helpers that fill a new entity and return what the accessor's merge gives
 * back, then runs the query under test. Results are reduced to id lists by cityIds, appIds or
 * detailIds, so each assertEquals checks order as well as membership. With DB_CLOSE_DELAY=-1 the
 * in-memory database stays open while the JVM runs, so rows saved by one test remain for the next.
 */
package org.elteren.service.accessor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.elteren.service.accessor.company.CompanyAccessor;
import org.elteren.service.accessor.company.CompanySponsoringDetailAccessor;
import org.elteren.service.accessor.company.IndividualSponsoringDetailAccessor;
import org.elteren.service.entity.db.ApplicationName;
import org.elteren.service.entity.db.City;
import org.elteren.service.entity.db.Prefecture;
import org.elteren.service.entity.db.PropertyDescription;
import org.elteren.service.entity.db.PropertyMapping;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.sponsor.Company;
import org.elteren.service.entity.db.sponsor.CompanySponsoringDetail;
import org.elteren.service.entity.db.sponsor.IndividualSponsoringDetail;
import org.elteren.service.entity.db.sponsor.SponsoringDetail;
import org.elteren.service.entity.db.sponsor.SponsoringDetailCityTag;
import org.elteren.service.entity.db.sponsor.SponsoringDetailTitle;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.MappingStatus;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.service.entity.type.SponsorDiscriminatorType;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Name lookups by term, active sponsorships and property mapping answers, on an in-memory H2
 * database with the shipped area data.
 */
public class LookupSponsorPropertyAccessorTest {

	/**
	 * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000, so expire dates land a whole day
	 * before or after the test's now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeClass
	public static void database() {
		// Set in @BeforeClass so the URL is in place before any accessor in this class is created;
		// the test data of every method then goes to the named database lookuptest.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:lookuptest;DB_CLOSE_DELAY=-1");
	}

	/** terms match the values of the names in any case, never the language keys; regex terms match literally */
	@Test
	public void nameLookupsByTerm() {
		CityAccessor cities = new CityAccessor();
		// "SAPP" in capitals still finds city 1100, which shows that the term search ignores case.
		assertEquals(Arrays.asList(1100L), cityIds(cities.getListByTerm("SAPP", new Index())));
		assertEquals(Arrays.asList(13104L), cityIds(cities.getListByTerm("新宿", new Index())));
		// "ja" matches no city at all.
		assertEquals(0, cities.getListByTerm("ja", new Index()).size());
		// The prefecture-wide entry 13000 is kept out of a plain term search, even though the term
		// is Tokyo's.
		assertFalse(cityIds(cities.getListByTerm("東京", new Index())).contains(13000L));
		// getByNameAndPrefecture reaches 13000 by either its English or its Japanese name once the
		// prefecture 13 is given.
		assertEquals(Arrays.asList(13000L), cityIds(cities.getByNameAndPrefecture("All", 13)));
		assertEquals(Arrays.asList(13000L), cityIds(cities.getByNameAndPrefecture("全域", 13)));
		List<Prefecture> prefectures = new PrefectureAccessor().getListByTerm("tokyo");
		assertEquals(1, prefectures.size());
		assertEquals(13, prefectures.get(0).getId());
		assertEquals(8, new RegionAccessor().getAllList().size());
		// Sorted by popularity and then workCount, both descending, and capped at two rows by new
		// Index(2), Tokyo's list starts with 13000 followed by 13101.
		assertEquals(Arrays.asList(13000L, 13101L), cityIds(cities.getListByPrefectureId(13, "popularity",
				SortOrder.DESCENDING, "workCount", SortOrder.DESCENDING, new Index(2))));

		ApplicationNameAccessor names = new ApplicationNameAccessor();
		appName(names, 1, "Tokyo Bus Map");
		// Names 2 and 3 differ only where the dot stands, so a dot read as a regex wildcard would
		// match both of them.
		appName(names, 2, "a.b tool");
		appName(names, 3, "axb tool");
		// regex("bus") becomes (?i).*\Qbus\E.*, which matches "Tokyo Bus Map" in spite of the
		// capital B.
		assertEquals(Arrays.asList(1L), appIds(names.findByApplicationName(regex("bus"), SortOrder.ASCENDING, "name")));
		// The quoted "A.B" matches only the literal dot, so app 3 ("axb tool") stays out and only
		// app 2 is returned.
		assertEquals(Arrays.asList(2L), appIds(names.findByApplicationName(regex("A.B"), SortOrder.ASCENDING, "name")));

		CompanyAccessor companies = new CompanyAccessor();
		company(companies, "ACME Corp");
		company(companies, "Other");
		// The lower-case term still finds "ACME Corp", and "Other" is left out.
		List<Company> found = companies.findByNameTerm("acme");
		assertEquals(1, found.size());
		assertEquals("ACME Corp", found.get(0).getName());
	}

	/** active means not expired at the date; each kind lists its own details; a save replaces the titles */
	@Test
	public void activeSponsoringDetails() {
		Date now = new Date();
		Company company = company(new CompanyAccessor(), "Sponsor Inc");
		Tag sapporo = tag(Tag.CITY_TAG_SUFFIX + "1100");
		Tag naha = tag(Tag.CITY_TAG_SUFFIX + "47201");
		CompanySponsoringDetailAccessor companyDetails = new CompanySponsoringDetailAccessor();
		IndividualSponsoringDetailAccessor individualDetails = new IndividualSponsoringDetailAccessor();
		// small: amount 10, expires tomorrow, tagged Sapporo.
		CompanySponsoringDetail small = companyDetail(companyDetails, company, 10, now.getTime() + DAY, sapporo);
		// Amount 30 expired yesterday, so every active query must leave it out, even in Sapporo.
		companyDetail(companyDetails, company, 30, now.getTime() - DAY, sapporo);
		// large: amount 20, expires tomorrow, tagged Naha.
		CompanySponsoringDetail large = companyDetail(companyDetails, company, 20, now.getTime() + DAY, naha);
		IndividualSponsoringDetail individual = new IndividualSponsoringDetail();
		individual.setUser(new User());
		// The individual detail has the largest amount, 50, and the Sapporo tag, yet it must
		// appear only in individual queries.
		detail(individual, SponsorDiscriminatorType.INDIVIDUAL, 50, now.getTime() + DAY, sapporo);
		individual = individualDetails.merge(individual);

		// Active company details by amount descending: 20 (large) then 10 (small); the expired 30
		// and the individual 50 drop out.
		assertEquals(Arrays.asList(large.getId(), small.getId()),
				detailIds(companyDetails.findByExpireDate(now, "amount", SortOrder.DESCENDING, new Index(100))));
		// find applies the same date filter, here in ascending order: 10 then 20.
		assertEquals(Arrays.asList(small.getId(), large.getId()),
				detailIds(companyDetails.find(now, "amount", SortOrder.ASCENDING, new Index())));
		assertEquals(Arrays.asList(individual.getId()),
				detailIds(individualDetails.findByExpireDate(now, "amount", SortOrder.DESCENDING, new Index(100))));
		// Only the Sapporo tag is given, so Naha's large is missing and the expired Sapporo row is
		// still excluded by the date.
		List<CompanySponsoringDetail> inSapporo = companyDetails.findByCityTagIds(Arrays.asList(sapporo.getId()), now,
				"amount", SortOrder.DESCENDING, new Index());
		assertEquals(Arrays.asList(small.getId()), detailIds(inSapporo));
		assertEquals("Sponsor Inc", inSapporo.get(0).getCompany().getName());
		// "old" is the title that the detail helper attaches to every new detail.
		assertEquals("old", inSapporo.get(0).getTitles().get(0).getTitle());
		// With both tags the results are merged into one list ordered by amount, not grouped by
		// tag.
		assertEquals(Arrays.asList(large.getId(), small.getId()), detailIds(companyDetails.findByCityTagIds(
				Arrays.asList(sapporo.getId(), naha.getId()), now, "amount", SortOrder.DESCENDING, new Index())));
		assertEquals(Arrays.asList(individual.getId()), detailIds(individualDetails.findByCityTagIds(
				Arrays.asList(sapporo.getId()), now, "amount", SortOrder.DESCENDING, new Index())));
		// A null tag list gives an empty result rather than an error.
		assertEquals(0, companyDetails.findByCityTagIds(null, now, "amount", SortOrder.DESCENDING, new Index()).size());
		// The individual's id finds nothing through the company accessor, so the two kinds are
		// kept apart even on lookup by id.
		assertNull(companyDetails.findById(individual.getId()));

		CompanySponsoringDetail stored = companyDetails.findById(small.getId());
		assertEquals("Sponsor Inc", stored.getCompany().getName());
		assertEquals(SponsorDiscriminatorType.COMPANY, stored.getSponsorType());
		assertEquals(sapporo.getId(), stored.getCityTags().get(0).getCityTag().getId());
		// The single-title list replaces the "old" title, and the assertions below expect one
		// title after the save, not two.
		stored.setTitles(titles(stored, "new"));
		companyDetails.merge(stored);
		stored = companyDetails.findById(small.getId());
		assertEquals(1, stored.getTitles().size());
		assertEquals("new", stored.getTitles().get(0).getTitle());
	}

	/** answering a proposal changes its status only; a description saved with its id is updated, not added */
	@Test
	public void propertyMappingStatusChanges() {
		PropertyMappingAccessor mappings = new PropertyMappingAccessor();
		// Both mappings belong to description 801; only the id of the first is kept, to answer it
		// later.
		long first = mapping(mappings, 801, "foaf:name").getId();
		mapping(mappings, 801, "rdfs:label");
		PropertyMapping answered = mappings.findById(first);
		answered.setStatus(MappingStatus.ACCEPT);
		mappings.merge(answered);
		List<PropertyMapping> list = mappings.findByDescriptionId(801, new Index());
		assertEquals(2, list.size());
		// The answered foaf:name row comes first, and the other proposal still has a null status
		// because nothing set it.
		assertEquals(MappingStatus.ACCEPT, list.get(0).getStatus());
		assertEquals("foaf:name", list.get(0).getMapping());
		assertNull(list.get(1).getStatus());
		// An id 100 past the first saved mapping has no row, and findById returns null instead of
		// throwing.
		assertNull(mappings.findById(first + 100));

		PropertyDescriptionAccessor descriptions = new PropertyDescriptionAccessor();
		PropertyDescription description = new PropertyDescription();
		description.setEntryId(901);
		description.setProperty("old");
		// A description without an id gets a generated id on merge, so the returned id must be
		// positive.
		long id = descriptions.merge(description).getId();
		assertTrue(id > 0);
		// A new object that carries the stored id stands for an edit; the merge must update row
		// 901's description rather than add a second one.
		PropertyDescription edited = new PropertyDescription();
		edited.setId(id);
		edited.setEntryId(901);
		edited.setProperty("new");
		assertEquals(id, descriptions.merge(edited).getId());
		List<PropertyDescription> stored = descriptions.findByEntryId(901, new Index());
		assertEquals(1, stored.size());
		assertEquals("new", stored.get(0).getProperty());
	}

	/**
	 * Builds a whole-string match for a substring term: (?i) ignores case, Pattern.quote makes
	 * dots and other symbols literal, and the .* on each side allows text around it; for example
	 * "A.B" gives (?i).*\QA.B\E.*.
	 */
	private static String regex(String term) {
		return "(?i).*" + Pattern.quote(term) + ".*";
	}

	private static void appName(ApplicationNameAccessor names, long appId, String name) {
		ApplicationName applicationName = new ApplicationName();
		applicationName.setAppId(appId);
		applicationName.setLangCode("en");
		applicationName.setName(name);
		names.merge(applicationName);
	}

	private static Company company(CompanyAccessor companies, String name) {
		Company company = new Company();
		company.setName(name);
		return companies.merge(company);
	}

	private static Tag tag(String name) {
		Tag tag = new Tag();
		tag.setName(name);
		return new TagAccessor().merge(tag);
	}

	private static CompanySponsoringDetail companyDetail(CompanySponsoringDetailAccessor details, Company company,
			double amount, long expire, Tag tag) {
		CompanySponsoringDetail detail = new CompanySponsoringDetail();
		detail.setCompany(company);
		detail(detail, SponsorDiscriminatorType.COMPANY, amount, expire, tag);
		return details.merge(detail);
	}

	/**
	 * Shared by the company and individual kinds: it sets both sides of the city tag link and
	 * gives the detail one English "old" title.
	 */
	private static void detail(SponsoringDetail detail, SponsorDiscriminatorType type, double amount, long expire, Tag tag) {
		detail.setSponsorType(type);
		detail.setAmount(amount);
		detail.setExpireDate(new Date(expire));
		SponsoringDetailCityTag cityTag = new SponsoringDetailCityTag();
		cityTag.setCityTag(tag);
		cityTag.setSponsoringDetail(detail);
		// Copied into an ArrayList because Arrays.asList returns a fixed-size list.
		detail.setCityTags(new ArrayList<SponsoringDetailCityTag>(Arrays.asList(cityTag)));
		detail.setTitles(titles(detail, "old"));
	}

	/**
	 * Each title points back to its detail, and the list is mutable so a later setTitles can
	 * replace it entirely.
	 */
	private static List<SponsoringDetailTitle> titles(SponsoringDetail detail, String text) {
		SponsoringDetailTitle title = new SponsoringDetailTitle();
		title.setLang("en");
		title.setTitle(text);
		title.setSponsoringDetail(detail);
		return new ArrayList<SponsoringDetailTitle>(Arrays.asList(title));
	}

	private static PropertyMapping mapping(PropertyMappingAccessor mappings, long descriptionId, String mapping) {
		PropertyMapping propertyMapping = new PropertyMapping();
		propertyMapping.setDescriptionId(descriptionId);
		propertyMapping.setMapping(mapping);
		return mappings.merge(propertyMapping);
	}

	/**
	 * Keeps the order of the query result, so comparing with an expected list also checks the
	 * sorting.
	 */
	private static List<Long> cityIds(List<City> cities) {
		List<Long> ids = new ArrayList<Long>();
		for (City city : cities) {
			ids.add(city.getId());
		}
		return ids;
	}

	private static List<Long> appIds(List<ApplicationName> names) {
		List<Long> ids = new ArrayList<Long>();
		for (ApplicationName name : names) {
			ids.add(name.getAppId());
		}
		return ids;
	}

	private static List<Long> detailIds(List<? extends SponsoringDetail> details) {
		List<Long> ids = new ArrayList<Long>();
		for (SponsoringDetail detail : details) {
			ids.add(detail.getId());
		}
		return ids;
	}
}
