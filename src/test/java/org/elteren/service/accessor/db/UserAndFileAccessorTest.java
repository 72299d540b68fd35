/*
 * Drives the file resource, user message, tag and user removal accessors against an in-memory H2
 * database selected through the JDO connection URL property. Each test saves its rows with merge,
 * using helpers that only fill new entities, then runs the query or delete under test and checks
 * what is left. Its own ids keep the data of each test apart: work 901 for files, user 902 for
 * messages, user 903 for removal, and city 13101 for tags.
 */
package org.elteren.service.accessor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.elteren.service.entity.db.FileResource;
import org.elteren.service.entity.db.Tag;
import org.elteren.service.entity.db.User;
import org.elteren.service.entity.db.UserFollow;
import org.elteren.service.entity.db.UserMessage;
import org.elteren.service.entity.db.UserName;
import org.elteren.service.entity.db.UserOpenId;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.TagCategory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The queries of the file sync, message, tag and user removal jobs, on an in-memory H2 database.
 */
public class UserAndFileAccessorTest {

	@BeforeClass
	public static void database() {
		// Set in @BeforeClass, before any accessor of this class is created.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:workaccessortest;DB_CLOSE_DELAY=-1");
	}

	/** externally hosted files are those with an url; a delete says whether a row went */
	@Test
	public void externalFilesAndDelete() {
		FileResourceAccessor files = new FileResourceAccessor();
		// Only a.xlsx has a url, which makes it the one externally hosted file of work 901.
		files.merge(file(901, "a.xlsx", "http://host/rdf1s901i/a.xlsx"));
		files.merge(file(901, "b.xlsx", null));
		assertEquals("a.xlsx", files.find("a.xlsx", 901, "external").getFileName());
		// b.xlsx exists with a null url, so the "external" lookup skips it.
		assertNull(files.find("b.xlsx", 901, "external"));
		assertEquals(1, files.findExternallyHostedFiles(901).size());
		assertEquals(Arrays.<Object>asList(901L), files.getWorkIdListByUrlStartWith("http://host/", new Index()));
		assertTrue(files.deleteById(901, "a.xlsx"));
		// The row is already gone, so the second delete reports false.
		assertFalse(files.deleteById(901, "a.xlsx"));
		files.deleteByWorkId(901);
		assertTrue(files.findByWorkId(901).isEmpty());
	}

	/** the code filter leaves out the messages of the given code, and only the user's own are deleted */
	@Test
	public void userMessages() {
		UserMessageAccessor messages = new UserMessageAccessor();
		// User 902 gets two messages of status 1 (codes 101 and 106) and one of status 0 (code
		// 102).
		UserMessage shown = messages.merge(message(902, 101, 1));
		messages.merge(message(902, 106, 1));
		messages.merge(message(902, 102, 0));
		assertEquals(2, messages.findUserMessageListByStatus(1, 902, new Index()).size());
		// Filtering out code 106 leaves only message 101 of the two with status 1.
		assertEquals(1, messages.findUserMessageListByStatusCodeFillter(1, 902, 106, new Index()).size());
		// User id 999 does not own the message, so this delete leaves it in place.
		messages.deleteById(shown.getId(), 999);
		assertEquals(shown.getId(), messages.findUserMessageByCode(101, 902).getId());
		messages.deleteById(shown.getId(), 902);
		assertNull(messages.findUserMessageByCode(101, 902));
	}

	/** city tags are found by city id and left out of the work tag ranking */
	@Test
	public void cityTags() {
		TagAccessor tags = new TagAccessor();
		// The city tag has the higher count (9) and the normal tag "bus" the lower (5).
		tags.mergeAll(Arrays.asList(tag(Tag.CITY_TAG_SUFFIX + 13101, TagCategory.CITY, 9), tag("bus", TagCategory.NORMAL, 5)));
		assertEquals(TagCategory.CITY, tags.findByCityId(13101).getCategory());
		// Of the two ids only 13101 has a tag, so one row is returned.
		assertEquals(1, tags.findByCityTagIds(Arrays.asList(13101L, 13102L)).size());
		// "bus" heads the work ranking despite its lower count, because the city tag is left out.
		assertEquals("bus", tags.getWorkTagListByTagCount(new Index(1)).get(0).getName());
		// The general ranking keeps city tags, and its top row is the city tag with count 9.
		assertEquals(Tag.CITY_TAG_SUFFIX + 13101, tags.getTagListByTagCount(new Index(1)).get(0).getName());
	}

	/** removing a user removes its names, image, sign-in account and follows */
	@Test
	public void userRemoval() {
		UserName name = new UserName();
		name.setUserId(903);
		name.setName("n");
		new UserNameAccessor().merge(name);
		new UserImageAccessor().merge(903, "iVBOR");
		UserOpenId openId = new UserOpenId();
		openId.setUserId(903);
		openId.setProviderId(1);
		openId.setProviderUserId("p903");
		new UserOpenIdAccessor().merge(openId);

		// Removes every name of user 903 in a single call; image and sign-in account are first
		// found and then deleted.
		new DeleteUserNameAccessor().deleteByUserId(903);
		DeleteUserImageAccessor images = new DeleteUserImageAccessor();
		images.delete(images.findByUserId(903));
		DeleteUserOpenIdAccessor openIds = new DeleteUserOpenIdAccessor();
		openIds.delete(openIds.findByUserId(903));

		assertTrue(new UserNameAccessor().findByUserId(903).isEmpty());
		assertNull(new UserImageAccessor().findByUserId(903));
		assertNull(new UserOpenIdAccessor().findByProviderIdAndProviderUserId(1, "p903"));

		// the follow rows of a deleted user go with it, so the followers' lists still load
		UserAccessor users = new UserAccessor();
		// gone is the user to be deleted, and follower keeps a follow row pointing at it.
		User gone = users.merge(new User());
		User follower = users.merge(new User());
		UserFollow follow = new UserFollow();
		follow.setFollowerUser(follower);
		follow.setFollowingUser(gone);
		UserFollowAccessor follows = new UserFollowAccessor();
		follows.merge(follow);
		assertEquals(Arrays.asList(gone.getId()), follows.findFollowingIdsByFollowerUserId(follower.getId(), new Index()));
		users.delete(gone);
		assertNull(users.findByUserId(gone.getId()));
		// After the user is deleted, the follower's following list loads empty instead of failing
		// on a row with no user.
		assertTrue(follows.findFollowingsByFollowerUserId(follower.getId(), new Index()).isEmpty());
	}

	/**
	 * Only fills the fields; the caller saves it with merge.
	 */
	private static FileResource file(long workId, String fileName, String url) {
		FileResource file = new FileResource();
		file.setWorkId(workId);
		file.setFileName(fileName);
		file.setUrl(url);
		return file;
	}

	/**
	 * Only fills the fields; the caller saves it with merge.
	 */
	private static UserMessage message(long userId, int code, int status) {
		UserMessage message = new UserMessage();
		message.setUserId(userId);
		message.setCode(code);
		message.setStatus(status);
		return message;
	}

	/**
	 * Only fills the fields; cityTags saves both tags with a single mergeAll.
	 */
	private static Tag tag(String name, TagCategory category, int count) {
		Tag tag = new Tag();
		tag.setName(name);
		tag.setCategory(category);
		tag.setCount(count);
		return tag;
	}
}
